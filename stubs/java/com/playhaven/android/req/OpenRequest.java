/* Stand-in for the PlayHaven SDK's OpenRequest (the content service can't be had here): reports an
 * app open. Nothing is sent: a configured PlayHaven counts the open. */
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class OpenRequest
{
    public void send(Context context)
    {
        if (PlayHaven.isConfigured())
        {
            PlayHaven.recordOpen();
        }
    }
}
