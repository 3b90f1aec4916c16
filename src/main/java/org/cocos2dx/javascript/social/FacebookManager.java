/*
 * Wraps Facebook login, profile and friends lookups and link sharing, and reports each result
 * through one registered FBListener. init must run first: it creates the CallbackManager, attaches
 * the share callback to whichever dialog can show a link, and registers the login callback. The
 * activity must pass onActivityResult through so the CallbackManager can deliver those results.
 * Profile and friends JSON are cached after the first fetch, and a successful login triggers both
 * fetches. isLogin checks the current access token, while the isLoggedIn field follows login
 * callbacks.
 */
package org.cocos2dx.javascript.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.javascript.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * registerCallback keeps only one listener, and every result path checks it for null, so
     * results are silently dropped while none is registered.
     */
    public abstract static class FBListener {
        public abstract void onMeSuccess(String userInfo);
        public abstract void onFriendsSuccess(String friendsInfo);
        public abstract void onShareToFacebook(boolean shared);
        public abstract void onLogin(boolean isSuccess);
        public abstract void onLogout();
    }

    @SuppressLint("StaticFieldLeak")
    private static FacebookManager fbWrapper;
    private FBListener fbListener;

    private Activity mainActivity = null;
    /**
     * Empty means not fetched yet. logout leaves it set, so a later getMe returns the cached
     * profile.
     */
    private String loginUserInfo = "";
    private String loginFriendsInfo = "";
    /**
     * Written by the login callbacks, logout and checkUserFriendsPermission; only init reads it.
     */
    private Boolean isLoggedIn = false;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;

    public static FacebookManager getInstance() {
        if (fbWrapper == null) {
            fbWrapper = new FacebookManager();
        }
        return fbWrapper;
    }

    public void init(Activity mainActivity, boolean isDebug) {
        FacebookSdk.setIsDebugEnabled(isDebug);
        if (isDebug) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        this.mainActivity = mainActivity;
        // This CallbackManager must receive onActivityResult, or the share and login callbacks
        // registered below never fire.
        callbackManager = CallbackManager.Factory.create();
        final FacebookCallback<Sharer.Result> shareListener = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(true);
                }
                LogUtils.Log("share---- onSuccess");
            }

            @Override
            public void onCancel() {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(false);
                }
                LogUtils.Log("share---- onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(false);
                }
                LogUtils.Log("share---- error");
            }
        };
        // Only one dialog is created and given the share callback, with MessageDialog preferred.
        // share() repeats the same canShow checks.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog = new MessageDialog(mainActivity);
            messageDialog.registerCallback(callbackManager, shareListener);
        } else if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog = new ShareDialog(mainActivity);
            shareDialog.registerCallback(callbackManager, shareListener);
        }
        // On success both Graph fetches start, and then onLogin(true) is sent. With nothing
        // cached, onLogin therefore arrives before the profile and friends results.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        isLoggedIn = true;
                        getFriends();
                        getMe();
                        if (fbListener != null)
                            fbListener.onLogin(true);
                    }

                    @Override
                    public void onCancel() {
                        isLoggedIn = false;
                        if (fbListener != null)
                            fbListener.onLogin(false);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        isLoggedIn = false;
                        if (fbListener != null)
                            fbListener.onLogin(false);
                    }
                });

        // Only true if isLoggedIn was already set before this init call.
        if (isLoggedIn) {
            getMe();
        }
    }

    public void registerCallback(FBListener listener) {
        fbListener = listener;
    }

    /**
     * With a cached profile, the cached JSON is returned at once. With a valid token, a Graph
     * request runs. Otherwise the listener gets the empty string.
     */
    public void getMe() {
        if (loginUserInfo.length() > 0) {
            if (fbListener != null) fbListener.onMeSuccess(loginUserInfo);
        } else if (isLogin()) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // Missing fields become "" through optString, and the photo is read
                            // from picture.data.url. A null object leaves loginUserInfo unchanged
                            // before it is reported.
                            if (object != null) {
                                String id = object.optString("id");
                                String name = object.optString("name");
                                String gender = object.optString("gender");
                                String photo = "";
                                try {
                                    JSONObject picture = object.optJSONObject("picture");
                                    JSONObject data = picture != null ? picture.optJSONObject("data") : null;
                                    photo = data != null ? data.optString("url") : "";

                                    String locale = object.optString("locale");

                                    JSONObject userJson = new JSONObject();
                                    userJson.put("id", id);
                                    userJson.put("photo", photo);
                                    userJson.put("name", name);
                                    userJson.put("gender", gender);
                                    userJson.put("locale", locale);

                                    // Only set once the whole JSON is built; an exception leaves
                                    // the old value, which is still sent to the listener.
                                    loginUserInfo = userJson.toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            if (fbListener != null) fbListener.onMeSuccess(loginUserInfo);
                        }

                    });
            Bundle parameters = new Bundle();
            // The cached JSON keeps only id, photo, name, gender and locale from these fields.
            parameters.putString("fields", "id,name,gender,picture.type(large),locale,email");
            request.setParameters(parameters);
            request.executeAsync();
        } else if (fbListener != null) fbListener.onMeSuccess(loginUserInfo);
    }

    /**
     * With a cached list, it is sent at once and a request still runs to refresh the cache, with
     * no second callback. With no cache and no valid token, "" is sent and the method returns.
     */
    public void getFriends() {
        boolean resultSent = false;
        try {
            if (loginFriendsInfo.length() > 0) {
                if (fbListener != null) {
                    resultSent = true;
                    fbListener.onFriendsSuccess(loginFriendsInfo);
                }
            } else if (!isLogin()) {
                if (fbListener != null) fbListener.onFriendsSuccess(loginFriendsInfo);
                return;
            }

            // A final copy is needed for the anonymous callback below; it suppresses a second
            // onFriendsSuccess when the cached list was already sent.
            final boolean alreadySent = resultSent;
            GraphRequest request = GraphRequest.newMyFriendsRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted(JSONArray data, GraphResponse response) {
                            if (data != null) {
                                // The list is stored as a JSON array string, and a null array
                                // keeps the previous value.
                                loginFriendsInfo = data.toString();
                            }
                            if (fbListener != null && !alreadySent)
                                fbListener.onFriendsSuccess(loginFriendsInfo);
                        }

                    });
            Bundle parameters = new Bundle();
            // Asks for up to 100 friends per page; only this first page is read.
            parameters.putString("limit", "100");
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share() {
        LogUtils.Log("commond == FBShare");
        // Shares a store-page link; the outcome reaches onShareToFacebook through the share
        // callback set in init.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.belvalin.solitaire.treasure.master.mint"))
                .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(content);
        } else if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(content);
        }
    }

    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Only the token is checked here; the isLoggedIn field is left unchanged on this path.
        boolean hasValidToken = accessToken != null && !accessToken.isExpired();

        if (hasValidToken) {
            getFriends();
            getMe();
            if (fbListener != null)
                fbListener.onLogin(true);
        } else {
            // No valid token, so the Facebook login flow starts. Its result returns through
            // onActivityResult to the login callback registered in init.
            LoginManager.getInstance().logInWithReadPermissions(getInstance().mainActivity, Arrays.asList("gaming_profile", "gaming_user_picture", "email"));
        }
    }

    /**
     * Clears the SDK session and the flag, but keeps the cached profile and friends strings.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
        isLoggedIn = false;
        if (fbListener != null)
            fbListener.onLogout();
    }

    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Valid means a current token exists and has not expired; the isLoggedIn field is not
        // consulted.
        return accessToken != null && !accessToken.isExpired();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Does nothing until init has created the CallbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets isLoggedIn from the current token. A logged-in user without the user_friends
     * permission is asked again, and the result goes to the same login callback.
     */
    public void checkUserFriendsPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (isLoggedIn) {
            if (!accessToken.getPermissions().contains("user_friends")) {
                LoginManager.getInstance().logInWithReadPermissions(mainActivity, Arrays.asList("public_profile", "user_friends"));
            }
        }
    }
}
