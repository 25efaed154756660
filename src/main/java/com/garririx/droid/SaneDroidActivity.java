/*
 * Main scanning screen. It lists scanner devices in a spinner, runs a scan in a background task
 * while showing the growing bitmap, and saves or shares the result as a JPEG. The device-list task
 * and the scan task live in static fields, so they outlive an activity instance that is recreated.
 * onCreate redraws from those tasks and from SaneManager's device cache, onResume attaches this
 * instance's listeners, and onPause detaches them. The listeners open and close progress dialogs
 * by fragment tag and pass results to displayDevices and displayScan. Scan settings come from
 * shared preferences, which also keep a scan count that brings up a donate prompt.
 */
package com.garririx.droid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mubeta.actionbarcompat.ActionBarActivity;
import com.garririx.droid.ui.AlertDialogFragment;
import com.garririx.droid.ui.ProgressDialogFragment;
import com.garririx.simplescan.ScanArea;
import com.garririx.simplescan.ScanOptions;
import com.brineria.sane.Sane;
import com.brineria.sane.SaneDevice;
import com.brineria.sane.SaneException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaneDroidActivity extends ActionBarActivity implements DialogInterface.OnClickListener {

	/**
	 * Fragment tags that let the listeners find and remove dialogs through the fragment manager
	 * instead of holding references to them.
	 */
	private static final String CANCEL_DIALOG = "CANCEL_DIALOG";
	private static final String SCAN_DIALOG = "SCAN_DIALOG";
	private static final String DEVICE_DIALOG = "DEVICE_DIALOG";
	private static final String ALERT_DIALOG = "ALERT_DIALOG";
	private static final String DONATE_ALERT_DIALOG = "DONATE_ALERT_DIALOG";
	
	/**
	 * Static so a running scan survives activity recreation; each new instance reads its bitmap in
	 * onCreate and reattaches its listener in onResume.
	 */
	protected static ScanSaneTask sScanTask;
	private static SaneTask<Void, Void, SaneDevice[]> sGetDevicesTask;
	
	private ScanSaneTaskListener mScanListener;
	private SaneTaskListener<Void, SaneDevice[]> mDeviceListListener;
	protected ImageView mScanView;
	protected Spinner mDevices;
	protected SharedPreferences mPreferences;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResourceId());

		// Get shared preferences
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Restore application state
		displayDevices(SaneManager.getInstance().getDevices());
		// With no task there is nothing to show; displayScan with null only looks up the image
		// view.
		displayScan(sScanTask != null ? sScanTask.getScan() : null);
		// Listeners are built once per activity instance and only handed to the static tasks in
		// onResume.
		mDeviceListListener = getDeviceListListener();
		mScanListener = getScanListener();
		
		// Add ListSelector drawable to the scan button
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			findViewById(R.id.scanbutton).setBackground(new ListView(this).getSelector());
		else
			findViewById(R.id.scanbutton).setBackgroundDrawable(new ListView(this).getSelector());
		
		// Check if alert dialog should be shown
		if (mPreferences.getInt("scan_count", 11) > 10) {
			// Reset scan count and store it
			SharedPreferences.Editor editor = mPreferences.edit();
			// A missing key reads as 11, so the dialog appears on first launch and the count
			// resets to 0. onPostExecute adds one per successful scan, so after 11 scans the count
			// is 11 and the next onCreate shows the dialog again.
			editor.putInt("scan_count", 0);
			editor.commit();
			// Launch donate dialog
			AlertDialogFragment alert = AlertDialogFragment.newInstance(
					getString(R.string.alert_dialog_donate_title),
					getString(R.string.alert_dialog_donate_msg), 
					getString(R.string.alert_dialog_no_thanks),
					getString(R.string.alert_dialog_ok));
			// onClick below matches this dialog by its tag and acts only on the positive button.
			alert.show(getSupportFragmentManager(), DONATE_ALERT_DIALOG);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Each task that exists gets this instance's listener again, the device task and the scan
	 * task alike.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Re-register task listeners when we return from background
		if (sGetDevicesTask != null)
			sGetDevicesTask.registerListener(mDeviceListListener);
		if (sScanTask != null)
			sScanTask.registerListener(mScanListener);
	}

	/**
	 * Mirrors onResume, so each task loses its listener while the activity is in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Unregister task listeners on pause
		if (sGetDevicesTask != null)
			sGetDevicesTask.unRegisterListener();
		if (sScanTask != null)
			sScanTask.unRegisterListener();
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Initiate menu
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Honeycomb and later inflate the standard menu. Older versions also set the home
			// icon, and Froyo alone gets its own menu resource.
			getMenuInflater().inflate(R.menu.menu, menu);
		} else {
			((ImageView)findViewById(android.R.id.home)).setImageResource(R.drawable.ic_launcher);
			if (Build.VERSION.SDK_INT==Build.VERSION_CODES.FROYO)
				getMenuInflater().inflate(R.menu.froyo, menu);
			else
				getMenuInflater().inflate(R.menu.menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;

		switch (item.getItemId()) {
		case R.id.menu_save:
			save();
			retval=true;
			break;
		case R.id.menu_share:
			share();
			retval=true;
			break;
		case R.id.device_options:
			startActivity(new Intent().setClass(this, SaneDroidDeviceOptions.class));
			retval=true;
			break;
		case R.id.refresh_device_list:
			// A new task replaces the static one on each refresh; keeping it static lets onResume
			// and onPause move the listener between activity instances.
			sGetDevicesTask = new SaneTask<Void, Void, SaneDevice[]>(mDeviceListListener) {
				@Override
				protected SaneDevice[] doInBackground(Void... params) {
					SaneDevice[] devices;
					try {
						devices = Sane.getDevices(false);
					} catch (final SaneException e) {
						// The alert is shown from the UI thread, not from this worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								String title = getString(R.string.alert_dialog_device_list_title);
								AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
								alert.show(getSupportFragmentManager(), ALERT_DIALOG);
							}
						});
						// When the listener receives this null, it caches it and displayDevices
						// falls back to the single no-device entry.
						devices = null;
					} 
					return devices;
				}
			};
			sGetDevicesTask.execute();
			retval=true;
			break;
		case R.id.preferences:
			startActivity(new Intent().setClass(this, SaneDroidPreferences.class));
			retval=true;
			break;
		case R.id.log:
			startActivity(new Intent().setClass(this, LogActivity.class));
			retval=true;
			break;
		case R.id.help:
			startActivity(new Intent().setClass(this, HelpActivity.class));
			retval=true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	/**
	 * Picks the destination by intent action: a capture request with an output extra writes to the
	 * caller's path, and a non-capture launch writes a time-stamped JPEG into the preferred save
	 * directory. Writing, the media scan and the toast follow. Pick and capture callers get the
	 * file URI back and the activity finishes. Any exception, including a rejected path, ends in
	 * an error alert.
	 */
	public void save() {
		// Save image
		File file=null;
		try {			
			if ("android.media.action.IMAGE_CAPTURE".equals(getIntent().getAction())) {				
				if (getIntent().getExtras().get("output")!= null) {
					// Get file name from intent
					Uri uri = Uri.parse(getIntent().getExtras().get("output").toString());
					file = new File(uri.getPath());
					// Rejects a caller-supplied path that resolves into this app's private data
					// directory; the IOException reaches the catch below and shows as an alert.
					if (isInsideAppDataDir(file))
						throw new IOException("Invalid output location: " + file.getPath());
				}
			} else {
				// Create user directory if missing
				File dir = new File(mPreferences.getString("default_save_dir", 
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()));
				file = new File(dir, "sanedroid-image " + System.currentTimeMillis() + ".jpg");
				// mkdirs only creates missing directories; its false result when the directory
				// already exists is ignored.
				dir.mkdirs();
			}

			// Save image
			save(file);

			// Tell the media scanner about the new file so that it is immediately available to the user.
			MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null, null);

			// Show message
			String text = getString(R.string.image_added) + file.getAbsolutePath();
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

			// Callers that asked for an image expect a result, so the URI is returned and the
			// activity closes; a normal launch stays open.
			if ("android.intent.action.GET_CONTENT".equals(getIntent().getAction()) ||
					"android.media.action.IMAGE_CAPTURE".equals(getIntent().getAction())) {
				// Return URI to user
				Intent intent = new Intent().setData(Uri.fromFile(file));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			String title = getString(R.string.alert_dialog_error_saving);
			AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
			alert.show(getSupportFragmentManager(), ALERT_DIALOG);
		}
	}

	/**
	 * The trailing separator stops sibling prefixes from matching, e.g. ".../com.garririx.droid2"
	 * against ".../com.garririx.droid".
	 */
	private boolean isInsideAppDataDir(File file) throws IOException {
		// Canonical paths resolve '..' segments and symbolic links, so an indirect path to the
		// data directory compares equal too.
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}

	/**
	 * Writes the current scan as a JPEG at quality 90; the finally block closes the stream even
	 * when compression throws. Without a scan task the file is created but stays empty.
	 */
	public void save(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (sScanTask != null)
				sScanTask.getScan().compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes into the public Pictures directory, not the save-directory preference, then offers
	 * the file to other apps through a chooser; any failure ends in an alert.
	 */
	public void share() {
		try {
			// Create user directory if missing
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File file = new File(dir, "sanedroid-image" + System.currentTimeMillis() + ".jpg");
			dir.mkdirs();

			// Save image
			save(file);

			// Create share intent with image
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.image_share_subject) + file.toString());
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.image_share_text));
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image)));
		} catch (Exception e) {
			String title = getString(R.string.alert_dialog_error_sharing);
			AlertDialogFragment alert = AlertDialogFragment.newInstance(title, e.getMessage());
			alert.show(getSupportFragmentManager(), ALERT_DIALOG);
		}
	}

	/**
	 * Rebuilds the spinner adapter from device names; null or empty input gives one placeholder
	 * entry. The loop stops at the first null element, so {A, null, B} shows only A. The spinner
	 * and its selection listener are set up once per instance, and selecting an item stores its
	 * name as the current device, which is why acquire compares against the placeholder string.
	 */
	protected void displayDevices(SaneDevice[] devices) {
		int current = 0;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (devices == null || devices.length <= 0) {
			adapter.add(getString(R.string.no_device_selected));
		} else {
			for (int i=0; i<devices.length && devices[i] != null; i++) {
				adapter.add(devices[i].name);

				// If this is the current device then set it
				if (devices[i].name.equals(SaneManager.getInstance().getCurrentDevice())) {
					current = i;
				}
			}
		}

		if (mDevices == null) {
			mDevices = (Spinner)findViewById(R.id.device_list);		
			mDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SaneManager.getInstance().setCurrentDevice((String)parent.getSelectedItem());
				}
				public void onNothingSelected (AdapterView<?> parent) {}
			});
		}

		// Position 0 is the spinner's default after setAdapter, so setSelection is only needed for
		// a later match; with no match the first entry shows.
		mDevices.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Set selected device
		if (current != 0)
			mDevices.setSelection(current);
	}

	/**
	 * Given null it keeps whatever the view already holds.
	 */
	protected void displayScan(Bitmap scanBitmap) {
		if (mScanView == null) {
			mScanView = (ImageView)findViewById(R.id.scanView);
		}

		if (scanBitmap != null) {
			mScanView.setImageBitmap(scanBitmap);
			mScanView.invalidate();
		}
	}

	/**
	 * Overridable hooks that let a subclass supply another layout or other listeners.
	 */
	protected int getLayoutResourceId() {
		return R.layout.activity_sane_droid;
	}

	protected SaneTaskListener<Void, SaneDevice[]> getDeviceListListener() {
		return new GetDeviceSaneTaskListener();
	}

	protected ScanSaneTaskListener getScanListener() {
		return new ScanSaneTaskListener();
	}

	private boolean isContinuousAdf() {
		return mPreferences.getBoolean("continuous_adf", true);
	}

	/**
	 * Builds scan options from preferences. Mode and source are stored as strings that index the
	 * enum constants, so a non-numeric string or an index past the last constant throws.
	 * Resolution keeps its integer part, so "150.0" gives 150 dpi. Brightness and contrast map
	 * 0..1 to -100..100, so 0.75 gives 50. Area corners are fractions times 100, truncated, so
	 * 0.333 gives 33, and the defaults span 0,0 to 100,100.
	 */
	protected ScanOptions getScanOptions() {
		// Get scan parameters from shared preferences
		Float resolution = Float.parseFloat(mPreferences.getString("scan_resolution", "50.0"));
		Integer depth = Integer.parseInt(mPreferences.getString("scan_depth", "8"));
		ScanOptions.ScanMode scanMode = ScanOptions.ScanMode.values()[Integer.parseInt(mPreferences.getString("scan_mode", "0"))];		
		ScanOptions.ScanType scanType = ScanOptions.ScanType.values()[Integer.parseInt(mPreferences.getString("scan_source", "0"))];		
		Float brightness = mPreferences.getFloat("scan_brightness", 0.5f);
		Float contrast = mPreferences.getFloat("scan_contrast", 0.5f);

		// Read scan area
		ScanArea area = new ScanArea();
		area.tl_x = (int)(100 * mPreferences.getFloat("tl-x", 0f));
		area.tl_y = (int)(100 * mPreferences.getFloat("tl-y", 0f));
		area.br_x = (int)(100 * mPreferences.getFloat("br-x", 1f));
		area.br_y = (int)(100 * mPreferences.getFloat("br-y", 1f));

		// Set scan options
		ScanOptions options = new ScanOptions();
		options.setDepth(depth);
		options.setDpi(resolution.intValue());
		options.setScanMode(scanMode);
		options.setScanType(scanType);
		options.setBrightness((int)((brightness-0.5) * 200));
		options.setContrast((int)((contrast-0.5) * 200));
		options.setScanArea(area);
		
		return options;
	}

	/**
	 * Scan button handler, also called with null to start the next automatic-feeder page. A
	 * running task is shown again and resumed; otherwise a new task starts unless the placeholder
	 * device is selected. Above 200 dpi the scan view uses a software layer, so 300 dpi goes to
	 * software while 200 stays hardware.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void acquire(View view) {
		// If there's a running task:
		if (sScanTask != null && sScanTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Show dialog and resume task
			mScanListener.displayProgress();
			sScanTask.resumeScan();
		}
		else {
			// Create a new task
			// Get current device from global manager
			String scanner = SaneManager.getInstance().getCurrentDevice();
			if (scanner.equals(getString(R.string.no_device_selected)))
				return;
			// Get scan options
			ScanOptions options = getScanOptions();
			
			// Disable hardware acceleration for large scans
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (options.getDpi() > 200)
					findViewById(R.id.scanView).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				else
					findViewById(R.id.scanView).setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			
			// Create scan task
			sScanTask = new ScanSaneTask(scanner, mScanListener);
			sScanTask.execute(options);
		}
	}

	/**
	 * Drives the scan progress dialog and reacts when a scan ends. It is also that dialog's cancel
	 * listener, so backing out of the dialog stops the scan.
	 */
	public class ScanSaneTaskListener implements SaneTaskListener<ScanProgress, Bitmap>, 
	DialogInterface.OnCancelListener {

		@Override
		public void onPreExecute() {
			// The device cannot be changed during a scan; onPostExecute turns the spinner back on.
			mDevices.setEnabled(false);
			displayProgress();
		}

		@Override
		public void onProgressUpdate(ScanProgress... progress) {
			DialogFragment df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(SCAN_DIALOG);

			// Check if scan is complete
			if (progress[0].getProgress() == 100 || sScanTask.isScanCancelled()) {
				if (df != null) {
					updateProgress(df, progress[0].getProgress());
					getSupportFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();

					// Re-initiate scan for automatic document feeder
					if (sScanTask.isAdf()) {
						// Continuous mode, on by default, saves this page and starts the next at
						// once; otherwise the user is told to save and scan again manually.
						if (isContinuousAdf()) {
							save();
							acquire(null);
						} else {
							// Prompt user to save and restart scan manually
							Toast.makeText(SaneDroidActivity.this, getString(R.string.adf_prompt), Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				// Update progress
				if (df != null) {
					updateProgress(df, progress[0].getProgress());
				}
			}

			// Display scan result
			displayScan(progress[0].getBitmap());
		}

		/**
		 * Used when a scan starts and when acquire reopens a running scan; the dialog is
		 * cancelable and reports cancels to onCancel.
		 */
		private void displayProgress() {
			// Start progress dialog
			ProgressDialogFragment pDialog = ProgressDialogFragment.newInstance(
					getString(R.string.aquiring), getString(R.string.please_wait),
					ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show(getSupportFragmentManager(), SCAN_DIALOG);
			// Make sure the dialog exists before setting its cancel listener
			getSupportFragmentManager().executePendingTransactions();
			pDialog.getDialog().setOnCancelListener(this);
		}

		/**
		 * Rounds the float percentage, so 49.6 shows as 50; a dialog fragment whose dialog is not
		 * there yet or is gone is skipped.
		 */
		private void updateProgress(DialogFragment df, float progress) {
			ProgressDialog progressDialog = (ProgressDialog)df.getDialog();
			if (progressDialog != null)
				progressDialog.setProgress(Math.round(progress));
		}

		/**
		 * A null bitmap is the failure path: the progress and cancel dialogs are removed and the
		 * task's error text is shown. A bitmap is a success: the scan count rises by one and an
		 * analytics event is sent. Either way the spinner is enabled again.
		 */
		@Override
		public void onPostExecute(Bitmap result) {
			// Cancel dialogs
			if (result == null) {
				// Cancel progress dialog
				DialogFragment df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(SCAN_DIALOG);
				if (df != null)
					getSupportFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();

				// Remove cancel dialog
				DialogFragment df2 = (DialogFragment)getSupportFragmentManager().findFragmentByTag(CANCEL_DIALOG);
				if (df2 != null)
					getSupportFragmentManager().beginTransaction().remove(df2).commitAllowingStateLoss();

				// Display alert
				String title = getString(R.string.alert_dialog_acquisition_title);
				AlertDialogFragment alert = AlertDialogFragment.newInstance(title, sScanTask.getError());
				alert.show(getSupportFragmentManager(), ALERT_DIALOG);
			} else {
				// Save scan count
				SharedPreferences.Editor editor = mPreferences.edit();
				// onCreate always leaves a stored count, so the default of 1 only matters if the
				// key was removed, giving 2.
				editor.putInt("scan_count", mPreferences.getInt("scan_count", 1) + 1);
				editor.commit();

				// Track acquisition event
				EasyTracker easyTracker = EasyTracker.getInstance(SaneDroidActivity.this);
				easyTracker.send(MapBuilder
						.createEvent("scan_action",     // Event category (required)
								"scan_success",  // Event action (required)
								null,   // Event label
								null)            // Event value
								.build()
						);								
			}
			mDevices.setEnabled(true);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancel scan if progress dialog is cancelled
			DialogFragment df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(SCAN_DIALOG);
			// Comparing dialog identity ensures only the scan dialog's cancel stops the scan. The
			// non-cancelable spinner shown next stays up until onPostExecute removes it for a null
			// result.
			if (df != null && df.getDialog() == dialog && sScanTask != null) {
				sScanTask.cancelScan();

				// Show pseudo progress dialog while scan thread closes
				ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(
						getString(R.string.cancelling_scan), getString(R.string.please_wait),
						ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show(getSupportFragmentManager(), CANCEL_DIALOG);
			}
		}

		@Override
		public void onCancelled(Bitmap result) {}
	}

	/**
	 * Shows a non-cancelable spinner while the device list loads, then caches the result, even
	 * null, in SaneManager and redraws the spinner.
	 */
	public class GetDeviceSaneTaskListener implements SaneTaskListener<Void, SaneDevice[]> {

		@Override
		public void onPreExecute() {
			// Show progress dialog
			ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(
					getString(R.string.refresh_device_list), getString(R.string.please_wait),
					ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show(getSupportFragmentManager(), DEVICE_DIALOG);
		}

		@Override
		public void onProgressUpdate(Void... progress) {}

		@Override
		public void onPostExecute(SaneDevice[] result) {
			// Dismiss progress dialog
			DialogFragment df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(DEVICE_DIALOG);
			if (df != null)
				getSupportFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();
			// Update device list
			SaneManager.getInstance().cacheDevices(result);
			displayDevices(result);
		}

		@Override
		public void onCancelled(SaneDevice[] result) {}
	}
	
	/**
	 * Handles only the donate dialog: its fragment's dialog must be the one clicked, and only the
	 * positive button opens the market details page of the donate package.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Launch google play to donate
		DialogFragment df = (DialogFragment)getSupportFragmentManager().findFragmentByTag(DONATE_ALERT_DIALOG);
		if (df != null && df.getDialog() == dialog) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.garririx.droid.donate"));
				startActivity(intent);
			}
		}
	}
}
