/*
 * Splits a response into a body and its trailing eight characters, builds a key from those
 * characters plus the salt, and passes both to JNILIB.getString. The integer "code" is then read
 * from the JSON result.
 */
package unnamed;

import com.obmedor.ABenchMark.JNILIB;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedResponseModel implements SessionParser {
	private int code = -1;
	private String salt = "";
	
	
	public EncryptedResponseModel(String salt) {
		this.salt = salt;
	}
	
	public SessionParser parse(String responseStr) {
		// the key comes from the last 8 characters of the response plus the salt
		String key =  (responseStr.substring(responseStr.length() - 8, responseStr.length()) + this.salt).substring(4, 12); 
		String parseResponseStr = JNILIB.getString(responseStr.substring(0, responseStr.length() - 8), key);
		AppLogger.log("PointModel-parse", "parseResponseStr=" + parseResponseStr);
		try {
			JSONObject jsonObj = new JSONObject(parseResponseStr);
			// If the text is not JSON or lacks "code", code stays -1.
			this.code = jsonObj.getInt("code");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public int getCode() {
		return code;
	}
}
