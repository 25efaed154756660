/*
 * A mutable pair holding the bitmap built so far and the percentage of rows done (0 to 100), which
 * ScanSaneTask sends through publishProgress.
 */
package com.garririx.droid;

import android.graphics.Bitmap;

public class ScanProgress {
	private Bitmap	mBitmap;
	private float	mProgress;

	public ScanProgress(Bitmap bitmap, float progress) {
		mBitmap = bitmap;
		mProgress = progress;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		mProgress = progress;
	}

}
