/*
 * Declares one feedback call, which takes the activity, an email and extra text.
 */
package com.syverio.client.api;

import android.app.Activity;

public interface IFeedback {

    void xgFeedBack(Activity activity, String email, String addInfo, String feedbackCustomParams);
}
