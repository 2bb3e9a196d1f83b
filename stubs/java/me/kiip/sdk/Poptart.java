/* Stand-in for the Kiip SDK's Poptart (the reward service can't be had here): a reward the user
 * earned for a moment, offering that moment's value as content of the moment's name. It is shown by
 * KiipFragmentCompat and can be redeemed once. */
package me.kiip.sdk;

public class Poptart
{
    private final String content;
    private final int quantity;
    private boolean redeemed = false;

    Poptart(String content, int quantity)
    {
        this.content = content;
        this.quantity = quantity;
    }

    String getContent()
    {
        return content;
    }

    int getQuantity()
    {
        return quantity;
    }

    /** Marks the reward redeemed; false when it already was. */
    synchronized boolean redeem()
    {
        boolean first = !redeemed;
        redeemed = true;
        return first;
    }

    @Override
    public String toString()
    {
        return "Poptart(" + content + " x" + quantity + ")";
    }
}
