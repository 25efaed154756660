/*
 * Sets up the SANE native library for the whole process through a singleton built by newInstance;
 * getInstance returns null until newInstance has run. The constructor writes dll.conf, listing the
 * six backends, and epson2.conf into the app's private files directory. initSane copies
 * preferences into environment variables, points SANE_CONFIG_DIR at that same directory and then
 * calls Sane.init. exitSane calls Sane.exit and closes any debug log. The class also caches the
 * discovered device list as JSON in preferences and keeps the name of the current device in memory
 * only.
 */
package com.garririx.droid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garririx.droid.util.Util;
import com.garririx.simplescan.SaneUtil;
import com.brineria.sane.Sane;
import com.brineria.sane.SaneDevice;
import com.brineria.sane.SaneException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class SaneManager {

	public static final String	SANE_DEBUG_DLL				= "SANE_DEBUG_DLL";
	public static final String	SANE_DEBUG_NET				= "SANE_DEBUG_NET";
	public static final String	SANE_DEBUG_PIXMA			= "SANE_DEBUG_PIXMA";
	public static final String	SANE_DEBUG_EPSON2			= "SANE_DEBUG_EPSON2";
	public static final String	SANE_DEBUG_FUJITSU			= "SANE_DEBUG_FUJITSU";
	public static final String	SANE_DEBUG_XEROX_MFP		= "SANE_DEBUG_XEROX_MFP";
	public static final String	SANE_DEBUG_KODAKAIO			= "SANE_DEBUG_KODAKAIO";
	public static final String	SANE_NET_HOSTS				= "SANE_NET_HOSTS";
	public static final String	SANE_NET_TIMEOUT			= "SANE_NET_TIMEOUT";
	public static final String	SANE_CONFIG_DIR				= "SANE_CONFIG_DIR";
	public static final String	LD_LIBRARY_PATH				= "LD_LIBRARY_PATH";
	public static final String	SANE_DEBUG					= "sane_debug";

	private static final String	SANE_CONFIG_FILENAME		= "dll.conf";
	private static final String	SANE_EPSON2_CONFIG_FILENAME	= "epson2.conf";

	public static final String	APPLICATION_PREFERENCES		= "preferences";
	public static final String	CACHED_DEVICE_LIST			= "device_list";

	public static final String	TAG							= SaneManager.class.getName();

	private static SaneManager	sInstance					= null;

	public Context				mContext;

	private boolean				mSaneDebug;
	/**
	 * These names become the lines of dll.conf, one per line and in this order.
	 */
	private String[]			mBackends					= new String[] { "net", "pixma", "epson2", "fujitsu",
			"xerox_mfp", "kodakaio" };
	/**
	 * -1 means no debug log file is open.
	 */
	private int					mSaneDebugFileDescriptor;
	private String				mCurrentDevice				= null;

	private SharedPreferences	mPreferences;

	static {
		// The native library is loaded when the class is first used, before any Sane call can be
		// made.
		System.loadLibrary("sane");
	}

	private SaneManager(Context context) {
		mSaneDebugFileDescriptor = -1;
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		writeSaneConf();
		writeEpson2Conf();
	}

	/**
	 * Synchronisation ensures that two first calls create only one instance. The application
	 * context is kept so that no activity is held, and the context passed on later calls is
	 * ignored.
	 */
	public static synchronized SaneManager newInstance(Context context) {
		if (SaneManager.getInstance() == null) {
			sInstance = new SaneManager(context.getApplicationContext());
		}
		return SaneManager.getInstance();
	}

	public static SaneManager getInstance() {
		return sInstance;
	}

	public boolean isDebug() {
		// The application context must be a SaneDroidApplication, or this cast throws.
		return ((SaneDroidApplication) mContext).isDebuggable();
	}

	public String getSaneVersion() {
		return SaneUtil.version(Sane.getVersionCode());
	}

	public String getSaneNetHosts() {
		return System.getenv().get(SANE_NET_HOSTS);
	}

	public void setSaneNetHosts(String saneNetHosts) {
		Util.setenv(SANE_NET_HOSTS, saneNetHosts);
	}

	public String getSaneNetTimeout() {
		return System.getenv().get(SANE_NET_TIMEOUT);
	}

	public void setSaneNetTimeout(String saneNetTimeout) {
		Util.setenv(SANE_NET_TIMEOUT, saneNetTimeout);
	}

	public String getSaneDebugDll() {
		return System.getenv().get(SANE_DEBUG_DLL);
	}

	public void setSaneDebugDll(String saneDebugDll) {
		Util.setenv(SANE_DEBUG_DLL, saneDebugDll);
	}

	public String getSaneDebugNet() {
		return System.getenv().get(SANE_DEBUG_NET);
	}

	public void setSaneDebugNet(String saneDebugNet) {
		Util.setenv(SANE_DEBUG_NET, saneDebugNet);
	}

	public String getSaneDebugPixma() {
		return System.getenv().get(SANE_DEBUG_PIXMA);
	}

	public void setSaneDebugPixma(String saneDebugPixma) {
		Util.setenv(SANE_DEBUG_PIXMA, saneDebugPixma);
	}

	public String getSaneDebugEpson2() {
		return System.getenv().get(SANE_DEBUG_EPSON2);
	}

	public void setSaneDebugEpson2(String saneDebugEpson2) {
		Util.setenv(SANE_DEBUG_EPSON2, saneDebugEpson2);
	}

	public String getSaneDebugFujitsu() {
		return System.getenv().get(SANE_DEBUG_FUJITSU);
	}

	public void setSaneDebugFujitsu(String saneDebugFujitsu) {
		Util.setenv(SANE_DEBUG_FUJITSU, saneDebugFujitsu);
	}

	public String getSaneDebugXeroxMfp() {
		return System.getenv().get(SANE_DEBUG_XEROX_MFP);
	}

	public void setSaneDebugXeroxMfp(String saneDebugXeroxMfp) {
		Util.setenv(SANE_DEBUG_XEROX_MFP, saneDebugXeroxMfp);
	}

	public String getSaneDebugKodakaio() {
		return System.getenv().get(SANE_DEBUG_KODAKAIO);
	}

	public void setSaneDebugKodakaio(String saneDebugKodakaio) {
		Util.setenv(SANE_DEBUG_KODAKAIO, saneDebugKodakaio);
	}

	public boolean isSaneDebug() {
		return mSaneDebug;
	}

	/**
	 * Enabling debug opens the log file and sets each backend's debug level from preferences (for
	 * example, pixma defaults to 21). Disabling debug only clears the flag and leaves the
	 * environment variables as they were.
	 */
	public void setSaneDebug(boolean saneDebug) {
		mSaneDebug = saneDebug;
		if (isSaneDebug()) {
			File root = Environment.getExternalStorageDirectory();
			// The default log path is sanedroid.log in the root of external storage.
			initialiseDebugFile(mPreferences.getString("debug_file", root + "/sanedroid.log"));
			setSaneDebugDll(mPreferences.getString(SANE_DEBUG_DLL, "128"));
			setSaneDebugNet(mPreferences.getString(SANE_DEBUG_NET, "128"));
			setSaneDebugPixma(mPreferences.getString(SANE_DEBUG_PIXMA, "21"));
			setSaneDebugEpson2(mPreferences.getString(SANE_DEBUG_EPSON2, "128"));
			setSaneDebugFujitsu(mPreferences.getString(SANE_DEBUG_FUJITSU, "20"));
			setSaneDebugXeroxMfp(mPreferences.getString(SANE_DEBUG_XEROX_MFP, "4"));
			setSaneDebugKodakaio(mPreferences.getString(SANE_DEBUG_KODAKAIO, "128"));
		}
	}

	public String getSaneConfigDir() {
		return System.getenv().get(SANE_CONFIG_DIR);
	}

	public void setSaneConfigDir(String saneConfigDir) {
		Util.setenv(SANE_CONFIG_DIR, saneConfigDir);
	}

	public String getLdLibraryPath() {
		return System.getenv().get(LD_LIBRARY_PATH);
	}

	public void setLdLibraryPath(String ldLibraryPath) {
		Util.setenv(LD_LIBRARY_PATH, ldLibraryPath);
	}

	public void writeSaneConf() {
		try {
			// MODE_PRIVATE overwrites the file on every call, so the backend list is rewritten
			// each time a manager is built. Failures are only shown as a toast.
			FileOutputStream fos = mContext.openFileOutput(SANE_CONFIG_FILENAME, Context.MODE_PRIVATE);
			PrintStream ps = new PrintStream(fos);
			for (String backend : mBackends) {
				ps.print(backend);
				ps.println();
			}
			fos.close();
		} catch (Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void writeEpson2Conf() {
		try {
			FileOutputStream fos = mContext.openFileOutput(SANE_EPSON2_CONFIG_FILENAME, Context.MODE_PRIVATE);
			PrintStream ps = new PrintStream(fos);
			// The epson2 configuration is a single line, "net autodiscovery".
			ps.print("net autodiscovery");
			ps.println();
			fos.close();
		} catch (Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void initialiseDebugFile(final String filename) {
		try {
			// A log file is opened only when the build is not debuggable; otherwise the descriptor
			// stays -1.
			if (!isDebug())
				mSaneDebugFileDescriptor = Util.openLogFile(filename);
		} catch (Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void initSane() {
		// With readAgain set to false, the XML defaults are applied only if they have never been
		// applied before, so values the user has changed are kept.
		PreferenceManager.setDefaultValues(mContext, R.xml.preferences, false);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		setSaneNetHosts(mPreferences.getString(SANE_NET_HOSTS, ""));
		setSaneNetTimeout(mPreferences.getString(SANE_NET_TIMEOUT, "60"));
		setSaneDebug(mPreferences.getBoolean(SANE_DEBUG, false));
		// The environment must be in place before Sane.init. The config directory is the files
		// directory, where the constructor wrote dll.conf and epson2.conf.
		setSaneConfigDir(mContext.getFilesDir().toString());
		setLdLibraryPath(mContext.getApplicationInfo().dataDir + "/lib");
		try {
			// A failed init is only reported as a toast; callers carry on without knowing it
			// failed.
			Sane.init();
		} catch (SaneException e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void exitSane() {
		Sane.exit();
		// The log is closed only for non-debuggable builds, which matches where
		// initialiseDebugFile opened it, and the descriptor is reset so that no stale value
		// remains.
		if (isSaneDebug()) {
			if (!isDebug())
				Util.closeLogFile(mSaneDebugFileDescriptor);
			mSaneDebugFileDescriptor = -1;
		}
	}

	public void cacheDevices(SaneDevice[] devices) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// The whole array is serialised to JSON by Gson and stored under device_list, replacing
		// any earlier cache.
		editor.putString(CACHED_DEVICE_LIST, new Gson().toJson(devices));
		editor.commit();
	}

	public SaneDevice[] getDevices() {
		// When nothing has been cached yet, the "[]" default gives back an empty array rather than
		// null.
		return new Gson().fromJson(mPreferences.getString(CACHED_DEVICE_LIST, "[]"), SaneDevice[].class);
	}

	public String getCurrentDevice() {
		return mCurrentDevice;
	}

	public void setCurrentDevice(String device) {
		mCurrentDevice = device;
	}
}
