/*
 * Drives SaneDroidActivity under Robolectric against the local saned, covering first start, device
 * refresh, scanning in each mode, cancelling, feeder runs, saving, sharing and recreation. Tests
 * press the real buttons and menu items and then wait for the static scan or device-list task
 * through finish or idleUntil, which pump the main looper so results and dialogs arrive. Dialogs
 * are found by fragment tag, and scan settings go into prefs before the activity reads them.
 */
package com.garririx.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

public class SaneDroidActivityTest extends SaneTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * setup runs create, start and resume, so the activity's startup work is done when it returns.
	 */
	private SaneDroidActivity start() {
		return Robolectric.buildActivity(SaneDroidActivity.class).setup().get();
	}

	private static String alertMessage(SaneDroidActivity activity) {
		// The message is read from the standard message view of the dialog tagged ALERT_DIALOG;
		// with no such alert shown, dialog returns null and the call throws.
		AlertDialog alert = (AlertDialog) dialog(activity, "ALERT_DIALOG").getDialog();
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	private static Bitmap shownScan(SaneDroidActivity activity) {
		// The scan is read back from the scanView drawable, which must be a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.scanView)).getDrawable()).getBitmap();
	}

	private static boolean isJpeg(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			// JPEG data starts with the bytes FF D8; the && stops reading after a mismatched first
			// byte.
			return in.read() == 0xFF && in.read() == 0xD8;
		}
	}

	@Test
	public void startWritesConfigShowsDevicesAndAsksForDonation() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The first start writes dll.conf with one backend name per line, each ending in a
		// newline, and an epson2.conf that enables network autodiscovery.
		assertEquals("net\npixma\nepson2\nfujitsu\nxerox_mfp\nkodakaio\n",
				new String(Files.readAllBytes(new File(files, "dll.conf").toPath())));
		assertEquals("net autodiscovery\n", new String(Files.readAllBytes(new File(files, "epson2.conf").toPath())));
		assertTrue(prefs.getString("default_save_dir", "").endsWith("Pictures"));

		// The manifest's launcher
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garririx.droid");
		// The manifest's launch intent must resolve to this activity, and the activity is then
		// started with that intent.
		assertEquals(SaneDroidActivity.class.getName(), launch.getComponent().getClassName());
		SaneDroidActivity activity = Robolectric.buildActivity(SaneDroidActivity.class, launch).setup().get();
		// With no cached devices the spinner shows only the placeholder entry.
		assertEquals("No device selected", ((Spinner) activity.findViewById(R.id.device_list)).getItemAtPosition(0));
		// The first start shows the donation prompt; its positive button must open the store page
		// through a VIEW intent.
		AlertDialog donate = (AlertDialog) dialog(activity, "DONATE_ALERT_DIALOG").getDialog();
		donate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An always-true condition runs the looper once, so the queued click handling finishes
		// before the intent is checked.
		idleUntil(() -> true);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.garririx.droid.donate", store.getDataString());

		// The next start shows the cached devices and no prompt until more scans are done
		prefs.edit().putString("device_list", "[{\"name\":\"net:localhost:test:1\"}]").commit();
		// With a device list cached as JSON in prefs, a new activity fills the spinner from it
		// without any refresh.
		SaneDroidActivity again = start();
		assertEquals("net:localhost:test:1", ((Spinner) again.findViewById(R.id.device_list)).getItemAtPosition(0));
		assertNull(dialog(again, "DONATE_ALERT_DIALOG"));
	}

	@Test
	public void refreshListsCachesAndSelectsDevices() throws Exception {
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		Spinner devices = (Spinner) activity.findViewById(R.id.device_list);
		// The test backend here lists two devices, and SaneManager holds the same list.
		assertEquals(2, devices.getCount());
		assertEquals("net:localhost:test:0", devices.getItemAtPosition(0));
		assertEquals("net:localhost:test:1", devices.getItemAtPosition(1));
		assertEquals("net:localhost:test:1", SaneManager.getInstance().getDevices()[1].name);

		// Selecting an entry, followed by a looper run, sets SaneManager's current device.
		devices.setSelection(1);
		idleUntil(() -> true);
		assertEquals("net:localhost:test:1", SaneManager.getInstance().getCurrentDevice());
	}

	@Test
	public void scanShowsPictureInColourGrayAndLineArt() throws Exception {
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		// Half the 200 mm width and a quarter of its height, at 50 dpi
		prefs.edit().putString("scan_resolution", "50.0").putFloat("br-x", 0.5f).putFloat("br-y", 0.25f).commit();
		// Each row gives scan_mode and scan_depth; the checks below expect mode 1 to give colour,
		// 2 grey and 3 one-bit line art.
		String[][] modes = { { "1", "8" }, { "2", "8" }, { "3", "1" } };
		for (String[] mode : modes) {
			prefs.edit().putString("scan_mode", mode[0]).putString("scan_depth", mode[1]).commit();
			activity.findViewById(R.id.scanbutton).performClick();
			// The progress dialog is shown while the task runs and is removed once it finishes.
			assertNotNull(dialog(activity, "SCAN_DIALOG"));
			finish(SaneDroidActivity.sScanTask);
			assertNull(dialog(activity, "SCAN_DIALOG"));

			Bitmap scan = shownScan(activity);
			// Half of 200 mm at 50 dpi is 100 / 25.4 × 50 ≈ 196.85, which gives 196 pixels for
			// 8-bit scans; the one-bit scan is expected to be 200 wide.
			assertEquals(mode[1].equals("1") ? 200 : 196, scan.getWidth());
			assertEquals(98, scan.getHeight());
			boolean colour = false, grey = false;
			// Only every 7th row and 3rd column is sampled, which is enough to find a colour or
			// grey pixel.
			for (int y = 0; y < scan.getHeight(); y += 7)
				for (int x = 0; x < scan.getWidth(); x += 3) {
					int p = scan.getPixel(x, y);
					// A pixel counts as colour if any two channels differ, and as grey if red lies
					// strictly between 0 and 255, which line art must never give.
					colour |= Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p);
					grey |= Color.red(p) != 0 && Color.red(p) != 255;
				}
			assertEquals(mode[0].equals("1"), colour);
			assertEquals(!mode[0].equals("3"), grey);
		}
		// Each successful scan adds one to scan_count, so the three modes give 3.
		assertEquals(3, prefs.getInt("scan_count", 0));
	}

	@Test
	public void scanOfUnknownDeviceShowsSaneMessage() throws Exception {
		SaneDroidActivity activity = start();
		// saned does not know this name, so the scan fails with strstatus's text for STATUS_INVAL,
		// yields no bitmap and leaves scan_count unchanged.
		SaneManager.getInstance().setCurrentDevice("net:localhost:nosuch");
		scan(activity);
		assertNull(SaneDroidActivity.sScanTask.getScan());
		assertEquals("Invalid argument", alertMessage(activity));
		assertEquals(0, prefs.getInt("scan_count", 0));
	}

	@Test
	public void cancellingProgressStopsScan() throws Exception {
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		activity.findViewById(R.id.scanbutton).performClick();
		// Cancelling the progress dialog must mark the task cancelled, and the run then ends with
		// a "Scan cancelled" alert and no cancel dialog left open.
		dialog(activity, "SCAN_DIALOG").getDialog().cancel();
		idleUntil(() -> true);
		assertTrue(SaneDroidActivity.sScanTask.isScanCancelled());
		finish(SaneDroidActivity.sScanTask);
		assertEquals("Scan cancelled", alertMessage(activity));
		assertNull(dialog(activity, "CANCEL_DIALOG"));
	}

	@Test
	public void continuousFeederSavesEveryPageUntilEmpty() throws Exception {
		// scan_source 1 selects the feeder with continuous_adf left unset, and the small area
		// keeps each page quick.
		prefs.edit().putString("default_save_dir", folder.getRoot().getPath()).putString("scan_source", "1")
				.putFloat("br-x", 0.2f).putFloat("br-y", 0.2f).commit();
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		activity.findViewById(R.id.scanbutton).performClick();
		ScanSaneTask task = SaneDroidActivity.sScanTask;
		// The UI thread saves the first page and resumes the scan before the scan thread waits
		synchronized (task) {
			idleUntil(() -> folder.getRoot().listFiles().length == 1);
		}
		finish(task);
		assertEquals("Document feeder out of documents", alertMessage(activity));
		File[] pages = folder.getRoot().listFiles();
		// The test backend's feeder supplies ten pages, each saved as a JPEG before the
		// out-of-documents status ends the run.
		assertEquals(10, pages.length);
		for (File page : pages)
			assertTrue(isJpeg(page));
	}

	@Test
	public void feederWithoutContinuousAsksToSaveEachPage() throws Exception {
		prefs.edit().putString("default_save_dir", folder.getRoot().getPath()).putString("scan_source", "1")
				.putBoolean("continuous_adf", false).putFloat("br-x", 0.2f).putFloat("br-y", 0.2f).commit();
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		activity.findViewById(R.id.scanbutton).performClick();
		ScanSaneTask task = SaneDroidActivity.sScanTask;
		// The adf_prompt toast signals that a page waits; each pass of the loop waits for that
		// toast or for the task to finish.
		String prompt = activity.getString(R.string.adf_prompt);
		int pages = 0;
		while (true) {
			idleUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED
					|| prompt.equals(ShadowToast.getTextOfLatestToast()));
			if (task.getStatus() == android.os.AsyncTask.Status.FINISHED)
				break;
			pages++;
			// The user saves the page, then presses Scan for the next one
			shadowOf(activity).clickMenuItem(R.id.menu_save);
			activity.findViewById(R.id.scanbutton).performClick();
		}
		// Ten prompts must match ten saved files.
		assertEquals(10, pages);
		assertEquals(10, folder.getRoot().listFiles().length);
		assertEquals("Document feeder out of documents", alertMessage(activity));
	}

	@Test
	public void saveWritesJpegForEachKindOfRequest() throws Exception {
		prefs.edit().putString("default_save_dir", folder.getRoot().getPath()).commit();
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		scan(activity);
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		File[] saved = folder.getRoot().listFiles();
		assertEquals(1, saved.length);
		// Saved files are named with the sanedroid-image prefix.
		assertTrue(saved[0].getName().startsWith("sanedroid-image "));
		assertTrue(isJpeg(saved[0]));

		// Another app asks for a capture into its own file
		File output = folder.newFile("capture.jpg");
		// An IMAGE_CAPTURE request with an output extra makes save write to that file, return
		// RESULT_OK with its Uri and finish the activity.
		ActivityController<SaneDroidActivity> capture = Robolectric.buildActivity(SaneDroidActivity.class,
				new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(output))).setup();
		capture.get().save();
		assertTrue(isJpeg(output));
		assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
		assertEquals(Uri.fromFile(output), shadowOf(capture.get()).getResultIntent().getData());
		assertTrue(capture.get().isFinishing());

		// A capture into the app's own data folder is refused
		File inside = new File(capture.get().getApplicationInfo().dataDir, "stolen.jpg");
		// An output inside the app's data folder must be refused: nothing is written, an alert
		// starting with the invalid-location text appears, and the activity stays open.
		SaneDroidActivity refused = Robolectric.buildActivity(SaneDroidActivity.class,
				new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(inside))).setup().get();
		refused.save();
		idleUntil(() -> true);
		assertFalse(inside.exists());
		assertTrue(alertMessage(refused).startsWith("Invalid output location"));
		assertFalse(refused.isFinishing());

		// A pick request gets the saved file back
		ActivityController<SaneDroidActivity> pick = Robolectric.buildActivity(SaneDroidActivity.class,
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")).setup();
		// For a GET_CONTENT request, save returns the new file's Uri, and that file lies in the
		// default save folder.
		pick.get().save();
		File picked = new File(shadowOf(pick.get()).getResultIntent().getData().getPath());
		assertEquals(folder.getRoot(), picked.getParentFile());
		assertTrue(isJpeg(picked));
	}

	@Test
	public void shareSendsJpegThroughChooser() throws Exception {
		SaneDroidActivity activity = start();
		refreshDevices(activity);
		scan(activity);
		// Share must start a chooser wrapping a SEND intent of type image/jpeg, whose stream is a
		// file in the Pictures folder, the default save directory here.
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("Pictures", shared.getParentFile().getName());
		assertTrue(isJpeg(shared));
	}

	@Test
	public void scanReachesActivityRecreatedAfterRefresh() throws Exception {
		// The activity is recreated while the scan runs; the task's result must still reach the
		// new instance as the same bitmap object, with the scan dialog gone.
		ActivityController<SaneDroidActivity> controller = Robolectric.buildActivity(SaneDroidActivity.class).setup();
		refreshDevices(controller.get());
		controller.get().findViewById(R.id.scanbutton).performClick();
		controller.recreate();
		finish(SaneDroidActivity.sScanTask);
		assertSame(SaneDroidActivity.sScanTask.getScan(), shownScan(controller.get()));
		assertNull(dialog(controller.get(), "SCAN_DIALOG"));
	}
}
