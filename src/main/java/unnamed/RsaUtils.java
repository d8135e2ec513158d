/*
 * RSA helpers built on java.security and javax.crypto. Keys travel as Base64 strings, X.509 for
 * public and PKCS#8 for private; generateKeyPair puts key objects in a map under "RSAPublicKey"
 * and "RSAPrivateKey", and the encode methods turn those entries back into strings. Encryption and
 * decryption use RSA/ECB/PKCS1Padding, splitting data into chunks the key can take and
 * concatenating the outputs, and signatures use SHA1withRSA. Every method parses its key afresh on
 * each call, and the class holds no state.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA公钥/私钥/签名工具包
 *
 */
public class RsaUtils {

    /**
     * 117 is the 128-byte block of a 1024-bit key minus the 11 bytes PKCS#1 v1.5 padding needs.
     * Larger keys still work but take only 117 plaintext bytes per block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static byte [] base64Decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String base64Encode(byte [] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
	
	/**
     * 校验数字签名
     * 
     * @param data 加密数据
     * @param publicKey 公钥
     * @param sign 数字签名
     * 
     * @return 校验成功返回true 失败返回false
     * @throws Exception
     * 
     */
    public static boolean verifySignature(byte[] data, String publicKey, String sign)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
        // 解密由base64编码的公钥
        byte[] keyBytes = base64Decode(publicKey);
        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        // KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 取公钥匙对象
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        // The whole data array is fed in one update, and the Base64 sign string is decoded before
        // checking. A mismatch returns false, while a malformed signature can throw
        // SignatureException.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(pubKey);
        signature.update(data);
        // 验证签名是否正常
        return signature.verify(base64Decode(sign));
    }
	
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 对公钥解密
        byte[] keyBytes = base64Decode(publicKey);
        // 取公钥
        X509EncodedKeySpec x509KeySpec =  new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        // 返回加密数据
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // Worked example: 300 bytes splits into chunks at offsets 0, 117 and 234 of 117, 117 and
        // 66 bytes. With a 1024-bit key each chunk becomes a 128-byte block, so 384 bytes come
        // out. An empty array skips the loop and returns an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count instead of adding the chunk length.
            // The two agree because only the last chunk can be short.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static byte[] decryptWithPrivateKey(byte[] encryptedData, String privateKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 解密私钥
        byte[] keyBytes = base64Decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 取私钥匙对象
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        // 密文按密钥长度分块（1024 位为 128 字节，2048 位为 256 字节）
        int maxDecryptBlock = ((RSAPrivateKey) privateK).getModulus().bitLength() / 8;
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > maxDecryptBlock) {
                cache = cipher.doFinal(encryptedData, offSet, maxDecryptBlock);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * maxDecryptBlock;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    public static String encodePrivateKey(Map<String, Object> keyMap) {
        // Throws NullPointerException if the entry is missing and ClassCastException if it is not
        // a Key.
        Key key = (Key) keyMap.get("RSAPrivateKey");
        return base64Encode(key.getEncoded());
    }

    public static String encodePublicKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get("RSAPublicKey");
        return base64Encode(key.getEncoded());
    }

    /**
	 * 初始化密钥
     * @throws NoSuchAlgorithmException
	 */
	public static Map<String, Object> generateKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator
				.getInstance("RSA");
		// 1024-bit keys match the 117-byte encryption chunk exactly and give 128-byte ciphertext
		// blocks.
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		
		// 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // Capacity 2 holds the two entries. The key names must match those read by encodePublicKey
        // and encodePrivateKey.
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("RSAPublicKey", publicKey);
        map.put("RSAPrivateKey", privateKey);
		return map;
	}
}
