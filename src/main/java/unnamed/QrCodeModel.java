/*
 * Parses a JSON response into a status code and, only when that code is 1, the "qcode" string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeModel extends BaseTable implements SessionParser {
	
	private	int		code		   = 0;
	private	String  qrCode		   = null;
	
	

	
	public SessionParser parse(String jsonString) {
		AppLogger.log("QRModel-parse", "QRModel-parse=" + jsonString);
		// Null or empty input returns at once, leaving code at 0 and qrCode null.
		if(jsonString == null || jsonString.equals("")) {
			return this;
		}			
		 
		JSONObject responseObject;
		
		try {
			responseObject = new JSONObject(jsonString);
			this.code = responseObject.getInt("code");
			if(code == 1) {
				this.qrCode = responseObject.getString("qcode");
			}
		} catch (JSONException e) {
			// A JSON error keeps any fields already set, so code may be set while qrCode stays
			// null.
			e.printStackTrace();
		}
		return this;
	}
	
	public String getQrCode() {
		return qrCode;
	}

	public String getCreateTableSql() {
		return null;
	}

}
