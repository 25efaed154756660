/*
 * Shows a low-resolution colour preview of the whole scan bed in a window sized to 90% of the
 * screen and lets the user drag a crop rectangle over it. The crop is stored in preferences as
 * fractions of the preview image under the keys tl-x, tl-y, br-x and br-y. The next preview reads
 * those fractions back to place its starting rectangle, so the stored crop does not depend on the
 * preview's pixel size. The overridden getScanOptions and displayScan supply this screen's scan
 * settings and its result display, and ok saves the crop and closes the activity.
 */
package com.garririx.droid;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.garririx.simplescan.ScanArea;
import com.garririx.simplescan.ScanOptions;

@SuppressLint("NewApi")
public class SaneDroidPreviewActivity extends SaneDroidActivity {

	private CropView	mCropView	= null;

	public SaneDroidPreviewActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The window takes 90% of the display in each direction and is then rounded, so a
		// 1080x1920 display gives a 972x1728 window.
		params.height = Math.round(size.y * 0.9f);
		params.width = Math.round(size.x * 0.9f);
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		// The inherited static task is cleared only on a fresh start, so no task left over from an
		// earlier activity carries over, while a recreated activity keeps its running scan; this
		// has to happen before super.onCreate runs.
		if (savedInstanceState == null)
			sScanTask = null;
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_scan_area);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, yet true is returned, and super is not called.
		return true;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.crop_activity;
	}

	@Override
	protected ScanOptions getScanOptions() {
		ScanOptions options = new ScanOptions();
		// The preview uses 30 dpi, 8-bit colour and the PREVIEW scan type, which ScanSaneTask
		// treats as a single-page (non-ADF) scan.
		options.setDpi(30);
		options.setDepth(8);
		options.setScanMode(ScanOptions.ScanMode.COLOR);
		options.setScanType(ScanOptions.ScanType.PREVIEW);
		ScanArea scanArea = new ScanArea();
		scanArea.tl_x = 0;
		scanArea.tl_y = 0;
		scanArea.br_x = 100;
		scanArea.br_y = 100;
		options.setScanArea(scanArea);
		return options;
	}

	@Override
	protected void displayScan(Bitmap bmap) {
		// A missing or empty preview brings back the scan button and hides OK, so ok can only be
		// pressed once mCropView has been initialised with a real image.
		if ((bmap == null) || (bmap.getWidth() == 0) || (bmap.getHeight() == 0)) {
			findViewById(R.id.scanbutton).setVisibility(View.VISIBLE);
			findViewById(R.id.ok).setVisibility(View.GONE);
		} else {
			if (mCropView == null)
				mCropView = (CropView) findViewById(R.id.scanView);
			ScanArea scanArea = new ScanArea();
			// Stored fractions are scaled to this bitmap's pixels and truncated; with a
			// 250-pixel-wide preview and tl-x 0.1 the left edge is 25, and the defaults of 0 and 1
			// select the whole image.
			scanArea.tl_x = (int) (bmap.getWidth() * mPreferences.getFloat("tl-x", 0.0f));
			scanArea.tl_y = (int) (bmap.getHeight() * mPreferences.getFloat("tl-y", 0.0f));
			scanArea.br_x = (int) (bmap.getWidth() * mPreferences.getFloat("br-x", 1.0f));
			scanArea.br_y = (int) (bmap.getHeight() * mPreferences.getFloat("br-y", 1.0f));
			RectF cropBounds = new RectF(scanArea.tl_x, scanArea.tl_y, scanArea.br_x, scanArea.br_y);
			RectF imgBounds = new RectF(0, 0, bmap.getWidth(), bmap.getHeight());
			mCropView.initialize(bmap, cropBounds, imgBounds, 0);
			findViewById(R.id.scanbutton).setVisibility(View.GONE);
			findViewById(R.id.ok).setVisibility(View.VISIBLE);
		}
	}

	private void setScanArea(float tl_x, float tl_y, float br_x, float br_y) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putFloat("tl-x", tl_x);
		editor.putFloat("tl-y", tl_y);
		editor.putFloat("br-x", br_x);
		editor.putFloat("br-y", br_y);
		// commit writes synchronously, so the values are stored before ok calls finish.
		editor.commit();
	}

	public void ok(View view) {
		RectF crop = mCropView.getCrop();
		RectF photo = mCropView.getPhoto();

		// Dividing by the photo size turns pixel edges back into fractions; a left edge of 50 on a
		// 250-wide photo is stored as 0.2.
		setScanArea(crop.left / photo.width(), crop.top / photo.height(), crop.right / photo.width(), crop.bottom
				/ photo.height());
		finish();
	}

	public void cancel(View view) {
		finish();
	}
}
