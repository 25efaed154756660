/*
 * Device options preference screen; above Honeycomb it loads one XML resource, otherwise,
 * Honeycomb included, the pre-Honeycomb one.
 */
package com.garririx.droid;

import android.os.Build;
import android.os.Bundle;

public class SaneDroidDeviceOptions extends ActionBarPreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the device specific options
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			addPreferencesFromResource(R.xml.deviceoptions);
		else
			addPreferencesFromResource(R.xml.deviceoptions_pre_honeycomb);
	}
}
