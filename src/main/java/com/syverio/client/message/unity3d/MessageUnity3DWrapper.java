package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.MessageHandler;

import java.util.List;

/**
 *Wrapper for Unity, forwards tag, alias and local notification requests to the message handler
 */
public class MessageUnity3DWrapper {

	/**
	 * Loaded by name when the wrapper is built; the callback's error log also names this class.
	 */
	public static final String UNITY3D_ADAPTER_CLASS = "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter";


	//向Unity发送消息的回调类
	private MessageUnity3DCallBack unity3dCallBack;
	private IUnity3DAdapter adapter;
	private static volatile MessageUnity3DWrapper sInstance;

	/**
	 * The adapter must be loaded first, because the callback keeps the reference it is given and
	 * never reloads it.
	 */
	public MessageUnity3DWrapper() {

		loadAdapter();
		unity3dCallBack = new MessageUnity3DCallBack(adapter);
	}

	public static MessageUnity3DWrapper getInstance() {
		
		if (null == sInstance) {
			synchronized (MessageUnity3DWrapper.class) {
				if (null == sInstance) {
					sInstance = new MessageUnity3DWrapper();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * MessageHandler.init must already have loaded the application handler, because setCallback
	 * hands the listener straight to it; without one it only logs an error.
	 */
	public void setCallback(){
		XGLog.i("call message handler set callback");
		MessageHandler.getInstance().setCallback(unity3dCallBack);
	}
	
	public void addTag(String tag){
        // Tags come as one comma-separated string, e.g. "a,b" gives {"a","b"}. split drops
        // trailing empty strings, so "a,b," gives the same two tags, but ",a" keeps an empty first
        // tag.
        final String[] tags = tag.split(",");
        // The handler is changed first, then the monitor gets the same array.
        MessageHandler.getInstance().getActivityHandler().addTag(tags);
        MessageHandler.getInstance().getMonitor().onAddTag(tags);
	}
	
	public void deleteTag(String tag){
		String[] tags = tag.split(",");
		MessageHandler.getInstance().getActivityHandler().delTag(tags);
		MessageHandler.getInstance().getMonitor().onDelTag(tags);
	}
	
	public void updateTag(String tag){
		String[] tags = tag.split(",");
		MessageHandler.getInstance().getActivityHandler().updateTag(tags);
		MessageHandler.getInstance().getMonitor().onUpdateTag(tags);
	}
	
	public String listTag(){
		List<String> list = MessageHandler.getInstance().getActivityHandler().listTag();
		StringBuffer sb = new StringBuffer();
		if(list != null && list.size() != 0){
			// Joins with commas and no trailing comma, e.g. [a, b] gives "a,b". An empty or null list
			// gives an empty string, and the monitor is told of no tags.
			for (int i = 0; i < list.size(); i++) {
				sb.append(i==list.size()-1? list.get(i)  : list.get(i) + ",");
			}
		}
		
		MessageHandler.getInstance().getMonitor().onListTag(list == null ? new String[0] : list.toArray(new String[0]));
		return sb.toString();
	}
	
	public boolean addExclusiveAlias(String alias, String aliasType){
		return MessageHandler.getInstance().getActivityHandler().addExclusiveAlias(alias, aliasType);
	}
	
	public boolean addAlias(String alias, String aliasType){
		return MessageHandler.getInstance().getActivityHandler().addAlias(alias, aliasType);
	}
	
	public boolean removeAlias(String alias, String aliasType){
		return MessageHandler.getInstance().getActivityHandler().removeAlias(alias, aliasType);
	}
	
	public void addLocalNotification(final int startYear, final int startMonth, final int startDay,
            final int startHour, final int startMinute, final int repeatInterval, final int repeatTimes, final int uniquecode, final int randomRange){
		MessageHandler.getInstance().getActivityHandler().addLocalNotification(startYear, startMonth, startDay, startHour, startMinute, repeatInterval, repeatTimes, uniquecode, randomRange);
	}
	
	public void startXGMsgPush(String userID) {
		MessageHandler.getInstance().startXGMsgPush(userID);
	}

	/**
	 * Loads the Unity adapter by reflection
	 * 
	 */
	private void loadAdapter() {

		XGLog.i("load message adapter");
		try {
			// Any failure, including a class that is not an IUnity3DAdapter (the cast exception is
			// caught too), leaves adapter null.
			Class<?> clazz = Class.forName(UNITY3D_ADAPTER_CLASS);
			this.adapter = (IUnity3DAdapter) clazz.newInstance();
		} catch (Exception e) {
			XGLog.e("can not find class " + UNITY3D_ADAPTER_CLASS);
		}
		XGLog.i("load message adapter end, " + "adapter is " + adapter);
	}

}
