package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the raw answer of a graph request, or its error.
 */
public class GraphResponse {
    private final String rawResponse;
    private final String error;

    GraphResponse(String rawResponse, String error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "error: " + error : rawResponse;
    }
}
