/*
 * Holds a username and password as two public, mutable fields.
 */
package com.brineria.sane;

public class SaneCredentials {

  public String username;
  public String password;

}
