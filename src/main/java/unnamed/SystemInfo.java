package unnamed;

public class SystemInfo {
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
   * Despite its name, this stores into serial, not model.
   */
  public static void setModel(String serial) {
    SystemInfo.serial = serial;
  }

  /**
   * Writes serialDefault, which getSerial reads. The serial field set by setModel is never
   * returned.
   */
  public static void setSerial(String serial) {
    SystemInfo.serialDefault = serial;
  }

  public static String getSerial() {
    return serialDefault;
  }
}
