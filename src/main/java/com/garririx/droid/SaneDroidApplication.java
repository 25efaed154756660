/*
 * At process start this creates the SaneManager singleton for the application context. It also
 * fills the default_save_dir preference with the public Pictures path when that preference is
 * missing or empty, and the activity reads it when saving.
 */
package com.garririx.droid;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

public class SaneDroidApplication extends Application {

    @Override
    public void onCreate() {
        SaneManager.newInstance(this);
        setDefaultSaveDir();
    }

   public boolean isDebuggable() {
    // Nonzero exactly when the FLAG_DEBUGGABLE bit is set in the application flags.
    return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

   public void setDefaultSaveDir() {
       // Set default save dir
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
       if (prefs.getString("default_save_dir", "").equals("")) {
           SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
           editor.putString("default_save_dir",
                   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
           editor.commit();
       }
    }
}
