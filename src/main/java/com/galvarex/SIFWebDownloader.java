/*
 * Downloads the whole body of an HTTP URL into memory and hands the result to native code through
 * static callbacks that receive the stored handle. Download hops to the UI thread, parses the URL
 * and starts a background task. The task copies the stream into a byte buffer, then posts its
 * outcome to the render thread: success calls OnConnectionSuccess and then OnDownloadComplete with
 * the bytes, and failure calls OnDownloadError. Destroy zeroes the handle, and each callback reads
 * the field at the moment it runs.
 */
package com.galvarex;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SIFWebDownloader
{
    /**
     * Native-side handle passed back in every callback; it is 0 after Destroy.
     */
    private long thiz = 0;

    SIFWebDownloader(long thiz_ptr_)
    {
        thiz = thiz_ptr_;
    }

    void Destroy()
    {
        // Callbacks that are already queued read this field when they run, so after this point
        // they pass 0.
        thiz = 0;
    }

    void Download(final String url_string_)
    {
        // The URL is parsed and the AsyncTask is created and executed on the UI thread, as that
        // class expects.
        MabActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(url_string_);
                    new DownloadTask().execute(url);
                }
                catch(MalformedURLException e)
                {
                    // A malformed URL never starts a task, and the error is delivered on the
                    // render thread like every other outcome.
                    MabActivity.getInstance().runOnRenderThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            OnDownloadError(thiz);
                        }
                    });
                }
            }
        });
    }

    private class DownloadTask extends AsyncTask<URL, Void, Boolean>
    {
        /**
         * Holds the entire response in memory. Each Download creates its own task, so one buffer
         * is never shared between downloads.
         */
        private ByteArrayOutputStream output = null;

        public DownloadTask()
        {
            output = new ByteArrayOutputStream();
        }

        @Override
        protected Boolean doInBackground(URL... urls_)
        {
            URL url = urls_[0];
            HttpURLConnection url_connection = null;
            Boolean success = true;

            try 
            {
                url_connection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(url_connection.getInputStream());

                try
                {
                    int bytes_read = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, and each pass appends only bytes_read
                    // bytes. For example, a 2500-byte body arrives as 1024, 1024 and 452.
                    while((bytes_read = in.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, bytes_read);
                    }
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                // Any failure, including an HTTP error status (which makes getInputStream throw),
                // becomes false. Bytes already buffered are then ignored because the error path is
                // taken.
                success = false;
            }
            finally
            {
                if(url_connection != null)
                {
                    url_connection.disconnect();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            // onPostExecute runs on the UI thread; if the activity is gone, no callback is sent at
            // all.
            if(MabActivity.getInstance() != null)
            {
                MabActivity.getInstance().runOnRenderThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(success && output != null)
                        {
                            // Connection success is always reported before the data.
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
    };

    private static native void OnConnectionSuccess(long thiz_ptr_);
    private static native void OnDownloadError(long thiz_ptr_);
    private static native void OnDownloadComplete(long thiz_ptr_, byte[] data);
}
