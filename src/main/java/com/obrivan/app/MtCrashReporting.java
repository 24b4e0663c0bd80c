/*
 * Application subclass that gives the crash reporting library its form id and a toast text
 * resource.
 */
package com.obrivan.app;

import android.os.Bundle;

import org.acra.CrashReportingApplication;

public class MtCrashReporting extends CrashReportingApplication {

    @Override
    public String getFormId() {
        // The formid corresponding to your GoogleDocs form 
        return "YOUR_FORM_ID";
    }
    
    @Override
    public Bundle getCrashResources() {
        
        Bundle result = new Bundle(); 
        
        // Maps the library's toast key to the string resource shown when a crash is caught.
        result.putInt("RES_TOAST_TEXT", R.string.crash_toast_text);
                
        return result; 
    }
}
