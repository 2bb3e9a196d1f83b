/*
 * Stand-in for the native game engine's side of SIFFacebook: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFFacebook;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SIFFacebook.class)
public class ShadowSIFFacebook
{
    @Implementation
    protected void nativeOnFacebookLogIn(boolean state)
    {
        Engine.call("nativeOnFacebookLogIn", state);
    }

    @Implementation
    protected void nativeOnFacebookFriendsListRecieved(String[] friend_ids, String[] friend_names)
    {
        Engine.call("nativeOnFacebookFriendsListRecieved", friend_ids, friend_names);
    }

    @Implementation
    protected void nativeOnFacebookUserDetailRecieved(String uid, String access_token)
    {
        Engine.call("nativeOnFacebookUserDetailRecieved", uid, access_token);
    }

    @Implementation
    protected void nativeOnFacebookInviteComplete(int recipient_count)
    {
        Engine.call("nativeOnFacebookInviteComplete", recipient_count);
    }

    @Implementation
    protected void nativeOnFacebookShareComplete(boolean post_successful)
    {
        Engine.call("nativeOnFacebookShareComplete", post_successful);
    }

    @Implementation
    protected void nativeOnFacebookPermissionsGranted(boolean permissions_granted)
    {
        Engine.call("nativeOnFacebookPermissionsGranted", permissions_granted);
    }
}
