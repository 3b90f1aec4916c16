package com.syverio.client.inner.event;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.utils.XGLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted SDK event (the types in inner.event.type) to every subscriber registered
 * with it, in the order they registered, on the posting thread.
 */
public class XGEventBus {

    public interface XGEventSubscriber {
        void onXGEvent(Object event);
    }

    private static final XGEventBus sInstance = new XGEventBus();

    /**
     * Registered by default: writes each event to the SDK's log.
     */
    private static final XGEventSubscriber LOG_SUBSCRIBER = new XGEventSubscriber() {
        @Override
        public void onXGEvent(Object event) {
            XGLog.d("xg event: " + event);
        }
    };

    private final List<XGEventSubscriber> subscribers = new CopyOnWriteArrayList<>();
    private XGEventSubscriber statisticAgent;

    public static XGEventBus instance() {
        return sInstance;
    }

    /**
     * A subscriber already registered is not added twice.
     */
    public void register(XGEventSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void registerDefaultXGEvent() {
        register(LOG_SUBSCRIBER);
    }

    /**
     * Registers the loaded data agent, the SDK's statistics agent, when it subscribes to events.
     * An agent registered before (SDKFactory loads a new one at each start) is replaced.
     */
    public synchronized void registerXGMiStatisticAgent() {
        Object agent = SDKFactory.getDataMonitor();
        if (statisticAgent != null) {
            subscribers.remove(statisticAgent);
        }
        statisticAgent = agent instanceof XGEventSubscriber ? (XGEventSubscriber) agent : null;
        if (statisticAgent != null) {
            register(statisticAgent);
        }
    }

    /**
     * A subscriber that throws is logged; the others still get the event.
     */
    public void post(Object event) {
        for (XGEventSubscriber subscriber : subscribers) {
            try {
                subscriber.onXGEvent(event);
            } catch (Exception e) {
                XGLog.e("xg event subscriber failed on " + event, e);
            }
        }
    }
}
