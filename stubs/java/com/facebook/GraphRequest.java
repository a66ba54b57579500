/*
 * Stand-in for the Facebook SDK's Graph API requests, answered offline from the test account
 * (TestAccount): GET /me gives the profile, GET /me/friends the friends one page at a time
 * (friendsPageSize each, further pages through GraphResponse.getRequestForPagedResults), any other
 * request {}. With no token or an expired one the response holds no JSON. executeAndWait answers
 * on the calling thread; executeAsync answers on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;
    final int page;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this(accessToken, graphPath, parameters, httpMethod, callback, 0);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback, int page) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
        this.page = page;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The same request for another page of a paged answer. */
    GraphRequest forPage(int page) {
        return new GraphRequest(accessToken, graphPath, parameters, httpMethod, null, page);
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /**
     * The real SDK does the request off the main thread; this runs the whole lookup on the main
     * thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAndWait();
            }
        });
    }

    /**
     * There is no network here: answers come from the test account, and a missing or expired token
     * gives null JSON with no error, where the real Graph API returns an error response.
     */
    private GraphResponse answer() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(this, null, false);
        }
        try {
            JSONObject account = TestAccount.get();
            if (httpMethod == HttpMethod.GET && graphPath.equals("/me")) {
                return new GraphResponse(this, new JSONObject(account.getJSONObject("me").toString()), false);
            }
            if (httpMethod == HttpMethod.GET && graphPath.equals("/me/friends")) {
                JSONArray friends = account.getJSONArray("friends");
                int size = account.getInt("friendsPageSize");
                JSONArray data = new JSONArray();
                for (int i = page * size; i < Math.min(friends.length(), (page + 1) * size); i++) {
                    data.put(new JSONObject(friends.getJSONObject(i).toString()));
                }
                // Paging rests on a page index rather than the cursors and paging block of a real
                // Graph response, so the JSON holds only data.
                return new GraphResponse(this, new JSONObject().put("data", data), (page + 1) * size < friends.length());
            }
            return new GraphResponse(this, new JSONObject(), false);
        } catch (JSONException e) {
            throw new FacebookException("bad test account: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "{Request: " + httpMethod + " " + graphPath + " page " + page + "}";
    }
}
