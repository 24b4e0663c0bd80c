// Stand-in for the old ACRA crash-reporting library (its Google Docs form service can't be had
// here): an uncaught exception shows the application's crash toast, hands the report on for the
// form id (here: to the log, tag "CrashReporting"), then goes on to the previous handler.
package org.acra;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public abstract class CrashReportingApplication extends Application
{
	public abstract String getFormId();

	public Bundle getCrashResources()
	{
		return new Bundle();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread thread, Throwable e)
			{
				int toastText = getCrashResources().getInt("RES_TOAST_TEXT", 0);
				if (toastText != 0)
					Toast.makeText(CrashReportingApplication.this, toastText, Toast.LENGTH_LONG).show();
				Log.e("CrashReporting", "report for form " + getFormId() + " from " + thread.getName(), e);
				if (previous != null)
					previous.uncaughtException(thread, e);
			}
		});
	}
}
