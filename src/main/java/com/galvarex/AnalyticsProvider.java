package com.galvarex;

import org.json.JSONObject;

public interface AnalyticsProvider {

    void StartSession();
    void EndSession ();
    void Event ( String event_name, String optional_category );
    void EventWithIntArg ( String event_name, String name, int value, String optional_category );
    void EventWithFloatArg ( String event_name, String name, float value, String optional_category );
    void EventWithStringArg ( String event_name, String name, String value, String optional_category );
    void EventWithJSONArg( String event_name, JSONObject params, String optional_category );
}
