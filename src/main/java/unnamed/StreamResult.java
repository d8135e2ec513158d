/*
 * Pairs a server reply with an input stream, for calls whose body is read as a stream.
 */
package unnamed;

import java.io.InputStream;

public class StreamResult {
    private ApiResponse response;
    private InputStream stream;

    public StreamResult() {
        response = null;
        stream = null;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    /**
     * Success needs a reply whose status is SUCCESS, ignoring case, and a non-null stream; unlike
     * ApiResult, no message is checked.
     */
    public boolean isSuccess() {
        if(response == null) {
            return false;
        }

        if(response.getStatus() == null) {
            return false;
        }

        if(stream == null) {
            return false;
        }

        if(response.getStatus().equalsIgnoreCase("SUCCESS")) {
            return true;
        }

        return false;
    }
}
