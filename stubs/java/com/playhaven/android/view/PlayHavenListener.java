/* Stand-in for the PlayHaven SDK's PlayHavenListener (the content service can't be had here): told
 * when a content view fails or is dismissed, with what the content granted (rewards, purchases). */
package com.playhaven.android.view;

import android.os.Bundle;

import com.playhaven.android.PlayHavenException;

public interface PlayHavenListener
{
    void viewFailed(PlayHavenView view, PlayHavenException exception);
    void viewDismissed(PlayHavenView view, PlayHavenView.DismissType dismissType, Bundle data);
}
