package com.brineria.sane;

/*
 * This interface permits callback for authorization of resources.
 */
public interface SaneAuthorization {

  /**
   * Called with a resource name; returns the login to use for it.
   */
  public SaneCredentials getCredentials(String resource);
  
}
