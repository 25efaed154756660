package com.brineria.sane;

/**
 * Holds no value; pressing it may still change other options.
 */
public class ButtonOption extends OptionDescriptor {

  ButtonOption() {
    super();
  }

  /*
   * returns new info flags, see Sane.INFO_ values
   */
  public native int pressButton() throws SaneException;
}

// End of file.
