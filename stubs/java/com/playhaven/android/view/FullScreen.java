/* Stand-in for the PlayHaven SDK's FullScreen (the content service can't be had here): an activity
 * that loads a placement's content itself (see Placement) and shows it full screen in a
 * PlayHavenView. When the content fails it just finishes; when the view is dismissed it finishes
 * with a result carrying "placementTag", "dismissType" and what the content granted. */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;

public class FullScreen extends Activity implements PlayHavenListener, PlacementListener
{
    private static final String EXTRA_TAG = "placementTag";

    private PlayHavenView view;

    public static Intent createIntent(Context context, String placementTag)
    {
        return new Intent(context, FullScreen.class).putExtra(EXTRA_TAG, placementTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Placement placement = new Placement(getIntent().getStringExtra(EXTRA_TAG));
        placement.setListener(this);
        placement.preload(this);
    }

    @Override
    public void contentLoaded(Placement placement)
    {
        view = new PlayHavenView(this, placement, this);
        placement.markShown();
        setContentView(view);
    }

    @Override
    public void contentFailed(Placement placement, PlayHavenException e)
    {
        finish();
    }

    @Override
    public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data)
    {
    }

    @Override
    public void viewFailed(PlayHavenView v, PlayHavenException exception)
    {
        finish();
    }

    @Override
    public void viewDismissed(PlayHavenView v, PlayHavenView.DismissType dismissType, Bundle data)
    {
        Intent result = new Intent();
        result.putExtra(EXTRA_TAG, v.getPlacement().getPlacementTag());
        result.putExtra("dismissType", dismissType);
        if (data != null)
        {
            result.putExtras(data);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        if (view != null)
        {
            view.dismiss(PlayHavenView.DismissType.BackButton, null);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
