/* Stand-in for the Facebook SDK's FacebookException (the Facebook service can't be had here): the error a
 * stand-in dialog completes with. */
package com.facebook;

public class FacebookException extends RuntimeException
{
    public FacebookException(String message)
    {
        super(message);
    }
}
