package com.garririx.droid;

import android.os.Bundle;

/**
 * Shows the general preferences read by the main scan screen.
 */
public class SaneDroidPreferences extends ActionBarPreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);

	}
}
