/* Stand-in for the Facebook SDK's Response (the Facebook service can't be had here): the answer of the
 * stand-in's in-memory graph to one Request: what was read, or the error. */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.List;

public class Response
{
    final GraphObject graphObject;
    final List<GraphUser> graphUsers;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, List<GraphUser> graphUsers, FacebookRequestError error)
    {
        this.graphObject = graphObject;
        this.graphUsers = graphUsers;
        this.error = error;
    }

    public FacebookRequestError getError()
    {
        return error;
    }
}
