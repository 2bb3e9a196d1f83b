package com.galvarex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

/**
 * Most methods here do nothing when MabActivity.getInstance() is null.
 */
public class Natives
{
	 private static final String CHAR_SET = "iso-8859-1";

	    private static final String SHA1_ALGORITHM ="SHA-1";
	    
	private static String[] GetSystemInformation()
	{
		// These indices fix each value's position in the returned array.
		class SystemInformation
		{
			/** System.getProperty("os.version") */
			public final static int SYSINFO_OS_VERSION = 0;
			/** Build.VERSION.INCREMENTAL */
			public final static int SYSINFO_VERSION_INCREMENT = 1;
			/** Build.VERSION.SDK_INT */
			public final static int SYSINFO_SDK_VERSION = 2;
			/** Build.DEVICE */
			public final static int SYSINFO_DEVICE = 3;
			/** Build.MODEL */
			public final static int SYSINFO_MODEL = 4;
			/** Build.FINGERPRINT */
			public final static int SYSINFO_FINGERPRINT = 5;
			/** Locale.getDefault().getCountry() */
			public final static int SYSINFO_COUNTRY = 6;
			/** DateFormat.format("dd-MM-yyyy hh:mm", new Date()).toString() */
			public final static int SYSINFO_DATE_TIME = 7;
			/** App versionName */
			public final static int SYSINFO_VERSION_NAME = 8;
			/** SHA-1 of the Android ID, or the build fingerprint if there is none. */
            public final static int SYSINFO_ODIN1 = 9;
            /** Android ID */
            public final static int SYSINFO_UDID = 10;
            /** Manufacter */
            public final static int SYSINFO_MANUFACTURER = 11;
            /** Brand */
            public final static int SYSINFO_BRAND = 12;
            /** Hardware name */
            public final static int SYSINFO_HARDWARE = 13;
            /** Tags (e.g. test/release) */
            public final static int SYSINFO_APP_TAGS = 14;
            /** Was the app attached to ADB? Always reported as 0. */
            public final static int SYSINFO_ADB_ATTACHED = 15;
            
            
            /**
             * Must stay one past the highest index, since it sizes the array and bounds the trim
             * loop.
             */
            public final static int SYSINFO_COUNT = 16;            
		}
		
		String[] info = new String[SystemInformation.SYSINFO_COUNT];	

		info[SystemInformation.SYSINFO_OS_VERSION] 			= System.getProperty("os.version");
		info[SystemInformation.SYSINFO_VERSION_INCREMENT]	= Build.VERSION.INCREMENTAL;
		info[SystemInformation.SYSINFO_SDK_VERSION] 		= String.valueOf(Build.VERSION.SDK_INT);
		info[SystemInformation.SYSINFO_DEVICE] 				= Build.DEVICE;	
		info[SystemInformation.SYSINFO_MODEL] 				= Build.MODEL;
		info[SystemInformation.SYSINFO_FINGERPRINT] 		= Build.FINGERPRINT;
		info[SystemInformation.SYSINFO_COUNTRY] 			= Locale.getDefault().getCountry();
		// hh is a 12-hour clock with no AM/PM field, so 15:30 and 03:30 both render as "03:30".
		info[SystemInformation.SYSINFO_DATE_TIME] 			= DateFormat.format("dd-MM-yyyy hh:mm", new Date()).toString();
		// Without an activity the version-name slot stays null.
		if (MabActivity.getInstance() != null)
		{
			try {
				String version_name = MabActivity.getInstance().getBaseContext().getPackageManager().getPackageInfo(MabActivity.getInstance().getBaseContext().getPackageName(), 0).versionName;		
				info[SystemInformation.SYSINFO_VERSION_NAME] = version_name;
			} catch (PackageManager.NameNotFoundException e) {
				// Fallback version when the package lookup fails.
				info[SystemInformation.SYSINFO_VERSION_NAME] = "0.0.0";
			}
		}
		// The Android ID is read only when an activity exists; otherwise it is null, which also
		// sends ODIN1 to the fingerprint fallback.
		String android_id = MabActivity.getInstance() == null ? null : Settings.Secure.getString(MabActivity.getInstance().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		info[SystemInformation.SYSINFO_UDID] = android_id;
		// Must follow the UDID lookup, since ODIN1 is derived from the same ID.
		info[SystemInformation.SYSINFO_ODIN1] = GetDeviceOdin1(android_id);
		info[SystemInformation.SYSINFO_MANUFACTURER] = Build.MANUFACTURER;
		info[SystemInformation.SYSINFO_BRAND] = Build.BRAND;
		info[SystemInformation.SYSINFO_HARDWARE] = Build.HARDWARE;
		info[SystemInformation.SYSINFO_APP_TAGS] = Build.TAGS;
		info[SystemInformation.SYSINFO_ADB_ATTACHED] = String.valueOf(0);
		
		// Strip surrounding whitespace from the strings.
		for (int i = 0; i < SystemInformation.SYSINFO_COUNT; ++i)
		{
			// Null slots are skipped and stay null in the result.
			if (info[i] != null && info[i] != "")
			{
				info[i] = info[i].trim();
			}
		}
		
		return info;	
	}
	
	// Set of functions that save/retrieve values to/from the stored values datafile.
	private static int GetStoredInt(String key)
	{
		return SIFStoredValues.GetStoredInt(key);
	}
	
	private static void SetStoredInt(String key, int v)
	{
		SIFStoredValues.SetStoredInt(key, v);
	}
	
	private static float GetStoredFloat(String key)
	{
		return SIFStoredValues.GetStoredFloat(key);
	}
	
	private static void SetStoredFloat(String key, float v)
	{
		SIFStoredValues.SetStoredFloat(key, v);
	}
	
	private static boolean GetStoredBool(String key)
	{
		return SIFStoredValues.GetStoredBool(key);
	}
	
	private static void SetStoredBool(String key, boolean v)
	{
		SIFStoredValues.SetStoredBool(key, v);
	}
	
	private static String GetStoredString(String key)
	{
		return SIFStoredValues.GetStoredString(key);
	}
	
	private static void SetStoredString(String key, String v)
	{
		SIFStoredValues.SetStoredString(key, v);
	}

	private static long GetStoredLongLong(String key)
	{
		return SIFStoredValues.GetStoredLongLong(key);
	}

	private static void SetStoredLongLong(String key, long v)
	{
		SIFStoredValues.SetStoredLongLong(key, v);
	}
	
	private static void RemoveStoredValue(String key)
	{
		SIFStoredValues.RemoveStoredValue(key);
	}
	
	private static void BackupStoredValues()
	{
		SIFStoredValues.Backup();
	}
	
	//Returns an ISO 639 lower case 2-letter code for the default locale language. 
	private static String GetDefaultLocale()
	{
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	
	private static void QuitApp()
	{
		MabActivity.getInstance().quitApp();
	}
	
	private static void DisplayLoadingWheel(final boolean displaySpinner, final float yOffset) 
	{
		if( MabActivity.getInstance() != null )
		{
			MabActivity.getInstance().displayLoadingWheel(displaySpinner, yOffset);
		}
	}
	
	/**
	 * Sets the keepScreenOn true/false depending on the parameter KeepOn 
	 * @param KeepOn
	 */
	private static void KeepScreenOn(final boolean KeepOn) 
	{
		if( MabActivity.getInstance() != null )
		{
			MabActivity.getInstance().keepScreenOn(KeepOn);
		}
	}
	
	/**
	 * Native function to request audio focus for music playback.
	 * @return Whether the request for audio focus was successful.
	 */
	private static boolean RequestAudioFocus()
	{
		AudioManager am = (AudioManager)MabActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		
		/* Request audio focus for playback */
		int result = am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
		    // Focus changes are ignored; a later loss of focus is not acted on here.
		    public void onAudioFocusChange(int focusChange) 
		    {
		       // Nothing
		    }
			}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		// Any other result, such as AUDIOFOCUS_REQUEST_FAILED, returns false.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
	    {
	    	return true;
	    }

		return false;
	}
	
	/**
	 * Launch web-browser on the system using the given URL
	 * @param url to open
	 */
	private static void OpenURL(final String url) 
    {
		if( MabActivity.getInstance() != null )
		{
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			MabActivity.getInstance().startActivity(myIntent);
		}
    }
	
	private static void OpenUpgradeURL() 
    {
		// An empty upgradeURL means nothing is opened.
		if( MabActivity.getInstance() != null && !MabActivity.upgradeURL.equals(""))
		{
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MabActivity.upgradeURL));
			MabActivity.getInstance().startActivity(myIntent);
		}
    }
	
	
	/**
	 * Returns a unique string identifier for the device, using the Android ID.
	 * 
	 * @param android_id Android ID of the device
	 * @return SHA-1 encoded string of the Android ID.
	 */
	private static String GetDeviceOdin1(String android_id)
	{
		// A null or empty ID falls back to the build fingerprint, which is returned unhashed.
		if (android_id != null && !android_id.equals(""))
		{
			return SHA1(android_id);
		}
		
		return Build.FINGERPRINT;
	}
	
	/**
	 * Generates a SHA-1 digest of a string.
	 * 
	 * @param text String to encode.
	 * @return SHA-1 hash of the string.
	 */
	private static String SHA1(String text)
	{
	 	try 
	 	{
	        MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);

	        // ISO-8859-1 writes every char as one byte, so text.length() equals the byte count;
	        // chars outside Latin-1 become '?' before hashing.
	        md.update(text.getBytes(CHAR_SET), 0, text.length());
	        byte[] sha1hash = md.digest();
	        
	        return convertToHex(sha1hash);
	        
	 	} 
	 	catch (Exception e) 
	 	{
	 		String error = "Error generating generating SHA-1" + e.toString();
	 		MabLog.msg(error);
	 	}
	    
	    // On any failure the unhashed input comes back, so ODIN1 then holds the raw Android ID
	    // rather than a digest.
	    return text;
	}
	
    /**
     * Convert an array of bytes to an equivalent hex string representation.
     * 
     * @param data Array of bytes to convert.
     * @return Hexstring representation of the byte array.
     */
    private static String convertToHex(byte[] data) 
    { 
        StringBuffer buf = new StringBuffer();
        
        // Each byte becomes two lowercase hex digits, so a 20-byte SHA-1 digest gives 40 chars;
        // (byte)0xA5 gives "a5". The & 0x0F after >>> drops sign-extended bits, so negative bytes
        // still give 0..15.
        for (int i = 0; i < data.length; i++) 
        { 
        	// high nibble
        	
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            
            // Runs exactly twice per byte: the high nibble first, then (0 < 1) loops once more for
            // the low nibble, and (1 < 1) stops.
            do 
            { 
                if ((0 <= halfbyte) && (halfbyte <= 9)) 
                {  
                    buf.append((char) ('0' + halfbyte));
				}
				else 
				{
                    buf.append((char) ('a' + (halfbyte - 10)));
				}
                
                // low-nibble
                halfbyte = data[i] & 0x0F;
                
            } while(two_halfs++ < 1);

        } 
        
        return buf.toString(); 
    }
}
