/* Stand-in for the Facebook SDK's Settings (the Facebook service can't be had here): keeps the SDK-wide
 * switches the app sets; nothing is published anywhere. */
package com.facebook;

public final class Settings
{
    private static volatile boolean platformCompatibilityEnabled;
    private static volatile boolean shouldAutoPublishInstall;

    public static void setPlatformCompatibilityEnabled(boolean enabled)
    {
        platformCompatibilityEnabled = enabled;
    }

    public static void setShouldAutoPublishInstall(boolean shouldAutoPublishInstall)
    {
        Settings.shouldAutoPublishInstall = shouldAutoPublishInstall;
    }
}
