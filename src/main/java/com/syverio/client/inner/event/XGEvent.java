package com.syverio.client.inner.event;

/**
 * Base of the events posted on XGEventBus: each names itself and its values in toString.
 */
public abstract class XGEvent {
    private final Object[] values;

    protected XGEvent(Object... values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + java.util.Arrays.toString(values);
    }
}
