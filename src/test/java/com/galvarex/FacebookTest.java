package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.LocalGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import nativeengine.Engine;

public class FacebookTest extends MabActivityTestBase
{
    @After
    public void clearGraph()
    {
        LocalGraph.reset();
    }

    private SIFFacebook signIn()
    {
        final SIFFacebook facebook = activity.facebook;
        device.onGLThread(() -> facebook.Authenticate(true));
        idle();
        device.sync();
        return facebook;
    }

    private List<Object> firstArgs(String name)
    {
        List<Object> found = new ArrayList<Object>();
        for (Object[] args : Engine.calls(name))
        {
            found.add(args[0]);
        }
        return found;
    }

    @Test
    public void signsInReadsTheGraphPublishesAndIsKeptWhenTheTokenCannotBeChecked() throws Exception
    {
        LocalGraph.setUser("42", "Ann");
        LocalGraph.addFriend("7", "Bob");
        LocalGraph.addFriend("8", "Cy");
        final SIFFacebook facebook = signIn();
        assertEquals(List.of(true), firstArgs("nativeOnFacebookLogIn"));
        assertTrue(facebook.IsAuthenticated());
        final String token = facebook.GetAuthenticationToken();

        device.onGLThread(() -> { facebook.GetUserDetail(); facebook.GetFriendsList(); });
        idle();
        device.sync();
        assertArrayEquals(new Object[] { "42", token }, Engine.calls("nativeOnFacebookUserDetailRecieved").get(0));
        Object[] friends = Engine.calls("nativeOnFacebookFriendsListRecieved").get(0);
        assertArrayEquals(new Object[] { new String[] { "7", "8" }, new String[] { "Bob", "Cy" } }, friends);

        assertFalse(facebook.HasPublishPermissions());
        device.onGLThread(facebook::AddPublishPermissions);
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        device.sync();
        assertEquals(List.of(true), firstArgs("nativeOnFacebookPermissionsGranted"));
        assertTrue(facebook.HasPublishPermissions());

        final Bundle story = new Bundle();
        story.putString("level", "http://127.0.0.1/level/3");
        device.onGLThread(() ->
        {
            facebook.PublishScore(1200);
            facebook.PublishAchievement("http://127.0.0.1/achievement/1");
            facebook.PublishStory("me/fkfg:beat", story);
            facebook.PublishCustomStory("me/fkfg:unlock", story);
        });
        idle();
        assertEquals(Long.valueOf(1200), LocalGraph.score());
        assertEquals(List.of("http://127.0.0.1/achievement/1"), LocalGraph.achievements());
        assertEquals(2, LocalGraph.stories().size());
        assertEquals("me/fkfg:unlock", LocalGraph.stories().get(1).path);

        // The token is checked at Facebook, which can't be reached here: with no answer the session is kept.
        device.onGLThread(facebook::ValidateAuthentication);
        FutureTask<Void> checked = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(checked);
        checked.get(30, TimeUnit.SECONDS);
        idle();
        assertTrue(facebook.IsAuthenticated());
        assertEquals(token, facebook.GetAuthenticationToken());
        assertEquals(1, Engine.calls("nativeOnFacebookLogIn").size());
    }

    @Test
    public void aCancelledLoginIsReportedToTheGame()
    {
        LocalGraph.setSignInCancelled(true);
        SIFFacebook facebook = signIn();
        assertEquals(List.of(false), firstArgs("nativeOnFacebookLogIn"));
        assertFalse(facebook.IsAuthenticated());
    }

    @Test
    public void invitesAndSharesThroughTheWebDialogsOrTheFacebookApp()
    {
        LocalGraph.addFriend("7", "Bob");
        LocalGraph.addFriend("8", "Cy");
        final SIFFacebook facebook = signIn();
        final Bundle invite = new Bundle();
        invite.putString("message", "Come and play");
        final Bundle feed = new Bundle();
        feed.putString("name", "New record");
        device.onGLThread(() -> { facebook.SendPlayAppRequest(invite); facebook.PostToFeed(feed); });
        idle();
        device.sync();
        assertEquals(List.of(2), firstArgs("nativeOnFacebookInviteComplete"));
        assertEquals(List.of("7", "8"), LocalGraph.requestRecipients());
        assertEquals("New record", LocalGraph.stories().get(0).params.getString("name"));

        // With the Facebook app installed, stories go through its dialog: posted once, then cancelled.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(app);
        final Bundle story = new Bundle();
        story.putString("action", "fkfg:beat");
        story.putString("object_name", "level");
        story.putString("object_url", "http://127.0.0.1/level/3");
        story.putString("object_type", "fkfg:level");
        ShadowActivity shadow = shadowOf(activity);
        device.onGLThread(() -> facebook.PostStoryToFeed(story));
        idle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        device.onGLThread(() -> facebook.PostCustomStoryToFeed(story));
        idle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        device.sync();
        assertEquals(List.of(true, true, false), firstArgs("nativeOnFacebookShareComplete"));
        assertEquals(2, LocalGraph.stories().size());
        assertEquals("me/fkfg:beat", LocalGraph.stories().get(1).path);
        assertEquals("http://127.0.0.1/level/3", LocalGraph.stories().get(1).params.getString("level"));

        // The Facebook app may complete the dialog without telling the gesture: the share is not reported posted.
        device.onGLThread(() -> facebook.PostStoryToFeed(story));
        idle();
        Intent result = new Intent().putExtra("com.facebook.platform.extra.DID_COMPLETE", true);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        device.sync();
        assertEquals(List.of(true, true, false, false), firstArgs("nativeOnFacebookShareComplete"));
    }
}
