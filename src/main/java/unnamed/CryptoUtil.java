/*
 * Static RSA and Base64 helpers. Keys travel as Base64 strings (X.509 for public keys, PKCS#8 for
 * private keys) and are rebuilt through KeyFactory. The rebuilt keys drive SHA1withRSA
 * verification or chunked PKCS#1 encryption and decryption. generateKeyPair returns a map whose
 * entries the two encode methods read back to produce those Base64 strings.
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

public class CryptoUtil {
    /**
     * Base64.DEFAULT also accepts input that contains line breaks.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        // NO_WRAP produces one line with no trailing newline, so the result can go into a URL or
        // header as a single string.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns false when the signature does not match; malformed key or Base64 data throw
     * exceptions instead.
     */
    public static boolean verifySignature(byte[] data, String publicKey, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        byte[] keyBytes = base64Decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(base64Decode(sign));
    }

    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = base64Decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Each doFinal call encrypts at most 117 plaintext bytes, and the ciphertext blocks are
        // concatenated in order. For 300 bytes the blocks are 0–116, 117–233 and 234–299 (66
        // bytes), giving three ciphertext blocks.
        int inputLength = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;

        // RSA 加密按 117 字节分块
        while(inputLength - offset > 0) {
            byte[] block;
            if(inputLength - offset > 117) {
                block = cipher.doFinal(data, offset, 117);
            } else {
                block = cipher.doFinal(data, offset, inputLength - offset);
            }

            out.write(block, 0, block.length);
            ++blockIndex;
            // The offset is recomputed from the block count rather than added to, so it runs 0,
            // 117, 234, and so on.
            offset = blockIndex * 117;
        }

        byte[] encrypted = out.toByteArray();
        out.close();
        return encrypted;
    }

    public static byte[] decryptWithPrivateKey(byte[] data, String privateKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = base64Decode(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int inputLength = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;

        // RSA 解密按密钥长度分块（2048 位为 256 字节）
        int blockSize = ((RSAPrivateKey) key).getModulus().bitLength() / 8;
        // Each ciphertext block is as long as the key's modulus in bytes, so a 2048-bit key gives
        // 256. The input is cut at that size and the plaintext pieces are joined back in order.
        // Empty input skips the loop and returns an empty array.
        while(inputLength - offset > 0) {
            byte[] block;
            if(inputLength - offset > blockSize) {
                block = cipher.doFinal(data, offset, blockSize);
            } else {
                block = cipher.doFinal(data, offset, inputLength - offset);
            }

            out.write(block, 0, block.length);
            ++blockIndex;
            offset = blockIndex * blockSize;
        }

        byte[] decrypted = out.toByteArray();
        out.close();
        return decrypted;
    }

    /**
     * Expects the map from generateKeyPair; if the entry is missing, the key is null and
     * getEncoded throws NullPointerException.
     */
    public static String encodePrivateKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get("RSAPrivateKey");
        return base64Encode(key.getEncoded());
    }

    public static String encodePublicKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get("RSAPublicKey");
        return base64Encode(key.getEncoded());
    }

    /**
     * Builds a new 2048-bit pair on every call and returns it under "RSAPublicKey" and
     * "RSAPrivateKey", the same names encodePublicKey and encodePrivateKey look up.
     */
    public static Map<String, Object> generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("RSAPublicKey", publicKey);
        keyMap.put("RSAPrivateKey", privateKey);
        return keyMap;
    }
}
