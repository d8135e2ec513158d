package unnamed;

import com.cyvalor.libs.jnilib;
import com.utils.libtools.ToolsLib;

import java.util.Map;

/**
 * The envelope of the verify request and reply: the device facts go gzipped and RSA-encrypted with
 * the verify server's public key; the reply is checked against that key's signature and decrypted
 * with this app's own key pair (ToolsLib's client key). The server key is held hidden, as
 * VerifyHelper holds it for the same verify service, and read through the same native library.
 */
public class DataCipher {
    private static final String SERVER_KEY_CIPHER = "hAQ9PqrsCx3Dpt+z3Z4Z2RnO1+t4GVSFiJeWSEfrXXed+t6hWM/LoXcdVTdvw4bp361d8Zj7ATUW+Jsllk474EcLHBSUHkGr/jEBelvKo3dViPhU9DNl8jtrRGkR+TLa6IkYaKTyGy3kaNtCZXFfMLut/AY/rIP5OGyRhOzxiDwWwvT9B04wpApHXd3nIUL9derN5CHsTkkkt6NQoJGZzAe+AA+czSvH3u5zBBbl8dHCYME430oNEB/0E8EN/bGn3f77Y2zmbQxgz0e6pOvQkga5cgu3ngFaB7NXCxjoCfI=";

    private static String serverKey() {
        return jnilib.getString64(SERVER_KEY_CIPHER);
    }

    /** Base64 of the encrypted (and, with gzip, first compressed) text; "" when it cannot be done. */
    public static String encode(String json, boolean gzip) {
        try {
            byte[] bytes = gzip ? GzipUtil.compress(json) : json.getBytes("UTF-8");
            return CryptoUtil.base64Encode(CryptoUtil.encryptWithPublicKey(bytes, serverKey()));
        } catch (Exception e) {
            Logger2.logError("DataCipher.encode: " + e);
            return "";
        }
    }

    /** This app's public key, Base64, for the server to encrypt its reply with. */
    public static String getKey() {
        Map<String, Object> clientKey = ToolsLib.getInstance().getClientKey();
        return clientKey == null ? "" : CryptoUtil.encodePublicKey(clientKey);
    }

    /** The reply's text, or "" when its signature does not hold or it cannot be decrypted. */
    public static String decode(String data, String sign, boolean gzip) {
        try {
            byte[] bytes = CryptoUtil.base64Decode(data);
            if (!CryptoUtil.verifySignature(bytes, serverKey(), sign)) {
                return "";
            }
            byte[] plain = CryptoUtil.decryptWithPrivateKey(bytes,
                    CryptoUtil.encodePrivateKey(ToolsLib.getInstance().getClientKey()));
            return gzip ? GzipUtil.decompress(plain) : new String(plain, "UTF-8");
        } catch (Exception e) {
            Logger2.logError("DataCipher.decode: " + e);
            return "";
        }
    }
}
