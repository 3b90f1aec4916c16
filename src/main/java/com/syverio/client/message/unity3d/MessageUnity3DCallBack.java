/*
 * Implements the receive listener by passing each custom message body to the Unity adapter under
 * the method name onReceiveCustomMessage.
 */
package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.utils.XGLog;

/**
 *Callback that forwards received push messages to Unity
 */
public class MessageUnity3DCallBack implements IMessageReceiveListener {

	/**
	 * The adapter may be null when the wrapper could not load the adapter class. sendUnityMessage
	 * then logs an error and drops the message.
	 */
	private IUnity3DAdapter adapter;
	
	public MessageUnity3DCallBack(IUnity3DAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onReceiveCustomMessage(String content) {
		sendUnityMessage("onReceiveCustomMessage", content);
	}

	/**
	 * Unity消息发送
	 *@param methodName 方法名
	 *@param params 参数
	 *
	 */
	private void sendUnityMessage(String methodName, String params) {
		
		if (adapter != null) {
			XGLog.i("begin to send message to unity, function name is " + methodName
					+ ",params is " + params);
			adapter.sendMessage(methodName, params);
		} else {
			XGLog.e("unity adapter is null, " + "please check if "
					+ MessageUnity3DWrapper.UNITY3D_ADAPTER_CLASS
					+ " exist in your classpath");
		}
	}

}
