/* Stand-in for the PlayHaven SDK's PlayHavenException (the content service can't be had here): why
 * configuring or loading content failed. */
package com.playhaven.android;

public class PlayHavenException extends Exception
{
    public PlayHavenException(String message)
    {
        super(message);
    }
}
