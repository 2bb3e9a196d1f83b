/*
 * Wraps one SharedPreferences object in a process-wide singleton and exposes static getters and
 * setters keyed by string. getInstance must run first; until then, or after CleanUp, each getter
 * returns a default (0, 0.0f, false or empty string) and each setter or remove does nothing. Each
 * static call forwards to a synchronized instance method that reads, or writes with commit. Backup
 * separately asks the platform's BackupManager to schedule a backup.
 */
package com.galvarex;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;

public class SIFStoredValues
{
	private SharedPreferences mPreferences;
	/**
	 * Null until getInstance runs, and null again after CleanUp.
	 */
	private static SIFStoredValues sv;
	
	/**
	 * Only the first call's preferences are kept; later calls return the existing instance and
	 * ignore sp. The lock stops two threads from each creating an instance.
	 */
	public static synchronized SIFStoredValues getInstance(SharedPreferences sp)
	{
		if (sv == null)
		{
			sv = new SIFStoredValues(sp);
		}	
		
		return sv;
	}
	
	private SIFStoredValues(SharedPreferences sp) 
	{
		mPreferences = sp;
	}
	
	/**
	 * Clears the instance without taking the class lock; static accessors then fall back to
	 * defaults until getInstance is called again.
	 */
	public static void CleanUp()
	{
		sv = null;
	}
	
	protected void finalize() throws Throwable 
	{
        mPreferences = null; // just to make sure
        super.finalize();
    }
	
	public static void Backup()
	{
		MabLog.msg("Backing Up Stored Values");
		BackupManager bm = new BackupManager(MabActivity.getInstance());
		// This only flags the data as changed; the platform decides when the backup actually runs.
		bm.dataChanged();
	}

	
	/**************
	 * Get Stored Integer
	 *************/
	
	private synchronized int _GetStoredInt(String key)
	{
		// The value is read twice, once for the log and once for the return. A key saved under
		// another type makes getInt throw ClassCastException.
		MabLog.msg("GetStoredInt(" + key + ") = " + mPreferences.getInt(key, 0));
		return mPreferences.getInt(key, 0);
	}

	public static int GetStoredInt(String key)
	{
		// Before getInstance this returns 0, the same as a missing key, so callers cannot tell the
		// two cases apart.
		return sv == null ? 0 : sv._GetStoredInt(key);
	}
	
	/**************
	 * Set Stored Integer
	 *************/
	
	private synchronized void _SetStoredInt(String key, int v)
	{
		MabLog.msg("SetStoredInt(" + key + ") = " + v);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(key, v);
		// commit writes to storage synchronously on the calling thread while the instance lock is
		// held.
		editor.commit();
	}
	
	public static void SetStoredInt(String key, int v)
	{
		if (sv != null)
			sv._SetStoredInt(key, v);
	}
	
	/**************
	 * Get Stored Float
	 *************/
	
	private synchronized float _GetStoredFloat(String key)
	{
		MabLog.msg("GetStoredFloat(" + key + ") = " + mPreferences.getFloat(key, 0));
		return mPreferences.getFloat(key, 0);
	}

	public static float GetStoredFloat(String key)
	{
		// With no instance this returns 0.0f, matching the default for a missing key.
		return sv == null ? 0.0f : sv._GetStoredFloat(key);
	}

	
	/**************
	 * Set Stored Float
	 *************/
	
	private synchronized void _SetStoredFloat(String key, float v)
	{
		MabLog.msg("SetStoredFloat(" + key + ") = " + v);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putFloat(key, v);
		editor.commit();
	}
	
	public static void SetStoredFloat(String key, float v)
	{
		if (sv != null)
			sv._SetStoredFloat(key, v);
	}
	
	/**************
	 * Get Stored Bool
	 *************/
	
	private synchronized boolean _GetStoredBool(String key)
	{
		MabLog.msg("GetStoredBool(" + key + ") = " + mPreferences.getBoolean(key, false));
		return mPreferences.getBoolean(key, false);
	}

	public static boolean GetStoredBool(String key)
	{
		return sv == null ? false : sv._GetStoredBool(key);
	}
	
	/**************
	 * Set Stored Bool
	 *************/
	
	private synchronized void _SetStoredBool(String key, boolean v)
	{
		MabLog.msg("SetStoredBool(" + key + ") = " + v);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(key, v);
		editor.commit();
	}
	
	public static void SetStoredBool(String key, boolean v)
	{
		if (sv != null)
			sv._SetStoredBool(key, v);
	}

	/**************
	 * Get Stored String
	 *************/
	
	private synchronized String _GetStoredString(String key)
	{
		MabLog.msg("GetStoredString(" + key + ") = " + mPreferences.getString(key, ""));
		// A missing key yields the empty string rather than null.
		return mPreferences.getString(key, "");
	}

	public static String GetStoredString(String key)
	{
		return sv == null ? "" : sv._GetStoredString(key);
	}
	
	/**************
	 * Set Stored String
	 *************/
	
	private synchronized void _SetStoredString(String key, String v)
	{
		MabLog.msg("SetStoredString(" + key + ") = " + v);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, v);
		editor.commit();
	}
	
	public static void SetStoredString(String key, String v)
	{
		if (sv != null)
			sv._SetStoredString(key, v);
	}

	/**************
	 * Get Stored Long Long
	 *************/
	
	private synchronized long _GetStoredLongLong(String key)
	{
		MabLog.msg("GetStoredLongLong(" + key + ") = " + mPreferences.getLong(key, 0));
		// Keys are written with putLong by the matching setter, so both sides use the same type.
		return mPreferences.getLong(key, 0);
	}

	public static long GetStoredLongLong(String key)
	{
		return sv == null ? 0 : sv._GetStoredLongLong(key);
	}
	
	/**************
	 * Set Stored Long Long
	 *************/
	
	private synchronized void _SetStoredLongLong(String key, long v)
	{
		MabLog.msg("SetStoredLongLong(" + key + ") = " + v);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(key, v);
		editor.commit();
	}
	
	public static void SetStoredLongLong(String key, long v)
	{
		if (sv != null)
			sv._SetStoredLongLong(key, v);
	}
	
	/**************
	 * Remove Stored Value
	 *************/
	
	private synchronized void _RemoveStoredValue(String key)
	{
		// Unlike the setters, removal writes nothing to the log.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public static void RemoveStoredValue(String key)
	{
		if (sv != null)
			sv._RemoveStoredValue(key);
	}
}
