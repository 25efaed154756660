package com.brineria.sane;

/**
 * Values are 16.16 fixed point; convert them with SaneUtil.fix and unfix.
 */
public class FixedOption extends OptionDescriptor {

  FixedOption() {
    super();
  }

  public native int[] getValues() throws SaneException;

  /*
   * returns new info flags, see Sane.INFO_ values
   */
  public native int setValues(int[] values) throws SaneException;

}

// End of file.
