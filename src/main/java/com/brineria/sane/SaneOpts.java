/*
 * Collects SANE's standard option names, common scan-mode values and standard button titles as
 * string constants. Code uses them to pick options out of the descriptors a scanner returns by
 * comparing text. The class holds only constants. Names pair with OptionDescriptor.getName(),
 * titles with getTitle(), and the mode values with the text of the mode option.
 */
package com.brineria.sane;

/*
 * This is a class that has the constants that are used to parse strings
 * retrieved in the options from the devices.
 */

public class SaneOpts {
  
  /*------------------------------------------------------------------------*/
  /* Standard option names */
  public static final String SANE_NAME_NUM_OPTIONS = "";
  /**
   * The combined resolution name and the per-axis x- and y- names are distinct strings, so a
   * search for one never matches the others.
   */
  public static final String SANE_NAME_SCAN_RESOLUTION = "resolution";
  public static final String SANE_NAME_SCAN_X_RESOLUTION = "x-resolution";
  public static final String SANE_NAME_SCAN_Y_RESOLUTION = "y-resolution";
  public static final String SANE_NAME_GRAY_PREVIEW = "preview-in-gray";
  public static final String SANE_NAME_BIT_DEPTH = "depth";
  /**
   * The mode option takes one of the SANE_VALUE_SCAN_MODE_ strings further down as its text value.
   */
  public static final String SANE_NAME_SCAN_MODE = "mode";
  public static final String SANE_NAME_SCAN_SPEED = "speed";
  public static final String SANE_NAME_SCAN_SOURCE = "source";
  public static final String SANE_NAME_BACKTRACK = "backtrack";
  /**
   * The four corner names each address one coordinate of the scan window, so describing one area
   * takes all four, the same split ScanArea keeps in its tl_x, tl_y, br_x and br_y fields.
   */
  public static final String SANE_NAME_SCAN_TL_X = "tl-x";
  public static final String SANE_NAME_SCAN_TL_Y = "tl-y";
  public static final String SANE_NAME_SCAN_BR_X = "br-x";
  public static final String SANE_NAME_SCAN_BR_Y = "br-y";
  public static final String SANE_NAME_SELECT_EXPOSURE_TIME = "select-exposure-time";
  public static final String SANE_NAME_SELECT_LAMP_DENSITY = "select-lamp-density";
  /**
   * Names ending in -r, -g and -b are the per-channel forms of the same name without the suffix.
   * The pattern repeats for the calibration exposure, white level, shadow, highlight and analog
   * gamma names.
   */
  public static final String SANE_NAME_SCAN_EXPOS_TIME = "scan-exposure-time";
  public static final String SANE_NAME_SCAN_EXPOS_TIME_R = "scan-exposure-time-r";
  public static final String SANE_NAME_SCAN_EXPOS_TIME_G = "scan-exposure-time-g";
  public static final String SANE_NAME_SCAN_EXPOS_TIME_B = "scan-exposure-time-b";
  /**
   * The cal- names mirror the scan- names above, with the prefix as the only difference.
   */
  public static final String SANE_NAME_CAL_EXPOS_TIME = "cal-exposure-time";
  public static final String SANE_NAME_CAL_EXPOS_TIME_R = "cal-exposure-time-r";
  public static final String SANE_NAME_CAL_EXPOS_TIME_G = "cal-exposure-time-g";
  public static final String SANE_NAME_CAL_EXPOS_TIME_B = "cal-exposure-time-b";
  public static final String SANE_NAME_SCAN_LAMP_DEN = "scan-lamp-density";
  public static final String SANE_NAME_CAL_LAMP_DEN = "cal-lamp-density";

