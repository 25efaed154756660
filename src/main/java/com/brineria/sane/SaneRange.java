package com.brineria.sane;

/**
 * The range constraint of an option, filled by native code. For a FixedOption the values are
 * 16.16 fixed point; a quant of 0 means any value in the range.
 */
public class SaneRange {

  // These must match the values in the C structures.
  private int min;
  private int max;
  private int quant;

  /*
   * This class is instantiated from the C code, so the constructor is package private.
   */
  SaneRange() {
    super();
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public int getQuant() {
    return quant;
  }
}

// End of file.
