/* Stand-in for the Facebook SDK's FacebookRequestError (the Facebook service can't be had here): why the
 * in-memory graph of the stand-in refused a request. */
package com.facebook;

public class FacebookRequestError
{
    private final String errorMessage;

    FacebookRequestError(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
