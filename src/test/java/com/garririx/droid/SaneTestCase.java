package com.garririx.droid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against saned on localhost, which the test JVM's namespace serves
 * (src/test/saned). Every test class shares this one sandbox configuration, since the native
 * libraries bind to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SaneTestCase {

	protected SharedPreferences prefs;

	@Before
	public void pointAtSaned() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("SANE_NET_HOSTS", "localhost").commit();
	}

	/** The process-wide singletons would otherwise outlive each test's application. */
	@After
	public void resetSingletons() throws Exception {
		SaneDroidActivity.sScanTask = null;
		setStatic(SaneDroidActivity.class, "sGetDevicesTask", null);
		setStatic(SaneManager.class, "sInstance", null);
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until done holds, as the UI thread would while a task works. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Chooses Refresh device list and waits for its task. */
	protected static void refreshDevices(SaneDroidActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.refresh_device_list);
		finish((AsyncTask<?, ?, ?>) getStatic(SaneDroidActivity.class, "sGetDevicesTask"));
	}

	/** Presses the scan button and waits for the scan. */
	protected static void scan(SaneDroidActivity activity) throws InterruptedException {
		activity.findViewById(R.id.scanbutton).performClick();
		finish(SaneDroidActivity.sScanTask);
	}

	protected static DialogFragment dialog(SaneDroidActivity activity, String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