  public static final String SANE_NAME_PAGE_WIDTH = "page-width";
  public static final String SANE_NAME_PAGE_HEIGHT = "page-height";
  /**
   * The gamma-table names below follow the same per-channel pattern: red-, green- and blue-
   * prefixes on the combined gamma-table name.
   */
  public static final String SANE_NAME_CUSTOM_GAMMA = "custom-gamma";
  public static final String SANE_NAME_GAMMA_VECTOR = "gamma-table";
  public static final String SANE_NAME_GAMMA_VECTOR_R = "red-gamma-table";
  public static final String SANE_NAME_GAMMA_VECTOR_G = "green-gamma-table";
  public static final String SANE_NAME_GAMMA_VECTOR_B = "blue-gamma-table";
  public static final String SANE_NAME_HALFTONE = "halftoning";
  public static final String SANE_NAME_HALFTONE_PATTERN = "halftone-pattern";
  public static final String SANE_NAME_ADVANCED = "advanced";
  /**
   * The bind names (rgb-bind, analog-gamma-bind, resolution-bind) sit beside the split per-channel
   * or per-axis names they are named after. Each is a separate option with its own name.
   */
  public static final String SANE_NAME_RGB_BIND = "rgb-bind";
  public static final String SANE_NAME_THRESHOLD = "threshold";
  public static final String SANE_NAME_BLACK_LEVEL = "black-level";
  public static final String SANE_NAME_BRIGHTNESS = "brightness";
  public static final String SANE_NAME_CONTRAST = "contrast";
  public static final String SANE_NAME_WHITE_LEVEL = "white-level";
  public static final String SANE_NAME_WHITE_LEVEL_R = "white-level-r";
  public static final String SANE_NAME_WHITE_LEVEL_G = "white-level-g";
  public static final String SANE_NAME_WHITE_LEVEL_B = "white-level-b";
  public static final String SANE_NAME_SHADOW = "shadow";
  public static final String SANE_NAME_SHADOW_R = "shadow-r";
  public static final String SANE_NAME_SHADOW_G = "shadow-g";
  public static final String SANE_NAME_SHADOW_B = "shadow-b";
  public static final String SANE_NAME_HIGHLIGHT = "highlight";
  public static final String SANE_NAME_HIGHLIGHT_R = "highlight-r";
  public static final String SANE_NAME_HIGHLIGHT_G = "highlight-g";
  public static final String SANE_NAME_HIGHLIGHT_B = "highlight-b";
  public static final String SANE_NAME_ANALOG_GAMMA = "analog-gamma";
  public static final String SANE_NAME_ANALOG_GAMMA_R = "analog-gamma-r";
  public static final String SANE_NAME_ANALOG_GAMMA_G = "analog-gamma-g";
  public static final String SANE_NAME_ANALOG_GAMMA_B = "analog-gamma-b";
  public static final String SANE_NAME_ANALOG_GAMMA_BIND = "analog-gamma-bind";
  public static final String SANE_NAME_WARMUP = "warmup";
  /* Button options */
  public static final String SANE_NAME_SCAN = "scan";
  /**
   * These button names have matching display titles in the SANE_TITLE_ block at the end, for
   * example email and "Email button".
   */
  public static final String SANE_NAME_EMAIL = "email";
  public static final String SANE_NAME_FAX = "fax";
  public static final String SANE_NAME_COPY = "copy";
  public static final String SANE_NAME_PDF = "pdf";
  public static final String SANE_NAME_CANCEL = "cancel";
  /**
   * page-loaded and cover-open are the last two names with titles in that block. geometry, which
   * follows, has none.
   */
  public static final String SANE_NAME_PAGE_LOADED = "page-loaded";
  public static final String SANE_NAME_COVER_OPEN = "cover-open";
  public static final String SANE_NAME_GEOMETRY = "geometry";
  /*
   * Extension. Specify TRUE if a scanner features a double resolution mode
   */
  public static final String SANE_NAME_DOR = "double-res";
  public static final String SANE_NAME_QUALITY_CAL = "quality-cal";
  public static final String SANE_NAME_HALFTONE_DIMENSION = "halftone-size";
  public static final String SANE_NAME_RESOLUTION_BIND = "resolution-bind";
  public static final String SANE_NAME_NEGATIVE = "negative";
  public static final String SANE_NAME_HUE = "hue";
  public static final String SANE_NAME_SATURATION = "saturation";
  public static final String SANE_NAME_FILE = "filename";
  public static final String SANE_NAME_LAMP_OFF_AT_EXIT = "lamp-off-at-exit";
  public static final String SANE_NAME_ENHANCEMENT = "enhancement";
  public static final String SANE_NAME_GRAIN_SIZE = "grain";
  public static final String SANE_NAME_SENSORS = "sensors";
  /* some common value semantics: */
  public static final String SANE_VALUE_SCAN_MODE_LINEART = "Lineart";
  /**
   * Mode values are capitalised, unlike the all-lowercase option names. The two colour variants
   * contain a space, so they must be written exactly as shown here.
   */
  public static final String SANE_VALUE_SCAN_MODE_HALFTONE = "Halftone";
  public static final String SANE_VALUE_SCAN_MODE_GRAY = "Gray";
  public static final String SANE_VALUE_SCAN_MODE_COLOR = "Color";
  public static final String SANE_VALUE_SCAN_MODE_COLOR_LINEART = "Color Lineart";
  public static final String SANE_VALUE_SCAN_MODE_COLOR_HALFTONE = "Color Halftone";
  
  
  /* string constants for standard option titles */
  public static final String SANE_TITLE_SCAN = "Scan button";
  /**
   * Titles are display text and differ from the names. Compare them with
   * OptionDescriptor.getTitle(), since getName() returns the short lowercase name.
   */
  public static final String SANE_TITLE_EMAIL = "Email button";
  public static final String SANE_TITLE_FAX = "Fax button";
  public static final String SANE_TITLE_COPY = "Copy button";
  public static final String SANE_TITLE_PDF = "PDF button";
  public static final String SANE_TITLE_CANCEL = "Cancel button";
  public static final String SANE_TITLE_PAGE_LOADED = "Page loaded";
  public static final String SANE_TITLE_COVER_OPEN = "Cover open";
  
 

}
