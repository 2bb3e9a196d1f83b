/* Stand-in for the Kiip SDK's KiipFragmentCompat (the reward service can't be had here): a
 * support-library fragment that shows poptarts in its activity as a dialog. "Redeem" redeems the
 * reward (the Kiip instance's content listener is told), "Close" or back just closes it; either way
 * the dialog is dismissed and the fragment's dismiss listener told. A poptart shown before the
 * fragment is in an activity waits until the fragment resumes. */
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment
{
    private DialogInterface.OnDismissListener dismissListener;
    private Poptart pending;
    private AlertDialog dialog;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    public void showPoptart(Poptart poptart)
    {
        if (poptart == null)
        {
            return;
        }
        if (getActivity() == null || !isResumed() || dialog != null)
        {
            pending = poptart;
            return;
        }
        final Poptart shown = poptart;
        dialog = new AlertDialog.Builder(getActivity())
            .setMessage("Kiip reward: " + shown.getQuantity() + " " + shown.getContent())
            .setPositiveButton("Redeem", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int which)
                {
                    Kiip kiip = Kiip.getInstance();
                    if (kiip != null)
                    {
                        kiip.redeem(shown);
                    }
                }
            })
            .setNegativeButton("Close", null)
            .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                dialog = null;
                if (dismissListener != null)
                {
                    dismissListener.onDismiss(d);
                }
                if (pending != null && isResumed())
                {
                    Poptart next = pending;
                    pending = null;
                    showPoptart(next);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (pending != null && dialog == null)
        {
            Poptart next = pending;
            pending = null;
            showPoptart(next);
        }
    }
}
