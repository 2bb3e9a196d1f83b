package com.galvarex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/** Provides web browsing functionality */
public class MabWebBrowser
{
	/** Opens a web browser to the specified URL */
    public void Open(String url)
    {
		// Throws ActivityNotFoundException when no app handles the URL.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		MabActivity.getInstance().startActivity(myIntent);
    }
	
	/** Returns true if an installed activity can view the URL */
    public boolean Valid(String url)
	{
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_DEFAULT_ONLY keeps activities accepting CATEGORY_DEFAULT, the ones startActivity
        // can launch for this implicit intent.
        List<ResolveInfo> list = MabActivity.getInstance().getBaseContext().getPackageManager().
                queryIntentActivities(myIntent, PackageManager.MATCH_DEFAULT_ONLY);
        
        return list.size() > 0;
	}

}
