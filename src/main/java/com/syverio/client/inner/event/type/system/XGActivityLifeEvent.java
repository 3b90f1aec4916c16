/*
 * Event telling which activity callback ran, as one XGActivityLifeType value. The activity goes
 * only into the values printed by toString, so subscribers can read the type but not the activity.
 */
package com.syverio.client.inner.event.type.system;

import android.app.Activity;

import com.syverio.client.inner.event.XGEvent;

public class XGActivityLifeEvent extends XGEvent {

    public enum XGActivityLifeType {
        ON_CREATE, ON_START, ON_RESTART, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTORY, ON_NEW_INTENT,
        ON_ACTIVITY_RESULT, ON_REQUEST_PERMISSIONS_RESULT, ON_CONFIG_CHANGED
    }

    private final XGActivityLifeType type;

    public XGActivityLifeEvent(XGActivityLifeType type, Activity activity) {
        super(type, activity);
        this.type = type;
    }

    public XGActivityLifeType getType() {
        return type;
    }
}
