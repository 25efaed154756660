package com.brineria.sane;

/**
 * Values come as an array, one entry per option element.
 */
public class IntegerOption extends OptionDescriptor {

  IntegerOption() {
    super();
  }

  public native int[] getValues() throws SaneException;

  /*
   * returns new info flags, see Sane.INFO_ values
   */
  public native int setValues(int[] values) throws SaneException;
}

// End of file.
