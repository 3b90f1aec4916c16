/*
 * Event telling which application hook ran: attach, create or terminate. The Context goes only
 * into toString, while getType gives the hook.
 */
package com.syverio.client.inner.event.type.system;

import android.content.Context;

import com.syverio.client.inner.event.XGEvent;

public class XGApplicationLifeEvent extends XGEvent {

    public enum XGApplicationLifeType { ATTACH_BASE_CONTEXT, ON_CREATE, ON_TERMINATE }

    private final XGApplicationLifeType type;

    public XGApplicationLifeEvent(XGApplicationLifeType type, Context context) {
        super(type, context);
        this.type = type;
    }

    public XGApplicationLifeType getType() {
        return type;
    }
}
