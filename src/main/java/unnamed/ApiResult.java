/*
 * Pairs a server reply with a message string and answers whether the call succeeded.
 */
package unnamed;

public class ApiResult {
    private ApiResponse response;
    private String message;

    public ApiResult() {
        response = null;
        message = "";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    /**
     * When no response is set, the call throws and the catch returns the literal "Exception" in
     * place of a status.
     */
    public String getResponseStatus() {
        try {
            return response.getStatus();
        } catch (Exception e) {
            return "Exception";
        }
    }

    public String getResponseMessage() {
        try {
            return response.getMessage();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Success needs all of these: a response with a non-null status, a message that is neither
     * null nor empty, and that status equal to SUCCESS ignoring case. For example, status
     * "success" with message "" gives false.
     */
    public boolean isSuccess() {
        if(response == null) {
            return false;
        }

        if(response.getStatus() == null) {
            return false;
        }

        if(message == null) {
            return false;
        }

        if(message.isEmpty()) {
            return false;
        }

        if(response.getStatus().equalsIgnoreCase("SUCCESS")) {
            return true;
        }

        return false;
    }
}
