package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.FacebookAccount;

/**
 * Stand-in for the Facebook SDK's FacebookActivity, the screen that login and the share dialogs
 * start for a result. It answers at once from standin.FacebookAccount: a login grants the asked
 * permissions and returns a token holding all the app's granted ones (live for 60 days); a share
 * posts its link. While the account cancels, both answer RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_POST_ID = "post_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent asked = getIntent();
        if (FacebookAccount.cancels) {
            setResult(RESULT_CANCELED);
        } else if (asked.hasExtra(EXTRA_PERMISSIONS)) {
            FacebookAccount.granted.addAll(asked.getStringArrayListExtra(EXTRA_PERMISSIONS));
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(FacebookAccount.granted))
                    .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        } else {
            FacebookAccount.posts.add(asked.getStringExtra(EXTRA_LINK));
            String postId = FacebookAccount.profile.optString("id") + "_" + FacebookAccount.posts.size();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, postId));
        }
        finish();
    }
}
