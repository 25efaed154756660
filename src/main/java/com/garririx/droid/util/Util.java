/*
 * Declares three static native methods; the static block loads library util when the class is
 * initialised.
 */
package com.garririx.droid.util;

public class Util 
{
  public static native int openLogFile( String fileName );
  public static native int closeLogFile( int handle );
  public static native int setenv( String name, String val );
  
 
  static
  {
    System.loadLibrary( "util" );
  }
  
}
