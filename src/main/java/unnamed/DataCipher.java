package unnamed;

import com.cyvalor.libs.jnilib;
import com.utils.libtools.ToolsLib;

/**
 * The envelope of the verify request and reply: the device facts go gzipped and RSA-encrypted with
 * the verify server's public key; the reply is checked against that key's signature and decrypted
 * with this app's own key pair (ToolsLib's client key). The server key is the one VerifyHelper
 * holds for the same verify service, read through the same native library.
 */
public class DataCipher {

    /**
     * Read on every call; encode encrypts to this key and decode checks signatures against it.
     */
    private static String serverKey() {
        return jnilib.getString64(VerifyHelper.SERVER_KEY_CIPHER);
    }

    /** Base64 of the encrypted (and, with gzip, first compressed) text; "" when it cannot be done. */
    public static String encode(String json, boolean gzip) {
        return CryptoHelper.encryptWithKey(json, serverKey(), gzip);
    }

    /** This app's public key, Base64, for the server to encrypt its reply with. */
    public static String getKey() {
        return CryptoHelper.publicKeyOf(ToolsLib.getInstance().getClientKey());
    }

    /** The reply's text; "XXX" when its signature does not hold, "" when it cannot be decrypted. */
    public static String decode(String data, String sign, boolean gzip) {
        // The reply is checked with the server key and decrypted with the client key; gzip must
        // match how the server packed it.
        return CryptoHelper.verifyAndDecrypt(serverKey(), ToolsLib.getInstance().getClientKey(), data, sign, gzip);
    }
}
