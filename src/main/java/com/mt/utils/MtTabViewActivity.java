/*
 * Plain Activity subclass with no added behavior.
 */
package com.mt.utils;

import android.app.Activity;

public class MtTabViewActivity extends Activity 
{
}
