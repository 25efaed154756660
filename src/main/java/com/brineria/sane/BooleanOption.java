package com.brineria.sane;

/**
 * Values come as an array, one entry per option element.
 */
public class BooleanOption extends OptionDescriptor {

  BooleanOption() {
    super();
  }

  public native boolean[] getValues() throws SaneException;

  /*
   * returns new info flags, see Sane.INFO_ values
   */
  public native int setValues(boolean[] values) throws SaneException;
}

// End of file.
