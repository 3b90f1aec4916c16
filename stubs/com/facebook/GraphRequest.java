package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.FacebookAccount;

/**
 * Stand-in for the Facebook SDK's GraphRequest: /me and /me/friends, answered on the main thread
 * from standin.FacebookAccount while the token is live. "fields" picks the top-level fields (a
 * modifier such as picture.type(large) is not applied), "limit" caps the friends (25 by default).
 * Without a live token the callback gets null and an error response.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback,
                         GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, where the Facebook SDK's executeAsync returns a GraphRequestAsyncTask;
     * the answer is posted to the main looper rather than fetched over the network.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    private void answer() {
        if (accessToken == null || accessToken.isExpired()) {
            GraphResponse error = new GraphResponse(null, "An active access token must be used");
            if (meCallback != null) meCallback.onCompleted(null, error);
            else friendsCallback.onCompleted(null, error);
            return;
        }
        String fields = parameters.getString("fields", "id,name");
        if (meCallback != null) {
            JSONObject me = pick(FacebookAccount.profile, fields);
            meCallback.onCompleted(me, new GraphResponse(me.toString(), null));
            return;
        }
        int limit = Integer.parseInt(parameters.getString("limit", "25"));
        JSONArray friends = new JSONArray();
        for (int i = 0; i < FacebookAccount.friends.length() && i < limit; i++) {
            friends.put(pick(FacebookAccount.friends.optJSONObject(i), fields));
        }
        friendsCallback.onCompleted(friends, new GraphResponse(friends.toString(), null));
    }

    private static JSONObject pick(JSONObject from, String fields) {
        JSONObject picked = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim().split("[.(]")[0];
                picked.putOpt(name, from.opt(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return picked;
    }
}
