/*
 * Checked exception that carries an integer error code, read through getErrorCode, alongside its
 * message.
 */
package unnamed;

@AdsInternal
final class AdRequestException extends Exception {
  private final int errorCode;

  public AdRequestException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public final int getErrorCode() {
    return this.errorCode;
  }
}
