package com.brineria.sane;

import java.util.ResourceBundle;

/*
 * This is a class that has the constants and static native methods that are
 * used to interface to the SANE library itself.
 */

public class Sane {

  static {
    // Runs when the class is first used, so every native method below can be called after that.
    System.loadLibrary("JSane");
  }
  
  private static SaneAuthorization auth;
  private static ResourceBundle resources;
  /**
   * Nothing in this class assigns it; decode it with SaneUtil.version.
   */
  private static int version_code;

  /*
   * Construction is private, since there is no need to instantiate a Sane
   * object.
   */
  private Sane() {
  }

  public static void setAuthorizer(SaneAuthorization authorizer) {
    auth = authorizer;
  }

  public static int getVersionCode() {
    return version_code;
  }

  /**
   * Must be called before getDevices or open.
   */
  public static native void init() throws SaneException;
  
  /**
   * Close open scanners before calling this.
   */
  public static native void exit();

  public static native SaneDevice[] getDevices(boolean localOnly) throws SaneException;
  
  public static native SaneScanner open(String device) throws SaneException;

  /**
   * SaneException uses this to build its message.
   */
  public static native String strstatus(int status);
  
  
  // Status codes
  public static final int  STATUS_GOOD          = 0;    /* everything A-OK */
  /**
   * The numbering follows the SANE status codes. SaneException.status holds one of these values.
   */
  public static final int  STATUS_UNSUPPORTED   = 1;    /* operation is not supported */
  public static final int  STATUS_CANCELLED     = 2;    /* operation was cancelled */
  public static final int  STATUS_DEVICE_BUSY   = 3;    /* device is busy; try again later */
  public static final int  STATUS_INVAL         = 4;    /* data is invalid (includes no dev at open) */
  public static final int  STATUS_EOF           = 5;    /* no more data available (end-of-file) */
  public static final int  STATUS_JAMMED        = 6;    /* document feeder jammed */
  public static final int  STATUS_NO_DOCS       = 7;    /* document feeder out of documents */
  public static final int  STATUS_COVER_OPEN    = 8;    /* scanner cover is open */
  public static final int  STATUS_IO_ERROR      = 9;    /* error during device I/O */
  public static final int  STATUS_NO_MEM        = 10;   /* out of memory */
  public static final int  STATUS_ACCESS_DENIED = 11;   /* access to resource has been denied */

  
  // Value types
  public static final int TYPE_BOOL   = 0;
  /**
   * Each type matches one subclass: BooleanOption, IntegerOption, FixedOption, StringOption,
   * ButtonOption or GroupOption.
   */
  public static final int TYPE_INT    = 1;
  public static final int TYPE_FIXED  = 2;
  public static final int TYPE_STRING = 3;
  public static final int TYPE_BUTTON = 4;
  public static final int TYPE_GROUP  = 5;
  
  // Units, used for interpreting value data
  public static final int UNIT_NONE       = 0;
  public static final int UNIT_PIXEL      = 1;
  public static final int UNIT_BIT        = 2;
  public static final int UNIT_MM         = 3;
  public static final int UNIT_DPI        = 4;
  public static final int UNIT_PERCENT    = 5;
  public static final int UNIT_MICROSECOND= 6;

  // Capabilities
  public static final int CAP_SOFT_SELECT   = (1 << 0);
  /**
   * Bits that combine in OptionDescriptor.getCap.
   */
  public static final int CAP_HARD_SELECT   = (1 << 1);
  public static final int CAP_SOFT_DETECT   = (1 << 2);
  public static final int CAP_EMULATED      = (1 << 3);
  public static final int CAP_AUTOMATIC     = (1 << 4);
  public static final int CAP_INACTIVE      = (1 << 5);
  public static final int CAP_ADVANCED      = (1 << 6);
  public static final int CAP_ALWAYS_SETTABLE = (1 << 7);
  
  
  // Info results from setting option
  public static final int INFO_INEXACT         = (1 << 0);
  /**
   * Bits that combine in the value returned by setValues, setValue and pressButton. RELOAD_OPTIONS
   * means the descriptors must be fetched again; RELOAD_PARAMS means the scan parameters must be
   * fetched again.
   */
  public static final int INFO_RELOAD_OPTIONS  = (1 << 1);
  public static final int INFO_RELOAD_PARAMS   = (1 << 2);
  
  // Frame/channel types
  public static final int FRAME_GRAY = 0;
  /**
   * Values of SaneParameters.format. RED, GREEN and BLUE are the values SaneUtil.expandColor
   * accepts.
   */
  public static final int FRAME_RGB = 1;
  public static final int FRAME_RED = 2;
  public static final int FRAME_GREEN = 3;
  public static final int FRAME_BLUE = 4;

  
}
