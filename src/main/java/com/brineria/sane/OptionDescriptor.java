package com.brineria.sane;

public class OptionDescriptor {

  // These must match the values in the C structures.
  private long ptr;
  /**
   * Filled by native code. Keep the names and types of these fields unchanged.
   */
  private long handle;
  private String name;
  private String title;
  private String desc;
  private int unit;
  private int size;
  private int cap;
  private int n;
  private Object[] elements;
  private SaneRange range;

  /*
   * This class is instantiated from the C code, so the only entry point is the
   * constructor. But we don't want to make it public, since we don't want
   * anyone from outside the package to instantiate this, so we make it package
   * private.
   */
  OptionDescriptor() {
    super();
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return desc;
  }

  /**
   * Compare the result with the Sane.UNIT_ constants.
   */
  public int getUnit() {
    return unit;
  }

  /**
   * A bit set; test it with Sane.CAP_ masks, for example (getCap() & Sane.CAP_INACTIVE) != 0.
   */
  public int getCap() {
    return cap;
  }

  public int getSize() {
    return size;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public Object[] getElements() {
    return elements;
  }

  public SaneRange getRange() {
    return range;
  }

  /**
   * Only meaningful when getCap includes Sane.CAP_AUTOMATIC.
   */
  public native void setAutomatic() throws SaneException;

}

// End of file.
