package com.galvarex;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KontagentAnalyticsProvider implements AnalyticsProvider {

    private String mApiKey;
    private String mMode;
    private String mRevenueEventName;
    private MabActivity mActivity;
    
    public void Init (String api_key, boolean test_mode, String revenue_event_name) {
        
        mActivity = MabActivity.getInstance();
        mApiKey = api_key;
        mMode = test_mode ? Kontagent.SDK_MODE_TEST : Kontagent.SDK_MODE_PRODUCTION;
        mRevenueEventName = revenue_event_name;
    }
    
    public void StartSession() {
        Kontagent.startSession (mApiKey, mActivity, mMode);
    }
    
    public void EndSession () {
        Kontagent.stopSession();
    }
    
    public void Event ( String event_name, String optional_category ) {
        Kontagent.customEvent (event_name, Params (optional_category));
    }
    
    public void EventWithIntArg ( String event_name, String name, int value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            Map<String, String> params = Params (optional_category);
            params.put ("v", Integer.toString (value));
            params.put ("data", args.toString ());
            Kontagent.customEvent (event_name, params);
        }
        catch (JSONException e) {
            MabLog.err ("KontagentImpl.EventWithIntArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithFloatArg ( String event_name, String name, float value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            EventWithJSONArg (event_name, args, optional_category);
        }
        catch (JSONException e) {
            MabLog.err ("KontagentImpl.EventWithFloatArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithStringArg ( String event_name, String name, String value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            EventWithJSONArg (event_name, args, optional_category);
        }
        catch (JSONException e) {
            MabLog.err ("KontagentImpl.EventWithStringArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithJSONArg( String event_name, JSONObject params, String optional_category ) {
        
        Map<String, String> kt_params = Params (optional_category);
        kt_params.put ("data", params.toString ());
        Kontagent.customEvent (event_name, kt_params);
    }
    
    // The revenue event is reported as revenue, any other as a custom event with its value and level
    public void KontagentEventWithJSONArg ( String event_name, JSONObject params, String optional_category, int value, int level ) {
        
        Map<String, String> kt_params = Params (optional_category);
        kt_params.put ("data", params.toString ());
        if ( event_name.equals (mRevenueEventName) )
        {
            Kontagent.revenueTracking (value, kt_params);
        }
        else
        {
            kt_params.put ("v", Integer.toString (value));
            kt_params.put ("l", Integer.toString (level));
            Kontagent.customEvent (event_name, kt_params);
        }
    }
    
    private Map<String, String> Params ( String optional_category ) {
        
        Map<String, String> params = new HashMap<String, String>();
        if ( optional_category != null && optional_category.length () > 0 )
        {
            params.put ("st1", optional_category);
        }
        return params;
    }
}
