/*
 * Declares the channel SDK contract the app calls. It covers accounts (login, switching, binding,
 * logout, user center and a custom exit), payment with a result callback, capability and packaging
 * checks, the channel id, user state and a call to extension methods by name. Through its parent
 * interfaces it also takes in activity, lifecycle, data, feedback, live, push, questionnaire and
 * share contracts. Its constants give a version string and a broadcast action with its payload
 * key.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;

public interface IXGSDK extends IActivity, IAndroidLifeCycle, IDataMonitor, IFeedback, ILive, IPush, IQuestionnaire, IShare {

    String XGVERSION = "2.2.14";

    String XG_BROADCAST_ACTION = "com.syverio.action";
    String XG_BROADCAST_PAYLOAD_KEY = "xgpayload";
    /**
     * 判断渠道是否支持某种功能
     */
    boolean isMethodSupport(String method);
    /**
     * 渠道包还是母包
     */
    boolean hasPackedChannel();



    void setUserCallBack(UserCallBack callBack);//用户管理，回调

    void login(Activity activity, String customParams);//登录

    void switchAccount(Activity activity,String customParams);//切换账号

    void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);//支付

    void openUserCenter(Activity activity, String customParams);//打开用户中心

    void releaseResource(Activity activity, String customParams);//释放资源

    void bindAccount(Activity activity,String customParams);//绑定账号

    void logout(Activity activity, String customParams);//退出

    void exit(Activity activity, ExitCallBack callBack, String customParams);//自定义退出

    String getChannelId();

    int getUserState();//用户状态

    /**
     * Looks up an extension method by name, passes it args and a callback, and returns its result.
     */
    Object callXGMethod(String method, Object args,
                        XGGenericCallBack callback,String userExtension);//按方法名调用扩展方法

    void setPingServer(String host);

}
