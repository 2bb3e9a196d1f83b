/* Stand-in for the PlayHaven SDK's PurchaseTrackingRequest (the content service can't be had here):
 * reports an in-app purchase's outcome. Nothing is sent: a configured PlayHaven keeps the purchases
 * reported, oldest first (sent()). */
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTrackingRequest
{
    private static final List<Purchase> sent = new ArrayList<Purchase>();

    private final Purchase purchase;

    public PurchaseTrackingRequest(Purchase purchase)
    {
        this.purchase = purchase;
    }

    public void send(Context context)
    {
        if (PlayHaven.isConfigured() && purchase != null)
        {
            synchronized (sent)
            {
                sent.add(purchase);
            }
        }
    }

    public static List<Purchase> sent()
    {
        synchronized (sent)
        {
            return new ArrayList<Purchase>(sent);
        }
    }
}
