/* Stand-in for the Facebook SDK's GraphObject (the Facebook service can't be had here): an object of the
 * graph, kept as a map of its properties. */
package com.facebook.model;

import java.util.Map;

public interface GraphObject
{
    void setProperty(String propertyName, Object propertyValue);

    Map<String, Object> asMap();

    final class Factory
    {
        public static <T extends GraphObject> T create(Class<T> graphObjectClass)
        {
            return graphObjectClass.cast(new GraphObjectMap());
        }
    }
}
