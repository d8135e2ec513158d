/*
 * Status, message and data strings of a server reply; ApiResult and StreamResult treat a status of
 * SUCCESS, in any letter case, as success.
 */
package unnamed;

public class ApiResponse {
    private String data;
    private String status;
    private String message;

    public ApiResponse() {
        data = "";
        status = "";
        message = "";
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
