/*
 * Downloads images by URL, decodes them into bitmaps and keeps them in one shared in-memory cache
 * keyed by the URL string. fetchBitmap is the blocking path: it checks the cache, gets the raw
 * bytes from retriveThumbImg over HttpURLConnection, then decodes in two passes and halves the
 * resolution of images wider than 300 pixels. fetchBitmapOnThread wraps that for an ImageView: it
 * fetches on a new thread and posts the result back through a Handler. No method here removes
 * entries, so the map grows with each distinct URL.
 */
package com.mt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MtDrawableManager 
{
    /**
     * Single shared instance, created on the first getInstance call.
     */
    static private MtDrawableManager _instance;
    private final Map drawableMap;
    private MtDrawableManager()
    {
        // Synchronized because threads started by fetchBitmapOnThread read and write it alongside
        // the UI thread.
        drawableMap = Collections.synchronizedMap(new HashMap());
    }
    static public MtDrawableManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new MtDrawableManager();
        }
        return _instance;
    }
	public Bitmap fetchBitmap(String sURL)
    { 
		Bitmap bm = null;  
		
		if(sURL.length() == 0)
		{
			return null;
		}
		
		bm = (Bitmap)drawableMap.get(sURL);
		
        if (bm == null)
        {
        	byte[] img = MtDrawableManager.retriveThumbImg(sURL);
        	// Null means the download failed. A zero-length body skips the decode and also returns
        	// null, since bm is still null.
        	if(img == null)
        	{
        		return null;
        	}
            if(img.length > 0)
            {
            	BitmapFactory.Options options = new BitmapFactory.Options();
            	// First pass reads only the dimensions into options; no pixels are allocated.
            	options.inJustDecodeBounds = true;
            	BitmapFactory.decodeByteArray(img, 0, img.length, options);
            	Log.d("out width", "" + options.outWidth);
            	Log.d("out height", "" + options.outHeight);
            	int w = options.outWidth;
            	options.inJustDecodeBounds = false;
            	// Example: a 640-pixel-wide image decodes with inSampleSize 2, giving 320 pixels;
            	// a 300-wide image stays at full size.
            	if(w > 300)
            	{
            		options.inSampleSize = 2;
            	}
            	else
            	{
            		options.inSampleSize = 1;
            	}
	            bm = BitmapFactory.decodeByteArray(img, 0, img.length, options);
	            if(bm != null)
	            {
	            	// Only successful decodes are cached, so a URL that failed is downloaded again
	            	// on the next call.
	            	drawableMap.put(sURL, bm);	
	            }
            }
        }
        return bm;
    }
	// Run on a Thread for Multiple Fetch
	public void fetchBitmapOnThread(final String sURL, final ImageView imageView)
    {
		// Show the cached bitmap right away if there is one
		if(drawableMap.containsKey(sURL))
		{
			imageView.setImageBitmap((Bitmap)drawableMap.get(sURL));
		}
		
        // Created on the calling thread, so that thread needs a Looper, normally the UI thread;
        // handleMessage then sets the bitmap there.
        final Handler handler = new Handler() 
        {
        	@Override
            public void handleMessage(Message message) 
        	{
        		// message.obj is null when the fetch failed, which clears the image.
        		imageView.setImageBitmap((Bitmap) message.obj);
            }
        };
        
        Thread thread = new Thread() 
        {
            @Override
            public void run() 
            {
                // Also runs on a cache hit; fetchBitmap then returns the cached bitmap at once,
                // and it is set a second time.
                Bitmap bitmap = fetchBitmap(sURL);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
	
	/**
	 * Reads the whole response body into one byte array. It returns null on any exception,
	 * timeouts included, and disconnects the connection in every case.
	 */
	public static byte[] retriveThumbImg(String imgUrl)
	{
	    HttpURLConnection urlConnection = null;
	    try
	    {
	        String User_Agent = null;
	        
	        boolean bHaveUserAgent = false;
	        if(bHaveUserAgent == true){
	            
	            URL url = new URL(imgUrl);
	            urlConnection = (HttpURLConnection) url.openConnection();
	            urlConnection.setRequestProperty("User-Agent", User_Agent);
	        }else{
	            
	            URL url = new URL(imgUrl);
	            urlConnection = (HttpURLConnection) url.openConnection();
	        }
	        
	        // The same 5-second limit applies to connecting and to each read.
	        int timeoutInMilliseconds = 5000;
	        
	        urlConnection.setConnectTimeout(timeoutInMilliseconds);
	        urlConnection.setReadTimeout(timeoutInMilliseconds);
	        
	        int CHUNKSIZE = 8192;   // test with different values for performance
	        int BUFFERSIZE = 1024;  // test with different values for performance
	        byte[] buffer = new byte[BUFFERSIZE];
	        byte[] filechunk = new byte[CHUNKSIZE];
	        ArrayList<byte[]> BufferChunkList = new ArrayList<byte[]>();
	        int chunkbytesread=0, chunkcurrentread=0;
	        int bytesread=0;
	        int offset = 0, maxread = CHUNKSIZE;
	        
	        DataInputStream dis = new DataInputStream(urlConnection.getInputStream());
	        // Each read brings up to BUFFERSIZE bytes, which are packed into CHUNKSIZE arrays;
	        // maxread tracks the room left in the current chunk and chunkbytesread the bytes
	        // already in it.
	        while ((bytesread = dis.read(buffer)) != -1) 
	        {
	            // When a read overflows the chunk, its first maxread bytes fill the chunk, the
	            // chunk is stored, and the rest starts a new one. Example: with 8000 bytes held,
	            // maxread is 192; a 1024-byte read adds 192, stores the chunk, and puts 832 in the
	            // new one, so maxread becomes 7360.
	            if(bytesread > maxread)
	            {
	                System.arraycopy(buffer, 0, filechunk, chunkbytesread, maxread);
	                BufferChunkList.add(filechunk);
	                filechunk = new byte[CHUNKSIZE];
	                offset = maxread;
	                chunkcurrentread = (bytesread-offset);
	                System.arraycopy(buffer, offset, filechunk, 0, (bytesread-offset));
	                chunkbytesread = chunkcurrentread;
	                maxread = CHUNKSIZE - chunkbytesread;

	            } else {
	                offset = 0;
	                maxread = (maxread - bytesread);
	                chunkcurrentread = chunkbytesread + bytesread;
	                System.arraycopy(buffer, offset, filechunk, chunkbytesread, bytesread);
	                chunkbytesread = chunkcurrentread;
	            }
	        }
	        if(dis != null){
	            dis.close();
	        }
	        
	        byte[] retObj;
	        int destpos = 0;
	        // Size is the stored chunks at full CHUNKSIZE plus the bytes in the partly filled last
	        // chunk. Example: two stored chunks and 832 leftover give 17216 bytes.
	        retObj = new byte[CHUNKSIZE * BufferChunkList.size()+chunkbytesread];
	        Log.d("response size", "" + retObj.length);
	        for (byte[] chunk : BufferChunkList)
	        {
	        	System.arraycopy(chunk, 0, retObj, destpos, CHUNKSIZE);
	        	destpos += CHUNKSIZE;
	        }
	        System.arraycopy(filechunk, 0, retObj, destpos, chunkbytesread);
	        return retObj;
	    }
	    catch (SocketTimeoutException e) 
	    {
	        e.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
		finally
		{
		    if (urlConnection != null)
		    {
		        urlConnection.disconnect();
		    }
		}
		return null;
	}	
}
