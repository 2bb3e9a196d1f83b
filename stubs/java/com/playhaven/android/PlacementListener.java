/* Stand-in for the PlayHaven SDK's PlacementListener (the content service can't be had here): told
 * when a placement's content loads, fails, or (shown full screen) is dismissed. */
package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

public interface PlacementListener
{
    void contentLoaded(Placement placement);
    void contentFailed(Placement placement, PlayHavenException e);
    void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data);
}
