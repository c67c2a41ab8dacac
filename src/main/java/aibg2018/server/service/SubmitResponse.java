/*
 * Defines an empty response type with no fields and only a no-argument constructor.
 */
package aibg2018.server.service;

public class SubmitResponse {

    public SubmitResponse() {
    }

}
