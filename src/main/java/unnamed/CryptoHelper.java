/*
 * Wraps the RSA and gzip helpers into string-level operations. Outgoing text is optionally
 * gzip-compressed, RSA-encrypted with a public key and Base64-encoded. Incoming Base64 text has
 * its SHA1withRSA signature checked against a public key before it is decrypted with a local
 * private key and optionally decompressed. encryptText, decryptWithMap and decryptToStream read
 * the shared static serverKey, which holds the empty string it was declared with until
 * setServerKey runs. Private and public keys arrive as maps in the layout RsaUtils.generateKeyPair
 * produces and are turned into Base64 strings on each call, and failures come back as return
 * values rather than exceptions.
 */
package unnamed;

import android.util.Base64;

import com.cyvalor.libs.jnilib;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 加密解密帮助类
 */
public class CryptoHelper {

    /**
     * Fallback key material, handed to jnilib.getString64 whenever setServerKey receives no usable
     * key.
     */
    private static String defaultKeyCipher = "hAQ9PqrsCx3Dpt+z3Z4Z2RnO1+t4GVSFiJeWSEfrXXed+t6hWM/LoXcdVTdvw4bp361d8Zj7ATUW+Jsllk474EcLHBSUHkGr/jEBelvKo3dViPhU9DNl8jtrRGkR+TLa6IkYaKTyGy3kaNtCZXFfMLut/AY/rIP5OGyRhOzxiDwWwvT9B04wpApHXd3nIUL9derN5CHsTkkkt6NQoJGZzAe+AA+czSvH3u5zBBbl8dHCYME430oNEB/0E8EN/bGn3f77Y2zmbQxgz0e6pOvQkga5cgu3ngFaB7NXCxjoCfI=";
	/**
	 * Read by every server-key operation in this class. The setter's parameter shadows it, so
	 * writes go through CryptoHelper.serverKey.
	 */
	private static String serverKey = "";

    public static void setServerKey(String serverKey) {
        // Null or anything shorter than 10 characters counts as absent, so for example "abc"
        // selects the default cipher text instead.
        if (serverKey == null || serverKey.length() < 10) {
            CryptoHelper.serverKey = jnilib.getString64(defaultKeyCipher);
        } else {
            CryptoHelper.serverKey = jnilib.getString64(serverKey);
        }
    }

    /**
     * 加密(默认使用JNI服务器公钥)
     * @param content 要加密的内容
     * @param useCompress 是否需要GZIP压缩数据
     * @return 加密后的base64字符串
     */
    public static String encryptText(String content, boolean useCompress) {
        return encryptWithKey(content, serverKey, useCompress);
    }

