/*
 * Fetches a URL with an HTTP GET through the Apache HttpClient and returns the response body as
 * UTF-8 bytes. The body is read line by line, so line breaks are dropped. The finally block closes
 * the reader and shuts down the client's connection manager on both success and failure, while any
 * exception still propagates to the caller.
 */
package com.galvarex.mabstore;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MabAndroidStoreJSONConnectionImpl
{
	private static final String TAG = "MabAndroidStoreJSONConnectionImpl";
	public byte[] RequestObjects(String url) throws Exception
	{
		Log.w(TAG, "Logging from RequestObjects");
		Log.w(TAG, url);
		
		BufferedReader in = null;
		HttpClient client = null;
		try
		{
			client = new DefaultHttpClient();
			if(client == null)
				Log.w(TAG, "HttpClient creation failed");

			client.getParams().setParameter("http.useragent", "android");

			HttpGet request = new HttpGet();
			if(request == null)
				Log.w(TAG, "HttpGet creation failed");
				
			request.setHeader("Content-Type", "text/plain; charset=utf-8");

			URI store_uri = new URI(url);
			if(store_uri == null)
				Log.w(TAG, "Store URI is null! Bad url?");
				
			request.setURI(store_uri);
			HttpResponse response = client.execute(request);
			
			if(response == null)
				Log.w(TAG, "HttpResponse is null!");
				
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine strips line terminators, so a body of "a\nb" is returned as the bytes of
			// "ab".
			while ((line = in.readLine()) != null)
			{
				sb.append(line);
			}
			in.close();

			byte[] out_data = sb.toString().getBytes("utf-8");

			return out_data;
		}
		finally 
		{
			// Also runs on success, where the reader is already closed; a second close has no
			// effect, and close errors are only logged.
			if (in != null) 
			{
					try
					{
						in.close();
					} 
					catch (IOException e) 
					{
						Log.d("Exception:", e.toString());
					}
			}
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
	}
}
