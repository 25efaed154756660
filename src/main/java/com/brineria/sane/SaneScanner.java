package com.brineria.sane;

/*
 * This is the wrapper class for the SANE handle.  It encapsulates the
 * start, close, read, and cancel native methods.
 */

public class SaneScanner {

  /**
   * Native state for this open scanner; it is not used after close.
   */
  private long handle;
  private long option_descriptors;

  /*
   * This class can only be instantiated from the native code, so the 
   * constructor should be package private.
   */
  SaneScanner() {
    super();
  }

  /**
   * Starts one frame. Get the parameters after this for exact values.
   */
  public native void start() throws SaneException;

  public native void cancel();

  public native void close();

  /**
   * true asks for non-blocking reads.
   */
  public native void set_io_mode(boolean b) throws SaneException;
  
  /**
   * Returns how many bytes it placed in b, starting at offset.
   */
  public native int read(Object b, int offset, int len) throws SaneException;

  public native SaneParameters get_parameters() throws SaneException;
  
  /**
   * Fetch these again after a setter returns Sane.INFO_RELOAD_OPTIONS.
   */
  public native OptionDescriptor[] get_option_descriptors()
      throws SaneException;
  
}

// End of file.
