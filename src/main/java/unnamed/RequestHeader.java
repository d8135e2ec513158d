/*
 * Holds the fields of a request header and writes them as a JSON object. channelId is static, so
 * one value is shared by every header.
 */
package unnamed;

import org.json.JSONObject;

public class RequestHeader {
    private static String channelId = "1149";
    private String dataEncoding = "gzip";
    private String appVersion = "1.0";
    private String sid = "";
    private int dataLength = 0;

    public static void setChannelId(String channelId) {
        RequestHeader.channelId = channelId;
    }

    public void setDataLength(int length) {
        dataLength = length;
    }

    /**
     * Only two encodings are produced: true gives gzip and false gives text.
     */
    public void setGzipEncoding(boolean enable) {
        if(enable) {
            dataEncoding = "gzip";
        } else {
            dataEncoding = "text";
        }
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    /**
     * A null apiVersion falls back to 1.0, and appType is always android. Exceptions from put are
     * swallowed, so a partly filled object may be returned.
     */
    public JSONObject toJson(String apiVersion) {
        JSONObject requestHeader = new JSONObject();
        try {
            requestHeader.put("dataEncoding", dataEncoding);
            requestHeader.put("channelId", channelId);
            requestHeader.put("appType", "android");
            requestHeader.put("appVer", appVersion);
            if(apiVersion == null) {
                requestHeader.put("apiVer", "1.0");
            } else {
                requestHeader.put("apiVer", apiVersion);
            }
            requestHeader.put("sid", sid);
            requestHeader.put("dataLength", dataLength);
        } catch (Exception e) {}
        return requestHeader;
    }
}
