/* Stand-in for the Facebook SDK's OpenGraphObject (the Facebook service can't be had here): an Open Graph
 * object of a given type, made along with the story that shares it. */
package com.facebook.model;

public interface OpenGraphObject extends GraphObject
{
    final class Factory
    {
        public static OpenGraphObject createForPost(String type)
        {
            OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
            object.setProperty("type", type);
            return object;
        }
    }
}
