package com.brineria.sane;

/**
 * A single string value, unlike the array values of the other types.
 */
public class StringOption extends OptionDescriptor {

  StringOption() {
    super();
  }

  public native String getValue() throws SaneException;

  /*
   * returns new info flags, see Sane.INFO_ values
   */
  public native int setValue(String value) throws SaneException;
}

// End of file.
