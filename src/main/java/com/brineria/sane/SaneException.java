package com.brineria.sane;

import java.io.IOException;

/*
 * This exception is thrown whenever a SANE exception occurs.
 */
public class SaneException extends IOException {

  /**
   * One of the Sane.STATUS_ codes.
   */
  public final int status;
  
  /*
   * The text holds a SANE status code in decimal form.
   */
  public SaneException(String text) {
    // Example: "9" gives STATUS_IO_ERROR. Text that is not a number throws NumberFormatException
    // here.
    this(Integer.parseInt(text));
  }

  // All of our exceptions are SANE status codes.
  public SaneException(int status_code) {
    this(Sane.strstatus(status_code), status_code);
  }
  
  private SaneException(String text, int status_code) {
    super(text);
    status = status_code;
  }
}

// End of file
