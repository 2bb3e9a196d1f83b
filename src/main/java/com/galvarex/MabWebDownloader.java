/*
 * Downloads a URL's whole body into memory on a background AsyncTask and reports the outcome to
 * native code through a long handle. Download() posts to the UI thread to create and run the task.
 * doInBackground opens the connection, swaps in the activity's socket factory for HTTPS and copies
 * the stream into a byte buffer. onPostExecute then posts to the render thread, which calls either
 * the success pair of callbacks or the error callback with the handle.
 */
package com.galvarex;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class MabWebDownloader 
{
	/**
	 * thiz is the native-side handle passed back unchanged in every callback.
	 */
	MabWebDownloader(long thiz) 
	{
		this.thiz = thiz;
	}

    /** Should be called to free up the downloader when it is no longer needed */ 
    void Destroy() 
    {
		// Callbacks read thiz when they run on the render thread, so any download finishing after
		// this passes 0.
		thiz = 0;
	}

    /** Starts an asynchronous binary file download. */
	void Download(final String url_string) 
	{
    	MabActivity.getInstance().runOnUiThread(new Runnable() 
    	{
            public void run() 
            {
            	try
            	{
            		// Each call makes a new task, so several downloads may run at once against the
            		// same handle.
            		DownloadTask download = new DownloadTask();
            		download.execute( new URL( url_string ) );
            	}
            	catch( MalformedURLException ex)
            	{
            		// Invalid URL: no callback is sent
            	}
            }
        });
	}
	
    private native void OnConnectionSuccess(long thiz);
    private native void OnDownloadComplete(long thiz, byte[] byte_array);
    private native void OnDownloadError(long thiz);
	
	private long thiz = 0;
	
	private class DownloadTask extends AsyncTask<URL, Void, Boolean>
	{
		private ByteArrayOutputStream output = null;
		
		public DownloadTask()
		{
			super();
			output = new ByteArrayOutputStream();
		}
		
		@Override
		protected Boolean doInBackground(URL... urls)
		 {
		     int count;
		     URL url = urls[0];
		     Boolean success = true;
		     HttpURLConnection url_connection = null;
		     
		     try 
		     {
		    	 url_connection = (HttpURLConnection) url.openConnection();
		
		    	 try 
		    	 {
		             // A plain HTTP connection fails this cast with ClassCastException, which
		             // skips the socket factory.
		             HttpsURLConnection https_connection = (HttpsURLConnection) url_connection;
		           
		             if (https_connection != null)
		             {
		               https_connection.setSSLSocketFactory(MabActivity.getInstance().getHTTPSContext().getSocketFactory());
		             }
		    	 }
		    	 catch (ClassCastException e) 
		    	 {
		             // Not an HTTPS connection. Ignore.
		         }

		         MabLog.msg("Downloading: " + url.toString());
		         
		         BufferedInputStream input = new BufferedInputStream(url_connection.getInputStream());
		         
		         try 
		         {
		        	 byte data[] = new byte[1024];
		
		        	 // Reads in 1024-byte chunks until read returns -1; a 3000-byte body takes
		        	 // three reads of 1024, 1024 and 952 bytes.
		        	 while ((count = input.read(data)) != -1) 
		        	 {
		        		 output.write(data, 0, count);
		        	 }
		         } 
		         finally 
		         {
		             input.close();
		         }
		         
		     } 
		     catch (Exception e) 
		     {
		         // Any exception, from opening, connecting or reading, turns the result into
		         // false, and bytes already buffered are then not delivered.
		         success = false;
		     }
		     finally
		     {
		    	 if (url_connection != null)
		    	 {
		    		 url_connection.disconnect();
		    	 }
		     }
		     
		     return success;
		 }

		protected void onPostExecute(final Boolean success) 
		{
			if (MabActivity.getInstance() != null)
			{
				MabActivity.getInstance().runOnRenderThread(new Runnable() 
				{
					public void run() 
					{
						// On success OnConnectionSuccess always comes before OnDownloadComplete,
						// both on the render thread.
						if (success && output != null)
						{
							OnConnectionSuccess(thiz);
							OnDownloadComplete(thiz, output.toByteArray());
						}
						else
						{
							OnDownloadError(thiz);
						}
						
					}
				});
			}
		}
		
		
	}


}
