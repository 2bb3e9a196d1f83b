/* Stand-in for the PlayHaven SDK's Placement (the content service can't be had here): content for a
 * placement tag. No content is fetched: preload() loads it (contentLoaded) once PlayHaven is
 * configured; nothing is configured for an empty (or null) tag, so that load fails (contentFailed),
 * as it does when PlayHaven is not configured. Loaded content is displayable until it is shown once. */
package com.playhaven.android;

import android.content.Context;

public class Placement
{
    private final String placementTag;
    private PlacementListener listener;
    private boolean loaded = false;
    private boolean shown = false;

    public Placement(String placementTag)
    {
        this.placementTag = placementTag;
    }

    public String getPlacementTag()
    {
        return placementTag;
    }

    public void setListener(PlacementListener listener)
    {
        this.listener = listener;
    }

    public PlacementListener getListener()
    {
        return listener;
    }

    public void preload(Context context)
    {
        PlayHavenException failure = null;
        if (!PlayHaven.isConfigured())
        {
            failure = new PlayHavenException("PlayHaven is not configured");
        }
        else if (placementTag == null || placementTag.length() == 0)
        {
            failure = new PlayHavenException("No content for placement '" + placementTag + "'");
        }

        synchronized (this)
        {
            loaded = failure == null;
            shown = false;
        }
        if (listener != null)
        {
            if (failure != null)
            {
                listener.contentFailed(this, failure);
            }
            else
            {
                listener.contentLoaded(this);
            }
        }
    }

    public synchronized boolean isLoaded()
    {
        return loaded;
    }

    public synchronized boolean isDisplayable()
    {
        return loaded && !shown;
    }

    /** Called by the view that shows the content. */
    public synchronized void markShown()
    {
        shown = true;
    }
}
