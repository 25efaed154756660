/*
 * Converts SANE data: it unpacks the version code, converts 16.16 fixed-point numbers, and expands
 * raw scan bytes into pixels, either 0/255 bytes from 1-bit data or 0xRRGGBB ints.
 */
package com.garririx.simplescan;

import com.brineria.sane.Sane;

public class SaneUtil
{
  /**
   * With 16 fractional bits, 1.0 is stored as 65536.
   */
  public static int FIXED_SCALE_SHIFT = 16;
  
  /**
   * Major is kept in bits 24-31, minor in 16-23 and build in 0-15. 0x01000013 gives 1, 0 and 19,
   * so version() returns "1.0.19".
   */
  public static int versionMajor(int version) {
    return (version >> 24) & 0xff;
  }
  
  public static int versionMinor(int version) {
    return (version >> 16) & 0xff;
  }
  
  public static int versionBuild(int version) {
    return (version >> 0) & 0xffff;
  }
  
  public static String version(int version) {
    return versionMajor(version) + "." + versionMinor(version) + "." + versionBuild(version);
  }
  
  
  /**
   * fix(1.5) is 98304 and unfix(98304) is 1.5. The cast truncates toward zero.
   */
  public static int fix (double d) {
    return (int) (d * (1 << FIXED_SCALE_SHIFT));  
  }
  
  public static double unfix (int i) {
    return ((double) i) / (1 << FIXED_SCALE_SHIFT);  
  }

  
  
  /**
   * Each input byte fills 8 output bytes, so dataBuf needs iLen*8 entries. The high bit lands
   * first; a set bit becomes 0 and a clear bit 255, so 0x80 yields 0 followed by seven 255s.
   */
  public static void expandBits(byte[] dataBuf, byte[] imgBuf, int iLen) {
    for (int i = 0; i < iLen; ++i) {
        byte b = imgBuf[i];
        for (int j = 7; j >= 0; --j) { 
           dataBuf[(i*8)+j] = (byte) (((b & 1) != 0) ? 0 : 255);
           b = (byte) (b >> 1);
        }
    }
  }
  
  /**
   * Replaces one channel and keeps the other two. frame is Sane.FRAME_RED, FRAME_GREEN or
   * FRAME_BLUE; other values change nothing.
   */
  public static void expandColor(int[] imgBuf, byte[] dataBuf, int len, int frame) {

        // Masking with 0xFF stops negative bytes from sign-extending into the other channels.
        if (frame == Sane.FRAME_RED) {
            // imgBuf = single line of data (red preplaced)
            // dataBuf = single line of data

            // 0xFF0000=16,711,680
            // 0x0000FF=255
            // 0x00FF00=65,280

            int d;
            for (d = 0; d < len; d++){
                imgBuf[d] = ((imgBuf[d] & ~0xFF0000)
                        | ((dataBuf[d] & 0xFF) << 16));
            }
        } else if (frame == Sane.FRAME_GREEN) {

            int d;
            for (d = 0; d < len; d++) {
            	// 65,280 is green
                imgBuf[d] = ((imgBuf[d] & ~0x00FF00)
                        | ((dataBuf[d] & 0xFF) << 8));
            }
        } else if (frame == Sane.FRAME_BLUE) {

            int d;
            for (d = 0; d < len; d++) {
            	//255 is the blue
                imgBuf[d] = ((imgBuf[d] & ~0x0000FF)
                        | (dataBuf[d] & 0xFF));
            }
        }
  }

  /**
   * Treats the bytes as R,G,B triples, one int per triple, and ORs them in, so the target bits
   * must start at zero. For example, 12 34 56 gives 0x123456.
   */
  public static void expandColors(int[] imgBuf, byte[] dataBuf, int len) {
        int w = 0;
        for (int i = 0; i < len; i += 3) {
            imgBuf[w++] |= 
               ((dataBuf[i] & 0xFF) << 16)|
               ((dataBuf[i + 1] & 0xFF) << 8)|
               (dataBuf[i + 2] & 0xFF);
        }
  }
  
   /**
    * Copies each gray byte into all three channels, so 0x80 ORs in 0x808080.
    */
   public static void expandGrey(int[] imgBuf, byte[] dataBuf, int len) {
        for (int i = 0; i < len; i++) {
            imgBuf[i] |= 
               ((dataBuf[i] & 0xFF) << 16)|
               ((dataBuf[i] & 0xFF) << 8)|
               (dataBuf[i] & 0xFF);
        }
  }
  
 
}
