package com.brineria.sane;

/**
 * Public fields filled by native code; their names must stay unchanged.
 */
public class SaneParameters {

  // These must match the values in the C structures.
  
  public int format;
  /**
   * false while more frames of the same image follow, as with separate red, green and blue frames.
   */
  public boolean last_frame;
  public int bytes_per_line;
  public int pixels_per_line;
  /**
   * May be -1 when the backend does not know the line count in advance.
   */
  public int lines;
  public int depth;

  /*
   * This class is instantiated from the C code, so the only entry point is the
   * constructor. But we don't want to make it public, since we don't want
   * anyone from outside the package to instantiate this, so we make it package
   * private.
   */
  SaneParameters() {
    super();
  }
}
