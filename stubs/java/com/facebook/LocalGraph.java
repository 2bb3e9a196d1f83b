/* Part of the Facebook SDK stand-in (no such class in the SDK; the Facebook service can't be had here): the
 * small in-memory graph standing in for Facebook's servers. The stand-in's requests and dialogs are answered
 * from it and post to it: the signed-in user, the user's friends, the posted score, achievements, stories and
 * app requests. A test may fill it (setUser, addFriend, setSignInCancelled) and read it; reset() empties it and
 * forgets the active session. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public final class LocalGraph
{
    /** A story posted by the user: where it went (e.g. "me/feed", "me/game:beat") and what it said. */
    public static final class Story
    {
        public final String path;
        public final Bundle params;

        Story(String path, Bundle params)
        {
            this.path = path;
            this.params = params;
        }
    }

    private static GraphUser user;
    private static final List<GraphUser> friends = new ArrayList<GraphUser>();
    private static Long score;
    private static final List<String> achievements = new ArrayList<String>();
    private static final List<Story> stories = new ArrayList<Story>();
    private static final List<String> requestRecipients = new ArrayList<String>();
    private static int nextId = 1;
    private static boolean signInCancelled = false;

    public static synchronized void setUser(String id, String name)
    {
        user = newUser(id, name);
    }

    public static synchronized void addFriend(String id, String name)
    {
        friends.add(newUser(id, name));
    }

    /** Whether the user cancels the login dialog, so that signing in fails. */
    public static synchronized void setSignInCancelled(boolean cancelled)
    {
        signInCancelled = cancelled;
    }

    static synchronized boolean signInCancelled()
    {
        return signInCancelled;
    }

    /** The user's posted score, null when none was posted. */
    public static synchronized Long score()
    {
        return score;
    }

    public static synchronized List<String> achievements()
    {
        return new ArrayList<String>(achievements);
    }

    public static synchronized List<Story> stories()
    {
        return new ArrayList<Story>(stories);
    }

    /** The ids of the people app requests were sent to, oldest first. */
    public static synchronized List<String> requestRecipients()
    {
        return new ArrayList<String>(requestRecipients);
    }

    public static synchronized void reset()
    {
        user = null;
        friends.clear();
        score = null;
        achievements.clear();
        stories.clear();
        requestRecipients.clear();
        nextId = 1;
        signInCancelled = false;
        Session.setActiveSession(null);
    }

    /** The user who signs in on this device; one is made when the graph has none. */
    static synchronized GraphUser signIn()
    {
        if (user == null)
        {
            String id = String.valueOf(100000000 + nextId++);
            user = newUser(id, "User " + id);
        }
        return user;
    }

    static synchronized Response answer(Session session, String graphPath, Bundle params, HttpMethod method)
    {
        if (session == null || !session.isOpened())
        {
            return error("(#2500) An active access token must be used");
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (!path.equals("me") && !path.startsWith("me/"))
        {
            return error("(#803) Unknown path: " + graphPath);
        }
        String edge = path.equals("me") ? "" : path.substring(3);
        if (method == HttpMethod.GET)
        {
            if (edge.equals(""))
            {
                return new Response(user, null, null);
            }
            if (edge.equals("friends"))
            {
                return new Response(null, new ArrayList<GraphUser>(friends), null);
            }
            return error("(#100) Unknown edge: " + edge);
        }

        List<String> permissions = session.getPermissions();
        if (!permissions.contains("publish_stream") && !permissions.contains("publish_actions"))
        {
            return error("(#200) Requires extended permission: publish_actions");
        }
        params = params == null ? new Bundle() : params;
        if (edge.equals("scores"))
        {
            try
            {
                score = Long.valueOf(params.getString("score"));
            }
            catch (NumberFormatException e)
            {
                return error("(#100) Param score must be an integer");
            }
        }
        else if (edge.equals("achievements"))
        {
            String achievement = params.getString("achievement");
            if (achievement == null || achievement.length() == 0)
            {
                return error("(#100) Param achievement must be a valid URL");
            }
            if (achievements.contains(achievement))
            {
                return error("(#3501) User is already associated to the achievement object");
            }
            achievements.add(achievement);
        }
        else if (edge.equals(""))
        {
            return error("(#100) Nothing can be posted to " + graphPath);
        }
        else
        {
            post(path, params);
        }
        return new Response(null, null, null);
    }

    /** Posts a story as the user, answering its id. */
    public static synchronized String post(String path, Bundle params)
    {
        stories.add(new Story(path, new Bundle(params)));
        return signIn().getId() + "_" + nextId++;
    }

    /** Sends an app request to those named in "to" (ids, comma-separated), or else to all friends. */
    public static synchronized Bundle sendRequests(Bundle params)
    {
        List<String> recipients = new ArrayList<String>();
        String to = params == null ? null : params.getString("to");
        if (to != null)
        {
            for (String id : to.split(","))
            {
                if (id.trim().length() > 0)
                {
                    recipients.add(id.trim());
                }
            }
        }
        else
        {
            for (GraphUser friend : friends)
            {
                recipients.add(friend.getId());
            }
        }
        Bundle values = new Bundle();
        if (!recipients.isEmpty())
        {
            requestRecipients.addAll(recipients);
            values.putString("request", String.valueOf(nextId++));
            values.putStringArray("to", recipients.toArray(new String[recipients.size()]));
        }
        return values;
    }

    private static GraphUser newUser(String id, String name)
    {
        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setProperty("id", id);
        user.setProperty("name", name);
        return user;
    }

    private static Response error(String message)
    {
        return new Response(null, null, new FacebookRequestError(message));
    }
}
