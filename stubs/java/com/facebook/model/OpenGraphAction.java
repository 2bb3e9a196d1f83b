/* Stand-in for the Facebook SDK's OpenGraphAction (the Facebook service can't be had here): an Open Graph
 * action (a story) to share. */
package com.facebook.model;

public interface OpenGraphAction extends GraphObject
{
    final class Factory
    {
        public static OpenGraphAction createForPost()
        {
            return GraphObject.Factory.create(OpenGraphAction.class);
        }
    }
}
