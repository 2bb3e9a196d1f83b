/* Stand-in for the PlayHaven SDK's Windowed (the content service can't be had here): a dialog
 * showing a placement's content in a PlayHavenView. Content is shown once: showing a placement whose
 * content isn't displayable (not loaded, or already shown) fails (viewFailed) and shows nothing.
 * Dismissing the view closes the dialog; back dismisses the view (BackButton). */
package com.playhaven.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlayHavenException;

public class Windowed extends Dialog
{
    private final Placement placement;
    private final PlayHavenListener listener;
    private final PlayHavenView view;

    public Windowed(Context context, Placement placement, PlayHavenListener listener)
    {
        super(context);
        this.placement = placement;
        this.listener = listener;
        view = new PlayHavenView(context, placement, new PlayHavenListener()
        {
            @Override
            public void viewFailed(PlayHavenView v, PlayHavenException exception)
            {
                Windowed.this.listener.viewFailed(v, exception);
            }

            @Override
            public void viewDismissed(PlayHavenView v, PlayHavenView.DismissType type, Bundle data)
            {
                if (isShowing())
                {
                    dismiss();
                }
                Windowed.this.listener.viewDismissed(v, type, data);
            }
        });
        setContentView(view);
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                view.dismiss(PlayHavenView.DismissType.BackButton, null);
            }
        });
    }

    @Override
    public void show()
    {
        if (!placement.isDisplayable())
        {
            listener.viewFailed(view, new PlayHavenException("No displayable content for placement '"
                + placement.getPlacementTag() + "'"));
            return;
        }
        placement.markShown();
        super.show();
    }
}
