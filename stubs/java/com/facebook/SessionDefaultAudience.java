/* Stand-in for the Facebook SDK's SessionDefaultAudience (the Facebook service can't be had here): who sees
 * what the app publishes once publish permissions are granted. */
package com.facebook;

public enum SessionDefaultAudience
{
    FRIENDS
}
