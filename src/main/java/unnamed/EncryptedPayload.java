/*
 * Carries a data string with its sign, key and gzip flag, plus an optional reply, and renders the
 * four strings as JSON text by hand.
 */
package unnamed;

public class EncryptedPayload {
    private ApiResponse response;
    private String data;
    private String sign;
    private String key;
    private boolean gzip;

    public EncryptedPayload() {
        response = null;
        data = "";
        sign = "";
        key = "";
        gzip = false;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    /**
     * Each value is placed between quotes by string concatenation, so gzip is written as the
     * quoted string "true" or "false" rather than a JSON boolean. The response field is not
     * included.
     */
    public String toJsonString() {
        return "{ \"data\":\"" + data + "\", \"sign\":\"" + sign +
                "\", \"key\":\"" + key + "\", \"gzip\":\"" + gzip + "\"}";
    }
}
