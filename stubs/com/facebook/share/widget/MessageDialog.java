package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's MessageDialog, which shares through Messenger. Messenger is not
 * installed on this host, so it cannot show; its code is ShareDialog's under its own request code.
 */
public class MessageDialog extends ShareDialog {
    public static final int REQUEST_CODE = 0xface + 2;

    public MessageDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new MessageDialog(activity).show(content);
    }
}
