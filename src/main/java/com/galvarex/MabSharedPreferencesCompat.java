package com.galvarex;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MabSharedPreferencesCompat {
    private static final Method sApplyMethod =  findApplyMethod();
    /**
     * Reflection on getting apply method for sharedPreference Editor.
     */
    private static Method findApplyMethod () {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }
    public static void apply(SharedPreferences.Editor editor) {
        
        if (sApplyMethod != null) {
            try {
                // try to use the apply()
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        // fall back to commit() if apply() failed
      
        editor.commit();
    }
}
