package standin;

import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;

/**
 * The stand-in server's half of the recycle app's protocol: the app encrypts with the server's public key
 * (stubs/server/server-public.key, which reaches the app only through the libhsb stand-in) in
 * RSA/PKCS1 blocks of 117 bytes, optionally gzipped first; the server answers encrypted with the
 * key the app sends along, signed SHA1withRSA over the ciphertext with its private key
 * (stubs/server/server-private.key).
 */
public final class AppCipher {

    private static final PrivateKey SERVER_KEY = loadPrivateKey("stubs/server/server-private.key");
    private static PrivateKey signingKey = SERVER_KEY;

    private AppCipher() {
    }

    /** Signs replies with another key (null: the server's own), as a server the app must not trust would. */
    public static void signWith(PrivateKey key) {
        signingKey = key == null ? SERVER_KEY : key;
    }

    /** The request text of a base64 "data" field. */
    public static String open(String data, boolean gzip) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, SERVER_KEY);
        byte[] bytes = blocks(cipher, Base64.getMimeDecoder().decode(data), 128);
        if (gzip) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** {"data","sign"} of a reply text for the app whose base64 X.509 public key is given. */
    public static JsonObject seal(String text, String appKey, boolean gzip) throws GeneralSecurityException, IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(bytes);
            }
            bytes = out.toByteArray();
        }
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(appKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = blocks(cipher, bytes, 117);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signingKey);
        signature.update(encrypted);
        JsonObject sealed = new JsonObject();
        sealed.addProperty("data", Base64.getEncoder().encodeToString(encrypted));
        sealed.addProperty("sign", Base64.getEncoder().encodeToString(signature.sign()));
        return sealed;
    }

    private static byte[] blocks(Cipher cipher, byte[] input, int size) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += size) {
            out.writeBytes(cipher.doFinal(input, offset, Math.min(size, input.length - offset)));
        }
        return out.toByteArray();
    }

    private static PrivateKey loadPrivateKey(String path) {
        try {
            byte[] der = Base64.getMimeDecoder().decode(Files.readString(Paths.get(path)).trim());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("no server key at " + path, e);
        }
    }
}
