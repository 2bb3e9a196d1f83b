/* Stand-in for the Facebook SDK's GraphUser (the Facebook service can't be had here): a user of the
 * stand-in's in-memory graph. */
package com.facebook.model;

public interface GraphUser extends GraphObject
{
    String getId();

    String getName();
}
