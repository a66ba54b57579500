/*
 * Stand-in for the Facebook SDK's Graph API response: the JSON answer and its paging.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection {
        NEXT, PREVIOUS
    }

    private final GraphRequest request;
    private final JSONObject json;
    private final boolean hasNextPage;

    GraphResponse(GraphRequest request, JSONObject json, boolean hasNextPage) {
        this.request = request;
        this.json = json;
        this.hasNextPage = hasNextPage;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /** The request for the next or previous page, null past either end. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        if (direction == PagingDirection.NEXT) {
            return hasNextPage ? request.forPage(request.page + 1) : null;
        }
        return request.page > 0 ? request.forPage(request.page - 1) : null;
    }

    @Override
    public String toString() {
        return "{Response: " + request + " " + json + "}";
    }
}
