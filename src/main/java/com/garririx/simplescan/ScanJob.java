/*
 * Mutable holder that pairs an int id and a device string with the ScanOptions to scan with. Its
 * fields are public and also have accessors.
 */
package com.garririx.simplescan;

public class ScanJob {
  
  public int mId;
  public String mDevice;
  public ScanOptions mOptions;

  public int getId() {
    return mId;
  }
  public void setId(int id) {
    this.mId = id;
  }
  public String getDevice() {
    return mDevice;
  }
  public void setDevice(String device) {
    this.mDevice = device;
  }
  public ScanOptions getOptions() {
    return mOptions;
  }
  public void setOptions(ScanOptions options) {
    this.mOptions = options;
  }

  
  
}
