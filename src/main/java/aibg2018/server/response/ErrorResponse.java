/*
 * Carries one refusal message, which Jackson writes as a "message" field.
 */
package aibg2018.server.response;

public class ErrorResponse {
    private String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
