/*
 * Loads three message implementations by reflection through a caller-supplied class loader and
 * routes Android lifecycle and Unity requests to them. init must run first. The handlers sit in
 * static fields that every instance method reads, and until init loads them configInApplication,
 * configInActivity and setCallback only log an error and return. startXGMsgPush takes the device
 * token from the activity handler, stores it on the singleton and passes it with the user id to
 * the monitor.
 */
package com.syverio.client.message.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 *Handler for SYVERIO-Message
 *The function of this class :
 *  1、Android: initialize handler for business layer(Activty and Application)
 *  2、Unity: Deal with request from unity, and forward it to the loaded message handlers
 */
public class MessageHandler {
    public static final String MESSAGE_API_VERSION = "2.6.0";

    /*Implementation classes, loaded by reflection */
    private static final String MESSAGE_APPLICATION_CLASS_NAME = "com.syverio.message.impl.MessageApplicationHandler";
    private static final String MESSAGE_ACTIVITY_CLASS_NAME = "com.syverio.message.impl.MessageActivityHandler";
    private static final String MESSAGE_MONITOR_CLASS_NAME = "com.syverio.message.impl.MessageMonitor";

    /*Handler for Activity and Application */
    private static IMessageApplicationHandler applicationHandler;
    private static IMessageActivityHandler activityHandler;
	/**
	 * These stay null until init loads them. Each call to init replaces all three, so calling it
	 * again with a loader that lacks a class clears that handler.
	 */
	private static IMessageMonitor monitor;
	
    //you can set this value manually
    private String deviceToken;
    
    /*Singleton instance*/
    private static volatile MessageHandler instance;

    /**
     * The token starts as an empty string, so getDeviceToken returns "" rather than null until
     * startXGMsgPush or setDeviceToken stores a value.
     */
    private MessageHandler() {
    	deviceToken = "";
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures that only one instance is created when threads race.
     */
    public static MessageHandler getInstance() {
        if (null == instance) {
            synchronized (MessageHandler.class) {
                if (null == instance) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * A null loader leaves all three handlers null. Each lookup fails on its own, so one missing
     * class does not stop the others from loading.
     */
    public void init(ClassLoader loader) {
    	XGLog.i("message handler init start");
        applicationHandler = loadClass(loader, MESSAGE_APPLICATION_CLASS_NAME, IMessageApplicationHandler.class);
        activityHandler = loadClass(loader, MESSAGE_ACTIVITY_CLASS_NAME, IMessageActivityHandler.class);
        monitor = loadClass(loader, MESSAGE_MONITOR_CLASS_NAME, IMessageMonitor.class);
        XGLog.i("message handler init end, " + "applicationHandler : " + applicationHandler + ", activityHandler : " + activityHandler);
    }

    /**
     * Returns an instance only when the class exists, implements or extends clazz, and can be
     * built through its no-argument constructor. A missing class logs a warning, any other failure
     * logs an error, and every failure path returns null. The unchecked cast is guarded by
     * isAssignableFrom.
     */
    private static <T> T loadClass(ClassLoader classLoader, String className, Class<T> clazz) {
        if (null == classLoader) {
            return null;
        }
        try {
            Class<?> loadClass = classLoader.loadClass(className);
            if (clazz.isAssignableFrom(loadClass)) {
                return (T) loadClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
        	XGLog.w("can not find class " + className);
        } catch (Exception e) {
        	XGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }

    public void configInApplication(Application context) {
    	XGLog.i("message handler config application");
    	// The handler is read through the singleton, but the field is static, so every instance
    	// shares the same handler.
    	IMessageApplicationHandler handler = getInstance().applicationHandler;
        if (null == handler) {
        	XGLog.e("can not find applicationHandler");
            return;
        }
        handler.configApplication(context);
    }

    public void configInActivity(Activity context) {
    	XGLog.i("message handler config activity");
    	IMessageActivityHandler handler = getInstance().activityHandler;
        if (null == handler) {
        	XGLog.e("can not find activityHandler");
            return;
        }
        handler.configActivity(context);
    }

    public IMessageActivityHandler getActivityHandler() {
        return getInstance().activityHandler;
    }
    
    public void setCallback(final IMessageReceiveListener listener) {
    	XGLog.i("message handler set callback");
    	IMessageApplicationHandler handler = getInstance().applicationHandler;
        if (null == handler) {
        	XGLog.e("can not find applicationHandler");
            return;
        }
    	handler.setMessageListener(listener);
    	XGLog.i("message handler set callback end");
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
    
    /**
     * The monitor is told only when the user id is non-blank, the handler is loaded, enabled and
     * registered, the device token is non-blank, and the monitor is loaded.
     */
    public void startXGMsgPush(final String userID){
    	IMessageActivityHandler handler = getInstance().getActivityHandler();
		XGLog.i("start to send uid and drivertoken to message server, handler is " + handler + ", enable : " + (handler != null && handler.isEnabled())
						+ ", registered : " + (handler != null && handler.isRegistered()));
		XGLog.i("uid = " + userID);
		// A null, empty or whitespace-only user id ends the call after logging, before the handler
		// is asked for a token.
		if (userID == null || userID.trim().length() == 0) {
			return;
		}
		if (handler != null && handler.isEnabled() && handler.isRegistered()) {
			// 推送注册成功后才能获取到deviceToken
			String deviceToken = handler.getDevicetoken();
			// The token is stored before the blank check, so a blank token from the handler still
			// replaces the previously stored value.
			MessageHandler.getInstance().setDeviceToken(deviceToken);
			if (deviceToken == null || deviceToken.trim().length() == 0) {
				XGLog.i("message handler can not start push, devicetoken is empty");
				return;
			}

			IMessageMonitor monitor = MessageHandler.getInstance().getMonitor();
			if (monitor != null) {
				monitor.onStartMsgPush(userID, deviceToken);
			}
		}
    }
    
    /**
     * Returns null until init has loaded the monitor class.
     */
    public IMessageMonitor getMonitor(){
    	return monitor;
    }
    
    /**
     * Forwards the push info unchanged to the client API singleton.
     */
    public void onPushMessage(PushInfo pushInfo){
    	SYVERIO.getInstance().onPushMessage(pushInfo);
    }
}
