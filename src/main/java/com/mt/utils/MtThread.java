package com.mt.utils;

import android.os.AsyncTask;

import java.net.UnknownHostException;

/**
 * Runs functions[0] in the background, then functions[1] on the UI thread.
 */
public class MtThread extends AsyncTask<VoidFunction, Integer, Long>
{
	VoidFunction mUIFunction;
	// Runs the background function in the task thread
    protected Long doInBackground(VoidFunction... functions) 
    {
        // functions[0] runs in the background, functions[1] on the UI thread afterwards
        assert(functions.length == 2);
        VoidFunction f = functions[0];
        
        try 
        {
			f.Function();
		} 
        catch (UnknownHostException e) 
        {
			e.printStackTrace();
		}
        
        // Stored after the background call so onPostExecute can run it.
        mUIFunction = functions[1];
        
        return null;
    }

    // This is called each time you call publishProgress()
    protected void onProgressUpdate(Integer... progress)
    {
    }

    // This is called when doInBackground() is finished
    protected void onPostExecute(Long result) 
    {
    	try
    	{
			mUIFunction.Function();
		} 
    	catch(UnknownHostException e) 
    	{
			e.printStackTrace();
		}
    }
}
