/*
 * Mutable holder of scan settings: brightness, contrast, dpi, bit depth, mode, scan type and area.
 * Each one is set and read through plain accessors that do no checking.
 */
package com.garririx.simplescan;

public class ScanOptions {

  /**
   * ADF_FRONT, ADF_BACK and ADF_BOTH are separate constants beside SINGLE and PREVIEW.
   */
  public enum ScanType {
    SINGLE, ADF_FRONT, ADF_BACK, ADF_BOTH, PREVIEW
  };

  public enum ScanMode {
    DEFAULT, COLOR, GRAY, LINEART
  };

  /**
   * Fields start at Java defaults, 0 for the ints and null for mode, type and area, until a setter
   * runs.
   */
  private int mBrightness;
  private int mContrast;
  private int mDpi;
  private ScanMode mScanMode;
  private int mDepth;
  private ScanType mScanType;
  /**
   * Holds the ScanArea by reference, so later changes to that object show through getScanArea().
   */
  private ScanArea mScanArea;

  public int getBrightness() {
    return mBrightness;
  }

  public void setBrightness(int mBrightness) {
    this.mBrightness = mBrightness;
  }

  public int getContrast() {
    return mContrast;
  }

  public void setContrast(int mContrast) {
    this.mContrast = mContrast;
  }

  
  public int getDpi() {
    return mDpi;
  }

  public void setDpi(int mDpi) {
    this.mDpi = mDpi;
  }

  public ScanMode getScanMode() {
    return mScanMode;
  }

  public void setScanMode(ScanMode mScanMode) {
    this.mScanMode = mScanMode;
  }

  public int getDepth() {
    return mDepth;
  }

  public void setDepth(int mDepth) {
    this.mDepth = mDepth;
  }

  public ScanType getScanType() {
    return mScanType;
  }

  public void setScanType(ScanType mScanType) {
    this.mScanType = mScanType;
  }

  public ScanArea getScanArea() {
    return mScanArea;
  }

  public void setScanArea(ScanArea mScanArea) {
    this.mScanArea = mScanArea;
  }
  
  

}