    /**
     * 加密
     * @param content 要加密的内容
     * @param publicKey base64公钥
     * @param useCompress 是否需要GZIP压缩数据
     * @return 加密后的base64字符串
     */
    public static String encryptWithKey(String content, String publicKey, boolean useCompress) {
        // Every failure, including null content, ends in the empty-string return below, so callers
        // cannot tell a bad key from empty input.
        try {
            byte[] bytes;
            if (useCompress) {
                bytes = GzipUtils.compress(content);
            } else {
                // getBytes uses the platform default charset, and the decrypt side's new
                // String(data) does too, so both ends rely on the same default.
                bytes = content.getBytes();
            }
            // GzipUtils.compress returns null for empty content, so empty input yields "" instead
            // of an encrypted empty block.
            if (bytes != null && bytes.length > 0) {
                bytes = RsaUtils.encryptWithPublicKey(bytes, publicKey);
                if (bytes != null && bytes.length > 0) {
                    return Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            }
        } catch (Exception ex) {}
        return "";
    }

    /**
     * 验证签名并解密(默认使用JNI服务器公钥)
     * @param prvKeyMap 本地私钥
     * @param encodedString 要验证和解密的字符串
     * @param signature 签名
     * @param useCompress 是否GZIP解压缩数据
     * @return 解密后的字符串
     */
    public static String decryptWithMap(Map<String, Object> prvKeyMap, String encodedString, String signature, boolean useCompress) {
        return verifyAndDecrypt(serverKey, prvKeyMap, encodedString, signature, useCompress);
    }

    /**
     * 验证签名并解密
     * @param svrPubKey 服务器公钥
     * @param prvKeyMap 本地私钥
     * @param encodedString 要验证和解密的字符串
     * @param signature 签名
     * @param useCompress 是否GZIP解压缩数据
     * @return 解密后的字符串
     */
    public static String verifyAndDecrypt(String svrPubKey, Map<String, Object> prvKeyMap, String encodedString, String signature, boolean useCompress) {
        try {
            // The signature is checked over the decoded ciphertext bytes, not the plaintext, so a
            // valid signature must cover exactly the encrypted bytes.
            byte[] data = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
            if (RsaUtils.verifySignature(data, svrPubKey, signature)) {
                if (data != null && data.length > 0) {
                    data = RsaUtils.decryptWithPrivateKey(data, privateKeyOf(prvKeyMap));
                    if (data != null && data.length > 0) {
                        if (useCompress) {
                            return GzipUtils.decompress(data);
                        } else {
                            return new String(data);
                        }
                    }
                }
            } else {
                // A failed signature check returns the marker "XXX". It differs from the ""
                // returned for decode, decrypt or decompression errors, which lets callers tell a
                // rejected signature from other failures.
                return "XXX";
            }
        } catch (Exception ex) {
            // Only this method prints the stack trace; decryptToStream drops the same errors
            // silently.
            ex.printStackTrace();
        }
        // Reached both on exceptions and when decryption yields no bytes.
        return "";
    }

    /**
     * 验证签名并解密
     * @param prvKeyMap 本地私钥
     * @param encodedString 要验证和解密的字符串
     * @param signature 签名
     * @param useCompress 是否GZIP解压缩数据
     * @return 解密后的数据流
     */
    public static InputStream decryptToStream(Map<String, Object> prvKeyMap, String encodedString, String signature, boolean useCompress) {
        // Same pipeline as verifyAndDecrypt, but it always uses serverKey and returns a stream
        // instead of a string. A failed signature, an empty result or any exception all yield
        // null.
        try {
            byte[] data = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
            if (RsaUtils.verifySignature(data, serverKey, signature)) {
                if (data != null && data.length > 0) {
                    data = RsaUtils.decryptWithPrivateKey(data, privateKeyOf(prvKeyMap));
                    if (data != null && data.length > 0) {
                        if (useCompress) {
                            // With compression, the bytes are decompressed lazily as the caller
                            // reads the returned stream.
                            return GzipUtils.openGzipStream(data);
                        } else {
                            return new ByteArrayInputStream(data);
                        }
                    }
                }
            }
        } catch (Exception ex) {}
        return null;
    }

    /**
     * 上层调用后，取出私钥密文
     * @param map 上层调用的初始化
     * @return 返回私钥密文
     */
    public static String privateKeyOf(Map<String, Object> map) {
        // Exceptions from the map lookup, such as NullPointerException for a missing
        // "RSAPrivateKey" entry or ClassCastException for a non-Key value, become an empty string.
        try {
            return RsaUtils.encodePrivateKey(map);
        } catch (Exception ex) {}
        return "";
    }

    /**
     * 上层调用后，取出公钥密文
     * @param map 上层调用的初始化
     * @return 返回公钥密文
     */
    public static String publicKeyOf(Map<String, Object> map) {
        try {
            return RsaUtils.encodePublicKey(map);
        } catch (Exception ex) {}
        return "";
    }

    /**
     * 使用本地私钥通过JNI处理数据
     * @param prvKeyMap 上层调用的初始化
     * @param content 要处理的数据
     * @return 返回JNI处理结果
     */
    public static String decryptData(Map<String, Object> prvKeyMap, String content) {
        try {
            // Passes the Base64 private key and the content to jnilib.getData2 and returns its
            // result unchanged. If encoding the key throws, the native call is skipped and "" is
            // returned.
            return jnilib.getData2(RsaUtils.encodePrivateKey(prvKeyMap), content);
        } catch (Exception ex) {}
        return "";
    }

}
