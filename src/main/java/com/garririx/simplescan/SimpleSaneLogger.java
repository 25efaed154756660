/*
 * Single-method sink for text messages; implementations choose their destination.
 */
package com.garririx.simplescan;

public interface SimpleSaneLogger {

  void log(String message);
 
}
