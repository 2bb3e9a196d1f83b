/* Stand-in for the PlayHaven SDK's PlayHavenView (the content service can't be had here): the view a
 * placement's content is shown in. No content is fetched: it shows the placement tag and a "Close"
 * button. What the user does with the content is played by close() (NoThanks), collectReward()
 * (Reward, the reward in the bundle under "data.reward") and buy() (Purchase, under "data.purchase");
 * each dismisses the view once, telling its listener (viewDismissed) and then the placement's listener
 * (contentDismissed). */
package com.playhaven.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.playhaven.android.Placement;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.data.Reward;

import java.util.ArrayList;

public class PlayHavenView extends FrameLayout
{
    public enum DismissType
    {
        /** The content closed itself (e.g. after the user followed it). */
        SelfClose,
        /** The user closed the content. */
        NoThanks,
        /** The user pressed back. */
        BackButton,
        /** The user asked to buy an item the content offered. */
        Purchase,
        /** The user collected a reward the content offered. */
        Reward
    }

    private final Placement placement;
    private final PlayHavenListener listener;
    private boolean dismissed = false;

    public PlayHavenView(Context context, Placement placement, PlayHavenListener listener)
    {
        super(context);
        this.placement = placement;
        this.listener = listener;

        TextView text = new TextView(context);
        text.setText("PlayHaven: " + placement.getPlacementTag());
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.RIGHT));
    }

    public Placement getPlacement()
    {
        return placement;
    }

    public void close()
    {
        dismiss(DismissType.NoThanks, null);
    }

    public void collectReward(String tag, int quantity)
    {
        ArrayList<Reward> rewards = new ArrayList<Reward>();
        rewards.add(new Reward(tag, Integer.valueOf(quantity)));
        Bundle data = new Bundle();
        data.putParcelableArrayList("data.reward", rewards);
        dismiss(DismissType.Reward, data);
    }

    public void buy(String sku, String title)
    {
        Purchase purchase = new Purchase();
        purchase.setSKU(sku);
        purchase.setTitle(title);
        purchase.setQuantity(1);
        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        Bundle data = new Bundle();
        data.putParcelableArrayList("data.purchase", purchases);
        dismiss(DismissType.Purchase, data);
    }

    void dismiss(DismissType type, Bundle data)
    {
        if (dismissed)
        {
            return;
        }
        dismissed = true;
        if (listener != null)
        {
            listener.viewDismissed(this, type, data);
        }
        if (placement.getListener() != null)
        {
            placement.getListener().contentDismissed(placement, type, data);
        }
    }
}
