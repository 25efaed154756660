package com.brineria.sane;

/**
 * The fields are public and filled by native code. Sane.open takes a device name.
 */
public class SaneDevice {

  // These must match the values in the C structures.
  public String name;
  public String vendor;
  public String model;
  public String type;

  /*
   * This class is instantiated from the C code, so the only entry point is the
   * constructor. But we don't want to make it public, since we don't want
   * anyone from outside the package to instantiate this, so we make it package
   * private.
   */
  SaneDevice() {
    super();
  }
}

// End of file.
