/* Stand-in for the Kontagent analytics SDK's Kontagent class (the analytics service can't be had here): keeps
 * the session the app starts and the messages it reports during it (custom events "evt" with their parameters,
 * the event's name under "n"; revenue "mtu" with its value under "v"), for a run or a test to read; nothing is
 * sent. Messages reported outside a session are dropped. */
package com.kontagent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Kontagent
{
    public static final String SDK_MODE_TEST = "test";
    public static final String SDK_MODE_PRODUCTION = "production";

    public static final class Message
    {
        public final String type;
        public final Map<String, String> params;

        Message(String type, Map<String, String> params)
        {
            this.type = type;
            this.params = params;
        }
    }

    private static String apiKey;
    private static String mode;
    private static boolean sessionActive;
    private static final List<Message> messages = new ArrayList<Message>();

    public static synchronized void startSession(String apiKey, Context context, String mode)
    {
        if (apiKey == null || context == null)
        {
            return;
        }
        Kontagent.apiKey = apiKey;
        Kontagent.mode = mode;
        sessionActive = true;
    }

    public static synchronized void stopSession()
    {
        sessionActive = false;
    }

    public static synchronized void customEvent(String eventName, Map<String, String> optionalParams)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (optionalParams != null)
        {
            params.putAll(optionalParams);
        }
        params.put("n", eventName);
        record("evt", params);
    }

    public static synchronized void revenueTracking(int value, Map<String, String> optionalParams)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (optionalParams != null)
        {
            params.putAll(optionalParams);
        }
        params.put("v", String.valueOf(value));
        record("mtu", params);
    }

    private static void record(String type, Map<String, String> params)
    {
        if (sessionActive)
        {
            messages.add(new Message(type, params));
        }
    }

    public static synchronized String apiKey()
    {
        return apiKey;
    }

    public static synchronized String mode()
    {
        return mode;
    }

    public static synchronized boolean isSessionActive()
    {
        return sessionActive;
    }

    public static synchronized List<Message> messages()
    {
        return new ArrayList<Message>(messages);
    }

    public static synchronized void reset()
    {
        apiKey = null;
        mode = null;
        sessionActive = false;
        messages.clear();
    }
}
