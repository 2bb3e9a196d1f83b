/*
 * Stand-in for the native game engine's side of SIFWebView: its `native` methods, recorded in Engine.
 */
package nativeengine;

import com.galvarex.SIFWebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(SIFWebView.class)
public class ShadowSIFWebView extends ShadowViewGroup
{
    @Implementation
    protected void onLoaded(long thiz_ptr_)
    {
        Engine.call("onLoaded", thiz_ptr_);
    }

    @Implementation
    protected void onError(long thiz_ptr_)
    {
        Engine.call("onError", thiz_ptr_);
    }

    @Implementation
    protected void onClosed(long thiz_ptr_)
    {
        Engine.call("onClosed", thiz_ptr_);
    }
}
