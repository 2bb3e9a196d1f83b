/* Stand-in for the Kiip SDK's Kiip class (the reward service can't be had here): nothing reaches a
 * server. It keeps a session open between startSession and endSession (both finish with no reward;
 * ending without a session fails). saveMoment needs an open session (else it fails); a moment with
 * a name earns a Poptart offering the moment's value, an unnamed one earns nothing (finished with a
 * null reward). When the user redeems a shown Poptart the content listener gets its content, with a
 * fresh transaction id signed (HMAC-SHA1, hex) with the app secret. */
package me.kiip.sdk;

import android.content.Context;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Kiip
{
    public interface Callback
    {
        void onFinished(Kiip kiip, Poptart reward);
        void onFailed(Kiip kiip, Exception exception);
    }

    public interface OnContentListener
    {
        void onContent(Kiip kiip, String content, int quantity, String transactionId, String signature);
    }

    private static Kiip instance;

    private final Context context;
    private final String appKey;
    private final String appSecret;
    private OnContentListener contentListener;
    private boolean inSession = false;

    private Kiip(Context context, String appKey, String appSecret)
    {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static Kiip init(Context context, String appKey, String appSecret)
    {
        return new Kiip(context, appKey, appSecret);
    }

    public static synchronized void setInstance(Kiip kiip)
    {
        instance = kiip;
    }

    public static synchronized Kiip getInstance()
    {
        return instance;
    }

    public void setOnContentListener(OnContentListener listener)
    {
        contentListener = listener;
    }

    public void startSession(Callback callback)
    {
        inSession = true;
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback)
    {
        if (!inSession)
        {
            callback.onFailed(this, new IllegalStateException("No Kiip session to end"));
            return;
        }
        inSession = false;
        callback.onFinished(this, null);
    }

    public void saveMoment(String momentId, double value, Callback callback)
    {
        if (!inSession)
        {
            callback.onFailed(this, new IllegalStateException("Moment saved outside a Kiip session"));
            return;
        }
        if (momentId == null || momentId.length() == 0)
        {
            callback.onFinished(this, null);
            return;
        }
        callback.onFinished(this, new Poptart(momentId, (int) value));
    }

    /** Called when the user redeems a shown poptart. */
    void redeem(Poptart poptart)
    {
        if (!poptart.redeem() || contentListener == null)
        {
            return;
        }
        String transactionId = UUID.randomUUID().toString();
        contentListener.onContent(this, poptart.getContent(), poptart.getQuantity(), transactionId,
            sign(transactionId + ":" + poptart.getContent() + ":" + poptart.getQuantity()));
    }

    private String sign(String data)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((appSecret == null ? "" : appSecret).getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8")))
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
