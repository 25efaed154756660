/*
 * Describes one scanned page: width, height, depth, channel count, dpi and device. It is the type
 * handed to SimpleSaneScanListener.gotPageInfo along with a job id.
 */
package com.garririx.simplescan;

public class ScanPageInfo {
    
    public int mWidth;
    public int mHeight;
    public int mDepth;
    /**
     * The channel count and depth are plain ints that are never checked here.
     */
    public int mNumChannels;
    /**
     * A double, unlike the int dpi that ScanOptions stores.
     */
    public double mDpi;
    public String mDevice;

    public int getWidth() {
      return mWidth;
    }

    public void setWidth(int width) {
      this.mWidth = width;
    }

    public int getHeight() {
      return mHeight;
    }

    public void setHeight(int height) {
      this.mHeight = height;
    }

    public int getDepth() {
      return mDepth;
    }

    public void setDepth(int depth) {
      this.mDepth = depth;
    }

    public int getNumChannels() {
      return mNumChannels;
    }

    public void setNumChannels(int numChannels) {
      this.mNumChannels = numChannels;
    }

    public double getDpi() {
      return mDpi;
    }

    public void setDpi(double dpi) {
      this.mDpi = dpi;
    }

    public String getDevice() {
      return mDevice;
    }

    public void setDevice(String device) {
      this.mDevice = device;
    }

   
    
}
