/*
 * Opens a URL with an ACTION_VIEW intent started from MabActivity's instance, and can check first
 * whether any installed activity handles that intent.
 */
package com.galvarex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class SIFWebBrowse
{
	static SIFWebBrowse instance;
	
	public static void LaunchWebBrowserWithURL(String url)
	{
		MabLog.msg("Launch web browser with URL called in Java class WebBrowse");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no activity handles the URL, startActivity throws ActivityNotFoundException, so
		// callers can test with CanOpenURL first.
		MabActivity.getInstance().startActivity(browserIntent);
	}
	
	public static boolean CanOpenURL(String url)
	{
	    MabLog.msg("Can open URL called in Java class WebBrowse");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    PackageManager manager = MabActivity.getInstance().getBaseContext().getPackageManager();
	    // MATCH_DEFAULT_ONLY counts only activities that implicit startActivity can reach; an
	    // empty list gives false.
	    List<ResolveInfo> infos = manager.queryIntentActivities(browserIntent,PackageManager.MATCH_DEFAULT_ONLY);
	    if (infos.size() > 0) 
	    {
	        return true;
	    }
	    return false;
	}
}
