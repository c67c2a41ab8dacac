/*
 * Carries one boolean, written as {"success":true} or {"success":false}.
 */
package aibg2018.server.response;

public class SuccessResponse {
    private boolean success;

    public SuccessResponse(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

}
