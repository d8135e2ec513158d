/*
 * Holds display and GL facts in static fields shared across the process; callers set them and read
 * them back later. The GL and screen accessors are aliases. setGlVendor and setVendor share one
 * field, setGlRenderer and setPlatform share another, and the screen size methods share width and
 * height.
 */
package unnamed;

public class SystemInfo {
  /**
   * width and height are 0, and platform, vendor and model are null, until set; the other strings
   * start empty.
   */
  private static int width;
  private static int height;
  private static String platform;
  private static String vendor;
  private static String model;
  private static String serial = "";
  private static String serialDefault = "";

  public static int getWidth() {
    return width;
  }

  public static int getHeight() {
    return height;
  }

  public static void setWidth(int width) {
    SystemInfo.width = width;
  }

  public static void setHeight(int height) {
    SystemInfo.height = height;
  }

  public static String getPlatform() {
    return platform;
  }

  public static void setPlatform(String platform) {
    SystemInfo.platform = platform;
  }

  public static String getVendor() {
    return vendor;
  }

  public static void setVendor(String vendor) {
    SystemInfo.vendor = vendor;
  }

  /**
   * Stores into the serial field, which is separate from serialDefault, the field that setSerial
   * writes and getSerial returns.
   */
  public static void setModel(String serial) {
    SystemInfo.serial = serial;
  }

  public static void setSerial(String serial) {
    SystemInfo.serialDefault = serial;
  }

  public static String getSerial() {
    return serialDefault;
  }

  // The GL and display facts the launcher reads; the GPU renderer is kept as the platform.
  private static String dpi = "";
  private static String resolution = "";
  private static String version = "";

  public static void setGlVendor(String vendor) {
    setVendor(vendor);
  }

  public static String getGlVendor() {
    return vendor;
  }

  public static void setGlRenderer(String renderer) {
    setPlatform(renderer);
  }

  public static String getGlRenderer() {
    return platform;
  }

  public static void setScreenWidth(int width) {
    setWidth(width);
  }

  public static int getScreenWidth() {
    return width;
  }

  public static void setScreenHeight(int height) {
    setHeight(height);
  }

  public static int getScreenHeight() {
    return height;
  }

  /**
   * Stored as given, with no parsing or check of the text.
   */
  public static void setDensity(String dpi) {
    SystemInfo.dpi = dpi;
  }

  public static String getDpi() {
    return dpi;
  }

  public static void setResolution(String resolution) {
    SystemInfo.resolution = resolution;
  }

  public static String getResolution() {
    return resolution;
  }

  public static void setVersion(String version) {
    SystemInfo.version = version;
  }
}
