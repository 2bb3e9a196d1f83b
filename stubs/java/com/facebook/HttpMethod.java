/* Stand-in for the Facebook SDK's HttpMethod (the Facebook service can't be had here): how a graph request
 * reaches the in-memory graph of the stand-in (see LocalGraph). */
package com.facebook;

public enum HttpMethod
{
    GET,
    POST
}
