/* Stand-in for the Facebook SDK's SessionState (the Facebook service can't be had here): the states a
 * stand-in Session goes through. */
package com.facebook;

public enum SessionState
{
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED,
    CLOSED_LOGIN_FAILED
}
