/*
 * Opens the app's scan settings, scan-area preview, preferences, debug-log and help screens under
 * Robolectric, acts on them as a user would, and checks what lands in prefs, on disk, in started
 * intents or in the views. Screens come from start, or from an ActivityController when a test must
 * recreate one. The scan-area test depends on its own order: tl-x is stored before the preview
 * opens, the preview is scanned before recreation, and the cancel check reads what the drag saved.
 */
package com.garririx.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garririx.droid.util.Util;
import com.garririx.simplescan.ScanOptions;

import net.lantavik.android.preference.SliderPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ScreensTest extends SaneTestCase {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; the debug-log test keeps its
	 * log file there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * setup() runs create, start, postCreate, resume and visible, so views and preferences can be
	 * looked up right away.
	 */
	private static <T extends android.app.Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void deviceOptionsShapeTheNextScan() throws Exception {
		SaneDroidDeviceOptions options = start(SaneDroidDeviceOptions.class);
		((ListPreference) options.findPreference("scan_source")).setValue("1");
		((ListPreference) options.findPreference("scan_mode")).setValue("2");
		((ListPreference) options.findPreference("scan_resolution")).setValue("150.0");
		((ListPreference) options.findPreference("scan_depth")).setValue("1");

		// The brightness slider, moved to three quarters in its dialog
		PreferenceScreen screen = options.getPreferenceScreen();
		// onItemClick takes a list position; passing getOrder works only while the slider's order
		// equals its position in the screen's adapter.
		SliderPreference brightness = (SliderPreference) options.findPreference("scan_brightness");
		screen.onItemClick(null, null, brightness.getOrder(), 0);
		AlertDialog dialog = (AlertDialog) brightness.getDialog();
		((SeekBar) dialog.findViewById(R.id.slider_preference_seekbar)).setProgress(7500);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		((SliderPreference) options.findPreference("scan_contrast")).setValue(0.25f);

		Intent area = options.findPreference("scan_area").getIntent();
		assertEquals(SaneDroidPreviewActivity.class.getName(), area.getComponent().getClassName());

		// The main screen builds its options from the values stored above: source "1" is expected
		// as ADF_FRONT, mode "2" as GRAY and "150.0" as 150 dpi.
		ScanOptions scan = start(SaneDroidActivity.class).getScanOptions();
		assertEquals(ScanOptions.ScanType.ADF_FRONT, scan.getScanType());
		assertEquals(ScanOptions.ScanMode.GRAY, scan.getScanMode());
		assertEquals(150, scan.getDpi());
		assertEquals(1, scan.getDepth());
		// Slider values 0.75 and 0.25 are expected as 50 and -50, and both fit 200 × v − 100.
		assertEquals(50, scan.getBrightness());
		assertEquals(-50, scan.getContrast());
	}

	@Test
	public void scanAreaPreviewsAndStoresDraggedFrame() throws Exception {
		refreshDevices(start(SaneDroidActivity.class));
		// Stored before the preview opens, so the frame starts at half the width: 0.5 × 236 gives
		// the left edge of 118 checked below.
		prefs.edit().putFloat("tl-x", 0.5f).commit();

		ActivityController<SaneDroidPreviewActivity> controller = Robolectric.buildActivity(
				SaneDroidPreviewActivity.class).setup();
		SaneDroidPreviewActivity preview = controller.get();
		assertEquals(View.GONE, preview.findViewById(R.id.ok).getVisibility());
		scan(preview);
		// Recreated after the preview, the screen shows it again with the stored frame
		preview = controller.recreate().get();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.scanbutton).getVisibility());
		CropView crop = (CropView) preview.findViewById(R.id.scanView);
		// 200 / 25.4 × 30 ≈ 236.2, so the photo is 236 pixels each way.
		RectF photo = crop.getPhoto();
		// 200 mm at 30 dpi
		assertEquals(new RectF(0, 0, 236, 236), photo);
		assertEquals(new RectF(118, 0, 236, 236), crop.getCrop());

		// Drag the frame's left edge from the middle to a quarter of the width
		float scale = Math.min(crop.getWidth() / photo.width(), crop.getHeight() / photo.height());
		float left = (crop.getWidth() - photo.width() * scale) / 2;
		float top = (crop.getHeight() - photo.height() * scale) / 2;
		// Pressed on the frame's left edge at photo x 118 and y 100, inside the frame, then moved
		// to 59, a quarter of 236.
		touch(crop, MotionEvent.ACTION_DOWN, left + 118 * scale, top + 100 * scale);
		touch(crop, MotionEvent.ACTION_MOVE, left + 59 * scale, top + 100 * scale);
		touch(crop, MotionEvent.ACTION_UP, left + 59 * scale, top + 100 * scale);
		preview.findViewById(R.id.ok).performClick();
		// 59 / 236 = 0.25, and the 0.01 tolerance absorbs float rounding from the scale. tl-y's
		// default of -1 makes a missing key fail instead of passing as 0.
		assertEquals(0.25f, prefs.getFloat("tl-x", 0), 0.01f);
		assertEquals(0f, prefs.getFloat("tl-y", -1), 0.01f);
		assertEquals(1f, prefs.getFloat("br-x", 0), 0.01f);
		assertEquals(1f, prefs.getFloat("br-y", 0), 0.01f);
		assertTrue(preview.isFinishing());

		// Cancel leaves the stored area as it was
		SaneDroidPreviewActivity cancelled = start(SaneDroidPreviewActivity.class);
		// This new screen reads the same prefs, so the check below sees the value the drag stored.
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(0.25f, prefs.getFloat("tl-x", 0), 0.01f);
	}

	@Test
	public void preferencesHoldEverySettingAndGoUp() {
		SaneDroidPreferences preferences = start(SaneDroidPreferences.class);
		for (String key : new String[] { "default_save_dir", "continuous_adf", "SANE_NET_HOSTS", "SANE_NET_TIMEOUT",
				"sane_debug", "debug_file", "SANE_DEBUG_DLL", "SANE_DEBUG_NET" })
			assertNotNull(key, preferences.findPreference(key));
		assertTrue(prefs.getBoolean("continuous_adf", false));
		assertEquals("60", prefs.getString("SANE_NET_TIMEOUT", null));

		// Up goes to the parent that the manifest names
		assertTrue(shadowOf(preferences).clickMenuItem(android.R.id.home));
		Intent up = NavUtils.getParentActivityIntent(preferences);
		assertEquals(SaneDroidActivity.class.getName(), up.getComponent().getClassName());
	}

	@Test
	public void debugLogFillsShowsClearsAndShares() throws Exception {
		File log = new File(folder.getRoot(), "sane.log");
		// Both values are stored before the main screen starts and devices are refreshed, the step
		// after which the log should hold output.
		prefs.edit().putBoolean("sane_debug", true).putString("debug_file", log.getPath()).commit();
		try {
			refreshDevices(start(SaneDroidActivity.class));
		} finally {
			// Later tests keep SANE quiet again
			for (String name : new String[] { "DLL", "NET", "PIXMA", "EPSON2", "FUJITSU", "XEROX_MFP", "KODAKAIO" })
				Util.setenv("SANE_DEBUG_" + name, "0");
		}
		String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("[dll]"));
		assertTrue(written.contains("[net]"));

		LogActivity activity = start(LogActivity.class);
		TextView text = (TextView) activity.findViewById(R.id.log_text);
		assertEquals(written, text.getText().toString());

		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// Sharing goes through a chooser, so the ACTION_SEND intent sits in the started intent's
		// EXTRA_INTENT and attaches the log as a file Uri.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(log), send.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(activity).clickMenuItem(R.id.clear_log);
		assertEquals(0, log.length());
		assertEquals("", text.getText().toString());

		// A missing file is reported
		prefs.edit().putString("debug_file", new File(folder.getRoot(), "missing.log").getPath()).commit();
		LogActivity missing = start(LogActivity.class);
		// A missing file is reported through a DialogFragment tagged "ALERT_DIALOG", whose message
		// must name the file.
		AlertDialog alert = (AlertDialog) ((DialogFragment) missing.getSupportFragmentManager()
				.findFragmentByTag("ALERT_DIALOG")).getDialog();
		assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("missing.log"));
	}

	@Test
	public void helpShowsItsPage() throws Exception {
		HelpActivity help = start(HelpActivity.class);
		WebView web = (WebView) help.findViewById(R.id.webview);
		// Only the URL the WebView was told to load is checked; the asset itself is then read to
		// see that the page covers SANE_NET_HOSTS.
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = help.getAssets().open("help.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("SANE_NET_HOSTS"));
		}
	}
}
