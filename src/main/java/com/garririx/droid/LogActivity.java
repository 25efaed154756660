/*
 * Shows a text log file whose path comes from the debug_file preference, with menu actions to
 * share or empty it. readLog builds mLastSavedContent from the file line by line and passes it to
 * displayLog. clearLog truncates the file and calls readLog again so the view refreshes, and
 * shareLog sends the file as an attachment. Errors while reading or clearing are shown in an alert
 * dialog instead of being thrown. mLog is set only in readLog, so clearing and sharing depend on
 * the file having been read first.
 */
package com.garririx.droid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mubeta.actionbarcompat.ActionBarActivity;
import com.garririx.droid.ui.AlertDialogFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * View or clear the application log
 *
 */
public class LogActivity extends ActionBarActivity {
	private File mLog;
	private StringBuilder mLastSavedContent;
	private BufferedReader br;
	private static final String ALERT_DIALOG = "ALERT_DIALOG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		// A new activity instance starts with this field null, so the file is read here.
		if(mLastSavedContent == null)
			readLog();
		else
			displayLog();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.logmenu, menu);
		} else {
			ImageView home = (ImageView) findViewById(android.R.id.home);
			home.setImageResource(R.drawable.ic_launcher);
			// Froyo gets its own menu resource; every other release uses logmenu.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.logmenufroyo, menu);
			} else {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.logmenu, menu);
			}
		}
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			shareLog();
			return true;
		case R.id.clear_log:
			clearLog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Set the result view to display the log
	 */
	private void displayLog() {
		TextView tv = (TextView) findViewById(R.id.log_text);
		tv.setText(mLastSavedContent);
	}

	/**
	 * Read the application log
	 */
	private void readLog() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		File root = Environment.getExternalStorageDirectory();
		// When the preference is unset, the path is sanedroid.log in the external storage root.
		String log = prefs.getString("debug_file", root + "/sanedroid.log");
		mLog = new File(log);

		mLastSavedContent = new StringBuilder();
		try {
			FileReader fr = new FileReader(mLog);
			br = new BufferedReader(fr);
			try {
				String s;
				// readLine strips line endings, so each line gets a '\n' again, and a last line
				// without one gains it.
				while ((s = br.readLine()) != null) {
					mLastSavedContent.append(s);
					mLastSavedContent.append('\n');
				}
			} finally {
				br.close();
				fr.close();
			}
		} catch (IOException e) {
			String title = getString(R.string.alert_dialog_error_opening_log);
			AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
			alert.show(getSupportFragmentManager(), ALERT_DIALOG);
		} catch (OutOfMemoryError e) {
			String title = getString(R.string.alert_dialog_error_opening_log);
			AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
			alert.show(getSupportFragmentManager(), ALERT_DIALOG);
		}
		displayLog();
	}
	
	/**
	 * Clear the log
	 */
	private void clearLog() {
		try {
			// Opening with append set to false truncates the file to zero length.
			FileWriter dest = new FileWriter(mLog, false);
			dest.write("");
			dest.flush();
			dest.close();
		} catch (IOException e) {
			String title = getString(R.string.alert_dialog_error_clearing_log);
			AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
			alert.show(getSupportFragmentManager(), ALERT_DIALOG);
		}
		// Reading again refreshes the view; if clearing failed, the old content comes back.
		readLog();
	}

	/**
	 * Send log to another user via available apps
	 */
	private void shareLog() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mLog));
		// The subject is the log_subject string with the file path added to its end.
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_subject) + mLog.toString());
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.log_text));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_log)));
	}	

}
