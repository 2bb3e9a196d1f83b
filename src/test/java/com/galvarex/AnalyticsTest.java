package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.apsalar.sdk.Apsalar;
import com.kontagent.Kontagent;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class AnalyticsTest extends MabActivityTestBase
{
    @After
    public void cleanUp()
    {
        AnalyticsInterface.CleanUp();
        Apsalar.reset();
        Kontagent.reset();
    }

    @Test
    public void apsalarGetsTheSessionAndEveryKindOfEvent() throws Exception
    {
        final JSONObject bought = new JSONObject().put("item", "sword");
        device.onGLThread(() ->
        {
            AnalyticsInterface analytics = AnalyticsInterface.GetInstance();
            analytics.InitialiseApsalar("apsalar-key", "apsalar-secret");
            analytics.StartSession();
            analytics.Event("started", "menu");
            analytics.EventWithIntArg("scored", "points", 7, "game");
            analytics.EventWithFloatArg("timed", "seconds", 1.5f, "game");
            analytics.EventWithStringArg("picked", "team", "red", "");
            analytics.EventWithJSONArg("bought", bought, "shop");
            Bundle bundle = new Bundle();
            bundle.putInt("coins", 3);
            new ApsalarAnalyticsProvider().EventWithBundle("earned", bundle);
            analytics.EndSession();
            analytics.Event("ignored", "");
        });
        assertEquals("apsalar-key", Apsalar.apiKey());
        assertFalse(Apsalar.isSessionActive());
        List<Apsalar.Event> events = Apsalar.events();
        assertEquals(6, events.size());
        assertEquals("started", events.get(0).name);
        assertNull(events.get(0).args);
        assertEquals(7, events.get(1).args.getInt("points"));
        assertEquals(1.5, events.get(2).args.getDouble("seconds"), 1e-6);
        assertEquals("red", events.get(3).args.getString("team"));
        assertEquals("sword", events.get(4).args.getString("item"));
        assertEquals("earned", events.get(5).name);
        assertEquals(3, events.get(5).args.getInt("coins"));
    }

    @Test
    public void kontagentIsLoadedByNameAndTellsRevenueFromOtherEvents() throws Exception
    {
        final JSONObject params = new JSONObject().put("item", "sword");
        device.onGLThread(() ->
        {
            AnalyticsInterface analytics = AnalyticsInterface.GetInstance();
            analytics.InitialiseKontagent("kontagent-key", true, "purchase");
            analytics.StartSession();
            analytics.Event("started", "menu");
            analytics.EventWithIntArg("scored", "points", 7, "");
            analytics.KontagentEventWithJSONArg("purchase", params, "shop", 199, 4);
            analytics.KontagentEventWithJSONArg("levelled", params, "game", 10, 5);
            analytics.EndSession();
        });
        assertEquals("kontagent-key", Kontagent.apiKey());
        assertEquals(Kontagent.SDK_MODE_TEST, Kontagent.mode());
        assertFalse(Kontagent.isSessionActive());
        List<Kontagent.Message> messages = Kontagent.messages();
        assertEquals(4, messages.size());
        assertEquals(Map.of("n", "started", "st1", "menu"), messages.get(0).params);
        assertEquals("7", messages.get(1).params.get("v"));
        assertEquals("mtu", messages.get(2).type);
        assertEquals("199", messages.get(2).params.get("v"));
        assertEquals("sword", new JSONObject(messages.get(2).params.get("data")).getString("item"));
        assertEquals("evt", messages.get(3).type);
        assertEquals(Map.of("n", "levelled", "st1", "game", "v", "10", "l", "5", "data", params.toString()), messages.get(3).params);
    }
}
