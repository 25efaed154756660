/*
 * Carries one block of scanned data for SimpleSaneScanListener.gotLine: its number, line count,
 * width, depth, channel and raw bytes.
 */
package com.garririx.simplescan;

public class ScanLine {

    private int mNumber;
    /**
     * mNumber and mNLines are independent ints, and nothing here ties one to the other.
     */
    private int mNLines;
    private int mWidth;
    private int mDepth;
    private int mChannel;
    /**
     * Stored by reference and not copied, so later writes to the caller's array show through
     * getData().
     */
    private byte[] mData;
    /**
     * Kept separately from mData and never checked against mData.length, so the two can disagree.
     */
    private int mDataLength;
    
    public int getNumber() {
      return mNumber;
    }
    
    public void setNumber(int mNumber) {
      this.mNumber = mNumber;
    }
    
    public int getNLines() {
      return mNLines;
    }

    public void setNLines(int mNLines) {
      this.mNLines = mNLines;
    }
    
    public int getWidth() {
      return mWidth;
    }
    
    public void setWidth(int mWidth) {
      this.mWidth = mWidth;
    }
    
    public int getDepth() {
      return mDepth;
    }
    
    public void setDepth(int mDepth) {
      this.mDepth = mDepth;
    }
    
    public int getChannel() {
      return mChannel;
    }
    
    public void setChannel(int mChannel) {
      this.mChannel = mChannel;
    }
    
    public byte[] getData() {
      return mData;
    }
    
    public void setData(byte[] mData) {
      this.mData = mData;
    }
    
    public int getDataLength() {
      return mDataLength;
    }
   
    public void setDataLength(int mDataLength) {
      this.mDataLength = mDataLength;
    }
    
}
