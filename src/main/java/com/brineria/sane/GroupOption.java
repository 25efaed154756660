package com.brineria.sane;

/**
 * Holds no value; it heads the options that follow it.
 */
public class GroupOption extends OptionDescriptor {

  GroupOption() {
    super();
  }
}

// End of file.
