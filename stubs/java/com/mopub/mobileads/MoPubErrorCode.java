/* Stand-in for the MoPub SDK's MoPubErrorCode (the ad service can't be had here): why an ad
 * request failed. */
package com.mopub.mobileads;

public enum MoPubErrorCode
{
    /** No ad is configured for the ad unit asked for (an empty ad unit id). */
    NO_FILL
}
