/*
 * Sends device JSON to a separate verify service. The JSON is encrypted with the key
 * jnilib.getString64 returns for SERVER_KEY_CIPHER, and this client's public key is attached. The
 * request is posted through RequestFallback.requestWithFallback. The reply's "data" and "sign" are
 * decrypted with the caller's key pair. The result is the decrypted text, or "" when the reply
 * cannot be parsed or decrypted or any earlier step throws.
 */
package unnamed;

import com.cyvalor.libs.jnilib;

import java.util.Map;

import org.json.JSONObject;

public class VerifyHelper {
	/**
	 * Passed only to jnilib.getString64; this text is never used directly as a key.
	 */
	static final String SERVER_KEY_CIPHER = "hAQ9PqrsCx3Dpt+z3Z4Z2RnO1+t4GVSFiJeWSEfrXXed+t6hWM/LoXcdVTdvw4bp361d8Zj7ATUW+Jsllk474EcLHBSUHkGr/jEBelvKo3dViPhU9DNl8jtrRGkR+TLa6IkYaKTyGy3kaNtCZXFfMLut/AY/rIP5OGyRhOzxiDwWwvT9B04wpApHXd3nIUL9derN5CHsTkkkt6NQoJGZzAe+AA+czSvH3u5zBBbl8dHCYME430oNEB/0E8EN/bGn3f77Y2zmbQxgz0e6pOvQkga5cgu3ngFaB7NXCxjoCfI=";

	public static String verify(String jsonStr, Map<String, Object> signParams) {
		try {
			LibLogger.info("jsonStr: " + jsonStr);
			String url = "https://v.api.recycle-service.example/index.php?r=/yanji/verify";
			// The ciphertext and public key are joined into JSON by concatenation, so neither may
			// contain a double quote.
			jsonStr = "{\"data\":\"" + CryptoHelper.encryptWithKey(jsonStr, jnilib.getString64(
					SERVER_KEY_CIPHER),

					true) + "\", \"key\":\""
					+ CryptoHelper.publicKeyOf(signParams) + "\"}";
			String response = RequestFallback.requestWithFallback(url, jsonStr);
			String dec = "";
			// org.json's getString throws when "data" or "sign" is missing, so dec then stays "".
			try {
				JSONObject obj = new JSONObject(response);

				String data = obj.getString("data");
				String sign = obj.getString("sign");

				dec = CryptoHelper.decryptWithMap(signParams, data, sign, false);

			} catch (Exception e) {

			}
			LibLogger.info(", dec:" + dec);

			return dec;
		} catch (Exception ex) {
			return "";
		}
	}
}
