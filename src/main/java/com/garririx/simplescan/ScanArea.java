/*
 * Holds a scan rectangle's corners, defaulting to (0,0) and (100,100), plus an enum with two area
 * kinds.
 */
package com.garririx.simplescan;

public class ScanArea {

    public enum ScanAreaEnum {
        FULL_PLATEN,
        CUSTOM
    }
    
    public int tl_x;
    public int tl_y;
    public int br_x;
    public int br_y;
    
    public ScanArea() {
      tl_x = 0;
      tl_y = 0;
      br_x = 100;
      br_y = 100;
    }
}
