/*
 * Runs one scan with SimpleSaneScanner on the AsyncTask background thread and returns the finished
 * bitmap, or null with mError set. The scanner calls back into mScanListener: gotPageInfo
 * allocates a bitmap for the page, and each gotLine call fills in rows and publishes progress. The
 * scanner stops when cancelScan on the listener reports the volatile flag set by the task's
 * cancelScan. In ADF mode, which is any scan type other than SINGLE or PREVIEW, pageDone blocks
 * until resumeScan is called, and documentDone turns the end of the document into a no-documents
 * failure.
 */
package com.garririx.droid;

import android.graphics.Bitmap;
import android.util.Log;

import com.garririx.simplescan.SaneUtil;
import com.garririx.simplescan.ScanLine;
import com.garririx.simplescan.ScanOptions;
import com.garririx.simplescan.ScanPageInfo;
import com.garririx.simplescan.SimpleSaneLogger;
import com.garririx.simplescan.SimpleSaneScanListener;
import com.garririx.simplescan.SimpleSaneScanner;
import com.brineria.sane.Sane;

public class ScanSaneTask extends SaneTask<ScanOptions, ScanProgress, Bitmap> {
	private Bitmap					mScan;
	private String					mError;
	/**
	 * The flag is volatile because the UI thread sets it while the scanning thread reads it.
	 */
	private volatile boolean		mCancel	= false;
	private boolean					mResume	= false;
	private ScanPageInfo			mScanInfo;
	private String					mDevice;
	private boolean					mAdf;

	SimpleSaneScanListener			mScanListener	= new SimpleSaneScanListener() {

														@Override
														public void scanFailed(int errorCode, String error) {
															// A failure clears mScan, so doInBackground returns
															// null and the caller reads the reason from
															// getError.
															mError = error;
															mScan = null;
														}

														@Override
														public void documentDone() {
															// In ADF mode the end of the document is reported as
															// STATUS_NO_DOCS, which also sets the result to
															// null.
															if (isAdf())
																scanFailed(Sane.STATUS_NO_DOCS, Sane.strstatus(Sane.STATUS_NO_DOCS));
														}

														@Override
														public void expectPage() {
														}

														@Override
														public void gotPageInfo(int jobId, ScanPageInfo info) {
															mScanInfo = info;
															// In one-bit images each byte carries 8 pixels, so
															// the width is rounded up to a multiple of 8; for
															// example, 1001 becomes 1008.
															if (mScanInfo.getDepth() == 1)
																mScanInfo.setWidth((int) (Math.ceil(mScanInfo.getWidth() / 8.0) * 8));
															mScan = Bitmap.createBitmap(mScanInfo.getWidth(),
																	mScanInfo.getHeight(), Bitmap.Config.ARGB_8888);
														}

														@Override
														public void pageDone(int jobId) {
															synchronized (ScanSaneTask.this) {
																try {
																	// In ADF mode the scanning thread blocks after each
																	// page until resumeScan has set mResume, which may
																	// happen before the wait. Both sides lock the task
																	// object.
																	while (isAdf() && !mResume)
																		ScanSaneTask.this.wait();
																	// The flag is cleared so that the next page waits
																	// for its own resume.
																	mResume = false;
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
															}
														}

														@Override
														public void gotLine(final ScanLine line) {

															// this is not very efficient (depth 1!) but still very
															// readable
															int[] intImgBuf = new int[mScanInfo.getWidth() * line.getNLines()];
															// Every pixel starts as opaque black (alpha FF)
															// before the expand helpers fill it in.
															for (int i = 0; i < intImgBuf.length; i++)
																intImgBuf[i] = 0xFF000000;
															if (mScanInfo.getNumChannels() == 1)
																if (mScanInfo.getDepth() == 1) {
																	// Each packed byte expands to 8 bytes, one for each
																	// pixel, before the grey conversion.
																	byte[] byteImgBuf = new byte[line.getDataLength()
																			* line.getNLines() * 8];
																	SaneUtil.expandBits(byteImgBuf, line.getData(), line
																			.getDataLength()
																			* line.getNLines());
																	SaneUtil.expandGrey(intImgBuf, byteImgBuf,
																			intImgBuf.length);
																} else
																	SaneUtil.expandGrey(intImgBuf, line.getData(), line
																			.getDataLength()
																			* line.getNLines());
															else
																SaneUtil.expandColors(intImgBuf, line.getData(), line
																		.getDataLength()
																		* line.getNLines());
															// Progress is measured to the last row covered; for
															// example, rows 90 to 99 of a 400-row page give
															// (90+10)/400*100 = 25.
															float progress = (float) (line.getNumber() + line
																	.getNLines())
																	/ mScanInfo.getHeight() * 100;
															mScan.setPixels(intImgBuf, 0, mScanInfo.getWidth(), 0,
																	line.getNumber(), mScanInfo.getWidth(), line
																			.getNLines());
															// For images that are not one-bit, the bitmap is cut
															// to the width the scanner reports for the line, so
															// the page width stays the scanner's own. One-bit
															// pages keep their rounded width.
															if (mScanInfo.getDepth() != 1)
																mScan = Bitmap.createBitmap(mScan, 0, 0, line
																		.getWidth(), mScanInfo.getHeight());
															// The published ScanProgress holds the current
															// bitmap object, and that is also the object this
															// listener keeps drawing into.
															publishProgress(new ScanProgress(mScan, progress));
														}

														@Override
														public boolean cancelScan() {
															// The scanner polls this value to decide whether to
															// stop.
															return mCancel;
														}
													};

	SimpleSaneLogger				mLogger			= new SimpleSaneLogger() {

														@Override
														public void log(String message) {
															Log.d("SANEDroid", message);
														}
													};

	public ScanSaneTask(String device, SaneTaskListener<ScanProgress, Bitmap> taskListener) {
		super(taskListener);
		mDevice = device;
	}

	@Override
	protected Bitmap doInBackground(ScanOptions... params) {
		SimpleSaneScanner scanner = new SimpleSaneScanner();
		// Only SINGLE and PREVIEW scans run without the per-page pause.
		mAdf = (params[0].getScanType() != ScanOptions.ScanType.SINGLE)
				&& (params[0].getScanType() != ScanOptions.ScanType.PREVIEW);
		scanner.setListener(mScanListener);
		if (SaneManager.getInstance().isSaneDebug())
			scanner.setLogger(mLogger);
		try {
			scanner.scan(mDevice, params[0]);
		} catch (Exception e) {
			mError = e.getMessage();
			mScan = null;
		} catch (OutOfMemoryError e) {
			mError = e.toString();
			mScan = null;
		}
		return mScan;
	}

	public Bitmap getScan() {
		return mScan;
	}

	public String getError() {
		return mError;
	}

	public void cancelScan() {
		mCancel = true;
	}

	public boolean isScanCancelled() {
		return mCancel;
	}

	public boolean isAdf() {
		return mAdf;
	}
	
	/**
	 * The flag is set and notify is called under the task's lock, which is the same monitor
	 * pageDone waits on, so the blocked scanning thread wakes and moves on to the next page.
	 */
	public void resumeScan() {
		synchronized (this) {
			mResume = true;
			this.notify();
		}
	}
}
