/* Stand-in for the Apsalar analytics SDK's Apsalar class (the analytics service can't be had here): keeps the
 * session the app starts and the events it reports during it, for a run or a test to read; nothing is sent.
 * Events reported outside a session are dropped. */
package com.apsalar.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Apsalar
{
    public static final class Event
    {
        public final String name;
        public final JSONObject args;

        Event(String name, JSONObject args)
        {
            this.name = name;
            this.args = args;
        }
    }

    private static String apiKey;
    private static boolean sessionActive;
    private static final List<Event> events = new ArrayList<Event>();

    public static synchronized void startSession(Context context, String apiKey, String secret)
    {
        if (context == null || apiKey == null || secret == null)
        {
            return;
        }
        Apsalar.apiKey = apiKey;
        sessionActive = true;
    }

    public static synchronized void endSession()
    {
        sessionActive = false;
    }

    public static synchronized void event(String name)
    {
        record(name, null);
    }

    public static synchronized void event(String name, JSONObject args)
    {
        record(name, args);
    }

    private static void record(String name, JSONObject args)
    {
        if (sessionActive)
        {
            events.add(new Event(name, args));
        }
    }

    public static synchronized String apiKey()
    {
        return apiKey;
    }

    public static synchronized boolean isSessionActive()
    {
        return sessionActive;
    }

    public static synchronized List<Event> events()
    {
        return new ArrayList<Event>(events);
    }

    public static synchronized void reset()
    {
        apiKey = null;
        sessionActive = false;
        events.clear();
    }
}
