package com.galvarex;

import android.os.Bundle;

import com.apsalar.sdk.Apsalar;

import org.json.JSONException;
import org.json.JSONObject;

public class ApsalarAnalyticsProvider implements AnalyticsProvider {

    private String mAppKey;
    private String mSecret;
    private MabActivity mActivity;
    
    public void Init (String appkey, String secret) {
        
        mActivity = MabActivity.getInstance();
        mAppKey = appkey;
        mSecret = secret;
    }
    
    public void StartSession() {
        Apsalar.startSession (mActivity, mAppKey, mSecret);
    }
    
    public void EndSession () {
        Apsalar.endSession();
    }
    
    public void Event ( String event_name, String optional_category ) {
        Apsalar.event (event_name);
    }
    
    public void EventWithIntArg ( String event_name, String name, int value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            Apsalar.event (event_name, args);
        }
        catch (JSONException e) {
            MabLog.err ("ApsalarImpl.EventWithIntArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithFloatArg ( String event_name, String name, float value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            Apsalar.event (event_name, args);
        }
        catch (JSONException e) {
            MabLog.err ("ApsalarImpl.EventWithFloatArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithStringArg ( String event_name, String name, String value, String optional_category ) {
        
        try {
            JSONObject args = new JSONObject();
            args.put(name, value);
            Apsalar.event (event_name, args);
        }
        catch (JSONException e) {
            MabLog.err ("ApsalarImpl.EventWithStringArg");
            e.printStackTrace();
        }
    }
    
    public void EventWithBundle ( String event_name, Object params ) {
        
        Bundle bundle = (Bundle) params;
        JSONObject json_params = new JSONObject ();
        try {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                json_params.put (key, value);
            }
        }
        catch (JSONException e) {
            MabLog.err ("ApsalarAnalyticsProvider.EventWithBundle");
            e.printStackTrace();
        }
        Apsalar.event (event_name, json_params);
    }
    
    public void EventWithJSONArg( String event_name, JSONObject params, String optional_category ) {
        Apsalar.event (event_name, params);
    }
}
