/* Stand-in for the Facebook SDK's Request (the Facebook service can't be had here): a graph request answered
 * by the stand-in's in-memory graph (LocalGraph) instead of Facebook's servers; an async request is answered on
 * the main thread, as the SDK's are. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request
{
    public interface Callback
    {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback
    {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback
    {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
    {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback)
    {
        return new Request(session, "me", null, HttpMethod.GET, new Callback()
        {
            @Override
            public void onCompleted(Response response)
            {
                if (callback != null)
                {
                    callback.onCompleted((GraphUser) response.graphObject, response);
                }
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback)
    {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback()
        {
            @Override
            public void onCompleted(Response response)
            {
                if (callback != null)
                {
                    callback.onCompleted(response.graphUsers, response);
                }
            }
        });
    }

    public void executeAsync()
    {
        executeBatchAsync(this);
    }

    public static void executeBatchAsync(final Request... requests)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                for (Request request : requests)
                {
                    Response response = LocalGraph.answer(request.session, request.graphPath, request.parameters, request.httpMethod);
                    if (request.callback != null)
                    {
                        request.callback.onCompleted(response);
                    }
                }
            }
        });
    }
}
