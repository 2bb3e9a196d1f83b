package com.galvarex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AnalyticsInterface {
    
    private AnalyticsProvider mImpl;
    private Method kontagentMethod;
    
    private static AnalyticsInterface mInstance;
    
    public static AnalyticsInterface GetInstance() {

        MabLog.msg ("AnalyticsInterface:GetInstance");
        if ( mInstance == null )
            mInstance = new AnalyticsInterface();
        return mInstance;
    }
    
    public void InitialiseApsalar (String api_key, String secret) {

        try {

            Class<?> c = Class.forName ("com.galvarex.ApsalarAnalyticsProvider");
            Method[] classMethods = c.getDeclaredMethods();
            
            for (Method m : classMethods) {

                if ( m.getName ().equals ("Init") )
                {
                    mImpl = (AnalyticsProvider)c.newInstance();
                    kontagentMethod = null;
                    m.invoke (mImpl, api_key, secret);
                    break;
                }
            }
        }
        catch( ClassNotFoundException x ) {

            MabLog.err ("Apsalar class not found");
            x.printStackTrace();
        }
        catch (InvocationTargetException x) {
            
            Throwable cause = x.getCause();       
            MabLog.err ("invocation failed: " + cause.getMessage());
        }     
        catch( IllegalAccessException x ) {

            x.printStackTrace();
        }
        catch( InstantiationException x ) {
            
            MabLog.err ("Apsalar class could not be instantiated");
            x.printStackTrace();
        }
    }
    
    public void InitialiseKontagent (String api_key, boolean test_mode, String revenue_event_name) {

        try {

            Class<?> c = Class.forName ("com.galvarex.KontagentAnalyticsProvider");
            Method[] classMethods = c.getDeclaredMethods();
            Method init = null;
            
            for (Method m : classMethods) {
                
                if ( m.getName ().equals ("Init") )
                {
                    init = m;
                }
                if ( m.getName ().equals ("KontagentEventWithJSONArg") )
                {
                    kontagentMethod = m;
                }
            }

            if ( init != null && kontagentMethod != null )
            {
                mImpl = (AnalyticsProvider)c.newInstance();
                init.invoke (mImpl, api_key, test_mode, revenue_event_name);
            }
        }
        catch( ClassNotFoundException x ) {
            
            MabLog.err ("Kontagent class not found");
            x.printStackTrace();
        }
        catch (InvocationTargetException x) {
            
            Throwable cause = x.getCause();
            MabLog.err ("invocation failed: " + cause.getMessage());
        }     
        catch( IllegalAccessException x ) {
            
            x.printStackTrace();
        }
        catch( InstantiationException x ) {
            
            MabLog.err ("Kontagent class could not be instantiated");
            x.printStackTrace();
        }
    }
    
    public void StartSession () {
        
        MabLog.msg("AnalyticsInterface:StartSession");
        if ( mImpl != null )
            mImpl.StartSession ();
        else
            MabLog.err("No Analytics Implementation");
    }

    public void EndSession () {
        
        MabLog.msg("AnalyticsInterface:EndSession");
        if ( mImpl != null )
        {
            mImpl.EndSession ();
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void Event ( String event_name, String optional_category ) {
        
        MabLog.msg("AnalyticsInterface:Event: " + optional_category + event_name);
        if ( mImpl != null )
        {
            mImpl.Event (event_name, optional_category);
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void EventWithIntArg ( String event_name, String name, int value, String optional_category ) {

        MabLog.msg("AnalyticsInterface:EventWithIntArg: " + optional_category + "/" + event_name + ", " + name + ", " + value);
        if ( mImpl != null )
        {
            mImpl.EventWithIntArg (event_name, name, value, optional_category);
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void EventWithFloatArg ( String event_name, String name, float value, String optional_category ) {

        MabLog.msg("AnalyticsInterface:EventWithFloatArg: " + optional_category + "/" + event_name + ", " + name + ", " + value);
        if ( mImpl != null )
        {
            mImpl.EventWithFloatArg (event_name, name, value, optional_category);
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void EventWithStringArg ( String event_name, String name, String value, String optional_category ) {
        
        MabLog.msg("AnalyticsInterface:EventWithStringArg: " + optional_category + "/" + event_name + ", " + name + ", " + value);
        if ( mImpl != null )
        {
            mImpl.EventWithStringArg (event_name, name, value, optional_category);
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void EventWithJSONArg ( String event_name, JSONObject params, String optional_category ) {

        MabLog.msg("AnalyticsInterface:EventWithJSONArg: " + optional_category + "/" + event_name + ", " + params.length());
        if ( mImpl != null )
        {
            mImpl.EventWithJSONArg (event_name, params, optional_category);
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public void KontagentEventWithJSONArg ( String event_name, JSONObject params, String optional_category, int value, int level ) {
        
        MabLog.msg("AnalyticsInterface:KontagentEventEventWithJSONArg: " + optional_category + "/" + event_name + ", v=" + value + ", l=" + level + ", " + params.length());
        if ( mImpl != null && kontagentMethod != null )
        {
            try {
                kontagentMethod.invoke (mImpl, event_name, params, optional_category, value, level);
            }
            catch (InvocationTargetException x) {
                
                Throwable cause = x.getCause();
                MabLog.err ("invocation failed: " + cause.getMessage());
            }
            catch( IllegalAccessException x ) {
                
                x.printStackTrace();
            }
        }
        else
            MabLog.err ("No Analytics Implementation");
    }

    public static void CleanUp()
    {
        MabLog.msg ("AnalyticsInterface: CleanUp");
        mInstance = null;
    }
}
