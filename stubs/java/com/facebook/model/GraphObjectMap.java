/* Part of the Facebook SDK stand-in (the Facebook service can't be had here): the one implementation of the
 * graph object interfaces, a map of properties. */
package com.facebook.model;

import java.util.LinkedHashMap;
import java.util.Map;

class GraphObjectMap implements GraphUser, OpenGraphAction, OpenGraphObject
{
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public void setProperty(String propertyName, Object propertyValue)
    {
        properties.put(propertyName, propertyValue);
    }

    public Map<String, Object> asMap()
    {
        return properties;
    }

    public String getId()
    {
        return (String) properties.get("id");
    }

    public String getName()
    {
        return (String) properties.get("name");
    }

    @Override
    public String toString()
    {
        return properties.toString();
    }
}
