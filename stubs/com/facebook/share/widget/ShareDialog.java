/*
 * Both dialog kinds use one result handler, keyed by request code: a canceled result calls
 * onCancel, data lacking the post-id extra calls onError, and any other result calls onSuccess
 * with that id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog, the web share dialog, which can always show:
 * showing starts FacebookActivity for a result; that result, handed to the CallbackManager the
 * dialog registered with, reaches the callback.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;
    private final Activity activity;
    private final int requestCode;

    public ShareDialog(Activity activity) {
        this(activity, REQUEST_CODE);
    }

    ShareDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data == null || !data.hasExtra(FacebookActivity.EXTRA_POST_ID)) {
                callback.onError(new FacebookException("Share answered without a post"));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, requestCode);
    }
}
