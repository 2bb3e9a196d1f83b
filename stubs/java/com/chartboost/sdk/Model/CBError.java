/* Stand-in for the Chartboost SDK's CBError (the ad service can't be had here): the reasons the
 * delegate is given when an impression can't be loaded or a click can't be recorded. */
package com.chartboost.sdk.Model;

public final class CBError
{
    private CBError()
    {
    }

    public enum CBImpressionError
    {
        /** Nothing is configured for the location asked for (an empty location name). */
        NO_AD_FOUND,
        /** There is no activity to show the impression in. */
        NO_HOST_ACTIVITY
    }

    public enum CBClickError
    {
    }
}
