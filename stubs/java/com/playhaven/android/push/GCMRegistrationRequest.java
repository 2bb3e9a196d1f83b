/* Stand-in for the PlayHaven SDK's GCMRegistrationRequest (push can't be had here): registers the
 * device for PlayHaven pushes under the configured GCM project. Nothing is sent: the registration is
 * kept in the app's preferences, and only when a project is configured. */
package com.playhaven.android.push;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class GCMRegistrationRequest
{
    public void register(Context context)
    {
        String project = PlayHaven.getGCMProjectId();
        if (context != null && project != null && project.length() > 0)
        {
            context.getSharedPreferences("playhaven", Context.MODE_PRIVATE).edit()
                .putString("gcm_project", project).commit();
        }
    }
}
