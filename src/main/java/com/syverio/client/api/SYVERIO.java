/*
 * Routes a game's calls into a set of pluggable channel implementations and optional modules: data
 * monitor, pay chooser, share, questionnaire, feedback, live, push messaging, and web and
 * mobile-binding helpers. Lifecycle and account calls go to every loaded channel, to the one
 * channel whose id matches XGChannelUtil's login id, or to the channels listed as pay channels.
 * The data monitor is usually told as well, and many calls end by posting an event on XGEventBus.
 * Most forwarding steps sit in try blocks that log and swallow exceptions, so a failing module
 * does not break the host's own lifecycle call. onApplicationAttachBaseContext is the only place
 * here that calls SDKFactory.load, and onApplicationCreate attaches the shared user callback
 * wrapper to the login channel.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.update.SYVERIOUpdateProxy;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGDataMonitor;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGLive;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.XGWatchDog;
import com.syverio.client.inner.callback.ExitCallBackWrapper;
import com.syverio.client.inner.callback.PayCallBackWrapper;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.client.inner.callback.XgLiveCallback;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.XGReleaseResourceEvent;
import com.syverio.client.inner.event.type.player.XGPlayerCreateEvent;
import com.syverio.client.inner.event.type.player.XGPlayerEnterGameEvent;
import com.syverio.client.inner.event.type.player.XGPlayerLevelUpEvent;
import com.syverio.client.inner.event.type.player.XGPlayerLogoutEvent;
import com.syverio.client.inner.event.type.player.XGPlayerOnPayFinishEvent;
import com.syverio.client.inner.event.type.player.XGPlayerPayEvent;
import com.syverio.client.inner.event.type.player.XGPlayerSwitchAccountEvent;
import com.syverio.client.inner.event.type.system.XGActivityLifeEvent;
import com.syverio.client.inner.event.type.system.XGApplicationLifeEvent;
import com.syverio.client.message.api.IMessageActivityHandler;
import com.syverio.client.message.api.MessageHandler;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * syverio API. play with it
 * <br/>
 * SYVERIO is a singleton object, you can get a instance by calling {@link #getInstance}
 */
public class SYVERIO implements IXGSDK{

    /**
     * message push callback
     */
    private MessageCallBack callBack;
    /**
     * Log text shared by most of the exceptions this class catches and logs.
     */
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object: a
     * thread that sees a non-null reference without taking the lock also sees the constructor's
     * writes.
     */
    private static volatile SYVERIO sInstance = null;

    /**
     * Lazily creates the one instance. The outer null check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static SYVERIO getInstance() {
        if(sInstance == null) {
            synchronized (SYVERIO.class) {
                if(sInstance == null) {
                    sInstance = new SYVERIO();
                }
            }
        }
        return sInstance;
    }

    /**
     * Held only so getXgGenericCallBack can return it; callXGMethod receives its callback as a
     * parameter and does not read this field.
     */
    private XGGenericCallBack xgGenericCallBack;
    /**
     * Created once with the instance and never replaced. onApplicationCreate hands this same
     * object to the login channel, and setUserCallBack updates it rather than swapping it, so the
     * channel keeps the same reference whenever the game's callback is set.
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper();

    /**
     * Looked up from SDKFactory on each call; xgFeedBack treats a null result as the feedback
     * module being absent.
     */
    private XGFeedback getFeedback() {
        return SDKFactory.getXGFeedback();
    }

    /**
     * Dispatches a named call to the first channel, in getChannels order, whose isMethodSupported
     * accepts the name, and returns that channel's result. It returns null when no channel
     * supports the name. Unlike most methods here nothing is caught, so a channel's exception
     * reaches the caller.
     */
    @Override
    public Object callXGMethod(String methodName, Object arg, XGGenericCallBack callBack, String userExtension) {

        XGLog.i("call xg method start:" + methodName);
        // TextUtils.isEmpty is true for null as well as for an empty string, so both throw before
        // any channel is asked.
        if(TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("method name must not be empty");
        }

        Object result = null;
        List<XGChannel> channels = getChannels();
        // An empty channel list is only logged; the loop below then does nothing and null is
        // returned.
        if(channels.isEmpty()) {
            XGLog.e("xg channel not found");
        }
        for(XGChannel channel : channels) {
            // The break keeps later channels from handling the same call, so channel order decides
            // the handler when two channels support the same name.
            if(channel.isMethodSupported(methodName)) {
                result = channel.handleOpenCall(methodName, arg, callBack, userExtension);
                break;
            }
        }

        XGLog.i("call xg method end:" + methodName);
        return result;
    }



    /**
     * Runs activity setup in a fixed order: data monitor, every channel, share, questionnaire,
     * push configuration, the ON_CREATE event, then the update check. The monitor and channel
     * steps have separate try blocks, so a monitor failure still lets the channels run.
     */
    @Override
    public void onCreate(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onCreate. activity={0}",activity));

        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onCreate(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        try {

            XGLog.i("***********syverio version is 2.2.14");

            // An exception from one channel's onCreate ends this loop and skips the channels after
            // it, but the steps that follow the catch still run.
            List<XGChannel> channels = getChannels();
            if(channels.isEmpty()) {
                // An empty list is logged as a setup problem and the loop is skipped; share,
                // questionnaire, push and the update check still run.
                XGLog.e("未发现任何渠道实现,请检查AndroidManifest.xml文件中Application是否已经参考西瓜文档进行配置");
            } else {
                for (XGChannel channel : channels) {
                    channel.onCreate(activity);
                }
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        //初始化分享
        shareInit(activity);

        //初始化问卷服务
        initQuestionnaire();

        // 初始化推送
        MessageHandler.getInstance().configInActivity(activity);

        // 事件总线处理
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_CREATE, activity));

        //检查版本信息
        SYVERIOUpdateProxy.init(activity);
        // Reached only when the push configuration, event post and update check return normally.
        // shareInit and initQuestionnaire catch their own exceptions, but the other three steps
        // are not wrapped here.
        XGLog.d(MessageFormat.format("end to onCreate. activity={0}",activity));
    }




    /**
     * Tears down channels first, then the data monitor, then the live module. All three share one
     * try block, so an exception in any channel skips the monitor and the live teardown. The
     * ON_DESTORY event is posted outside the try and goes out either way.
     */
    @Override
    public void onDestroy(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onDestroy. activity={0}",activity));


        try {
            for (XGChannel channel : getChannels()) {
                channel.onDestroy(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onDestroy(activity);
            }
            // onLiveDestroy has its own try block, so a live-module failure is logged under its
            // own message and does not reach the catch below.
            onLiveDestroy();
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_DESTORY, activity));
        XGLog.d(MessageFormat.format("end to onDestroy. activity={0}",activity));
    }

    /**
     * Follows the shape of the other lifecycle hooks: each channel, then the data monitor, all in
     * one try. The first exception skips whatever follows it, and ON_RESUME is then posted
     * regardless.
     */
    @Override
    public void onResume(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onResume. activity={0}",activity));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onResume(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onResume(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_RESUME, activity));
        XGLog.d(MessageFormat.format("end to onResume. activity={0}",activity));
    }

    /**
     * Mirrors onResume with ON_PAUSE; the event is posted even when a channel or the monitor
     * threw.
     */
    @Override
    public void onPause(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onPause. activity={0}",activity));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onPause(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPause(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_PAUSE, activity));
        XGLog.d(MessageFormat.format("end to onPause. activity={0}",activity));
    }

    /**
     * Besides forwarding to channels and the monitor, caches screen and package facts in XGInfo.
     * They share the try block with the forwarding, so a channel exception skips updating them for
     * this start.
     */
    @Override
    public void onStart(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onStart. activity={0}",activity));

        try {
            for (XGChannel channel : getChannels()) {
                channel.onStart(activity);
            }
            //设置数据统计相关
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onStart(activity);
            }

            // Screen size is stored as width*height in pixels of the default display. A portrait
            // screen 1080 wide and 1920 tall gives 1080*1920.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            XGInfo.setScreenSize(dm.widthPixels + "*" + dm.heightPixels);

            XGInfo.setPackageName(activity.getPackageName());
            // getPackageInfo with flags 0 can throw NameNotFoundException, which the catch below
            // logs. versionCode is stored as a string, so version code 42 becomes "42".
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            XGInfo.setAppVersion(info.versionName);
            XGInfo.setAppVersionCode(String.valueOf(info.versionCode));
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_START, activity));
        XGLog.d(MessageFormat.format("end to onStart. activity={0}",activity));
    }

    /**
     * Forwards the restart the same way; a channel exception skips the remaining channels and the
     * monitor.
     */
    @Override
    public void onRestart(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onRestart. activity={0}",activity));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onRestart(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onRestart(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_RESTART, activity));
        XGLog.d(MessageFormat.format("end to onRestart. activity={0}",activity));
    }

    /**
     * Forwards to channels and the monitor, then posts ON_STOP after the try, so the event is sent
     * even if forwarding stopped part way.
     */
    @Override
    public void onStop(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onStop. activity={0}",activity));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onStop(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onStop(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_STOP, activity));
        XGLog.d(MessageFormat.format("end to onStop. activity={0}",activity));
    }

    /**
     * Passes the new intent unchanged to every channel and to the monitor. The posted event
     * carries only the activity, not the intent.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        XGLog.d(MessageFormat.format("begin to onNewIntent. activity={0},intent={1}",activity,intent));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onNewIntent(activity, intent);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_NEW_INTENT, activity));
        XGLog.d(MessageFormat.format("end to onNewIntent. activity={0},intent={1}",activity,intent));
    }

    /**
     * Gives the result to every channel, then the monitor, then the live module. Channels cannot
     * stop propagation here; onActivityResultWithPropagationStopRet is the variant where they can.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XGLog.d(MessageFormat.format("begin to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}",activity,requestCode,resultCode,data));

        try {
            for (XGChannel channel : getChannels()) {
                channel.onActivityResult(activity, requestCode, resultCode, data);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onActivityResult(activity,requestCode, resultCode, data);
            }
            onLiveActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_ACTIVITY_RESULT, activity));
        XGLog.d(MessageFormat.format("end to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}",activity,requestCode,resultCode,data));
    }

    /**
     * Only channels receive permission results; the data monitor and live module are not called.
     * The arrays are passed on unchanged.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XGLog.d(MessageFormat.format("begin to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}",requestCode,permissions,grantResults));

        try {
            for (XGChannel channel : getChannels()) {
                channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_REQUEST_PERMISSIONS_RESULT, activity));
        XGLog.d(MessageFormat.format("end to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}",requestCode,permissions,grantResults));
    }

    /**
     * Lets a channel consume an activity result. Channels are asked in order, and the first that
     * returns true stops the loop and sets the return value. With channels A, B, C where B returns
     * true, C is never called and true is returned. The monitor still sees the result either way,
     * but the live module is not called here.
     */
    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        XGLog.d(MessageFormat.format("begin to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}",activity,requestCode,resultCode,data));
        // Stays false when there are no channels. It also stays false if a channel throws, because
        // any earlier true would already have ended the loop.
        boolean propagationStop = false;
        try {
            for (XGChannel channel : getChannels()) {
                propagationStop = channel.onActivityResultWithPropagationStopRet(activity, requestCode, resultCode, data);
                if(propagationStop) {
                    break;
                }
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onActivityResult(activity,requestCode, resultCode, data);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_ACTIVITY_RESULT, activity));
        XGLog.d(MessageFormat.format("end to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}",activity,requestCode,resultCode,data));
        return propagationStop;
    }

    /**
     * Stores the game's callback inside userCallbackWrapper rather than on a channel; the login
     * channel receives the wrapper in onApplicationCreate.
     */
    @Override
    public void setUserCallBack(UserCallBack callback) {
        XGLog.d(MessageFormat.format("begin to setUserCallBack. userCallBack={0}",callback));
        try {
            this.userCallbackWrapper.setUserCallBack(callback);
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to setUserCallBack. userCallBack={0}",callback));
    }


    /**
     * Reports the login to the data monitor first, then asks only the login channel, the one whose
     * id equals XGChannelUtil.getLoginChannelId(), to log in. Separate try blocks mean a monitor
     * failure does not stop the channel call.
     */
    @Override
    public void login(Activity activity, String customData) {
        XGLog.d(MessageFormat.format("begin to login. activity={0}, customParams={1}", activity, customData));

        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.login(activity, customData);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        try {
            XGChannel loginChannel = getLoginChannel();
            // A null channel means no loaded channel matches the configured login id. This is
            // logged at info level and nothing else happens.
            if(loginChannel != null) {
                loginChannel.login(activity, customData);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity " +
                        "or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to login. activity={0}, customParams={1}", activity, customData));
    }

    /**
     * Logs out through the login channel, then posts XGPlayerLogoutEvent with the custom data. The
     * event is posted after the try, so it is sent even if the channel call threw.
     */
    @Override
    public void logout(Activity activity, String customData) {
        XGLog.d(MessageFormat.format("begin to logout. activity={0}, customParams={1}", activity, customData));

        try {
            getLoginChannel().logout(activity, customData);
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerLogoutEvent(customData, null));
        XGLog.d(MessageFormat.format("end to logout. activity={0}, customParams={1}", activity, customData));
    }

    /**
     * Records the order with the data monitor, then chooses how to pay by the number of loaded pay
     * channels. The game's callback is wrapped in a PayCallBackWrapper together with the data
     * monitor. XGPlayerPayEvent is posted after the try whichever path ran, including when no pay
     * channel was found.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        XGLog.d(MessageFormat.format("begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPay(activity, payInfo,null);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        try {
            List<XGChannel> payChannels = getPayChannels();

            // With zero pay channels an error is logged and nothing calls the game's callback from
            // here.
            if(payChannels.size() == 0) {
                XGLog.e("未找到支付渠道的实现，请确保西瓜SDK成功初始化。");
            } else if(payChannels.size() == 1) {
                PayCallBackWrapper payCallBackWrapper = new PayCallBackWrapper(payCallBack, getDataMonitor());
                payChannels.get(0).pay(activity, payInfo, payCallBackWrapper);
            } else {
                PayCallBackWrapper payCallBackWrapper = new PayCallBackWrapper(payCallBack, getDataMonitor());
                SDKFactory.getXGPay().pay(activity, payInfo, payCallBackWrapper, payChannels);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerPayEvent(payInfo, null));

        XGLog.d(MessageFormat.format("end to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
    }

    /**
     * Every channel gets the exit request, each with its own new ExitCallBackWrapper around the
     * same game callback and the data monitor. No event is posted for exit.
     */
    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String customData) {
        XGLog.d(MessageFormat.format("begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, customData));
        try {
            for (XGChannel channel : getChannels()) {
                channel.exit(activity, new ExitCallBackWrapper(exitCallBack, getDataMonitor()), customData);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        XGLog.d(MessageFormat.format("end to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, customData));
    }

    /**
     * Returns the packed channel ids from XGChannelUtil without consulting any loaded channel;
     * hasPackedChannel tests this result for null.
     */
    @Override
    public String getChannelId() {
        XGLog.d("begin to getChannelId.");
        String packedChannelId = XGChannelUtil.getPackageChannelIds();
        XGLog.d(MessageFormat.format("end to getChannelId. channelId={0}", packedChannelId));
        return packedChannelId;
    }

    /**
     * Tells only the login channel about the new role, skipping it when none matches, then posts
     * XGPlayerCreateEvent whether or not the channel call succeeded. getLoginChannel is evaluated
     * twice, and each call scans the channel list again.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().onCreateRole(roleInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerCreateEvent(roleInfo));

        XGLog.d(MessageFormat.format("end to onCreateRole. roleInfo={0}", roleInfo));
    }

    /**
     * Runs in order: login channel, data monitor with an empty extra string, questionnaire role
     * refresh, push service start, then XGPlayerEnterGameEvent. The push start has its own try, so
     * a failure in the first group does not stop it.
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().onEnterGame(roleInfo);
            }

            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onEnterGame(roleInfo,"");
            }
            // 刷新问卷角色信息
            refreshQuestionnaireRoleInfo(roleInfo);
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        // 启动推送服务
        XGLog.i("Android_startXGMsgPush");
        try {
            // Push starts only when MessageHandler already has an activity handler, keyed by
            // roleInfo.getUid(). A null roleInfo throws here, and the exception is caught and
            // logged.
            if(MessageHandler.getInstance().getActivityHandler() != null){
                MessageHandler.getInstance().startXGMsgPush(roleInfo.getUid());
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception",e);
        }

        XGEventBus.instance().post(new XGPlayerEnterGameEvent(roleInfo));
        XGLog.d(MessageFormat.format("end to onEnterGame. roleInfo={0}", roleInfo));

    }

    /**
     * Calls the login channel, then the data monitor with an empty extra string, then posts
     * XGPlayerLevelUpEvent outside the try.
     */
    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onRoleLevelup. roleInfo={0}", roleInfo));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().onRoleLevelup(roleInfo);
            }

            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onRoleLevelUp(roleInfo,"");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerLevelUpEvent(roleInfo));
        XGLog.d(MessageFormat.format("end to onRoleLevelup. roleInfo={0}", roleInfo));
    }

    /**
     * Forwards to the login channel only. When no channel matches the login id, nothing happens
     * and nothing is logged.
     */
    @Override
    public void openUserCenter(Activity activity, String customData) {
        XGLog.d(MessageFormat.format("begin to openUserCenter. activity={0}, customParams={1}", activity, customData));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().openUserCenter(activity, customData);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to openUserCenter. activity={0}, customParams={1}", activity, customData));
    }

    /**
     * Forwards to the login channel, then posts XGPlayerSwitchAccountEvent with the custom data
     * even if no login channel matched or the call threw.
     */
    @Override
    public void switchAccount(Activity activity, String customData) {

        XGLog.d(MessageFormat.format("begin to switchAccount. activity={0}, customParams={1}", activity, customData));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().switchAccount(activity, customData);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerSwitchAccountEvent(customData, null));

        XGLog.d(MessageFormat.format("end to switchAccount. activity={0}, customParams={1}", activity, customData));

    }

    /**
     * Calls the login channel only; no event is posted for binding.
     */
    @Override
    public void bindAccount(Activity activity, String customData) {
        XGLog.d(MessageFormat.format("begin to bindAccount. activity={0}, customParams={1}", activity, customData));
        try {
            if(getLoginChannel() != null) {
                getLoginChannel().bindAccount(activity, customData);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to bindAccount. activity={0}, customParams={1}", activity, customData));
    }

    /**
     * Returns the login channel's user state, or 0 when no login channel matches or the call
     * throws. A caller cannot tell a real 0 from these fallbacks.
     */
    @Override
    public int getUserState() {
        XGLog.d("begin to getUserState.");
        try {
            if(getLoginChannel() != null) {
                return getLoginChannel().getUserState();
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d("end to getUserState.");
        return 0;
    }

    /**
     * Returns true as soon as any channel supports the name, the same test callXGMethod uses to
     * pick a handler. If a channel throws, the answer is false, because any earlier true would
     * already have ended the loop.
     */
    @Override
    public boolean isMethodSupport(String action) {
        XGLog.d(MessageFormat.format("begin to isMethodSupport. methodName={0}", action));

        boolean supported = false;
        try {
            for(XGChannel channel : getChannels()) {
                if(channel.isMethodSupported(action)) {
                    supported = true;
                    break;
                }
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to isMethodSupport. methodName={0}, returnValue={1}", action, supported));
        return supported;
    }

    /**
     * Only the data monitor receives mission events. The monitor is called with missionId before
     * missionType, the reverse of this method's parameter order. The begin and end times pass
     * through unchanged.
     */
    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionType, String missionId,
                               int missionBeginTime, int missionEndTime, String localMissionDescription) {
        XGLog.d(MessageFormat.format("begin to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,localMissionDescription));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onMissionBegin(roleInfo, missionId, missionType, missionBeginTime, missionEndTime, localMissionDescription);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,localMissionDescription));
    }

    /**
     * Forwards like onMissionBegin, with the same order of missionId and missionType, to the
     * monitor's success hook.
     */
    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionType, String missionId,
                                 int missionBeginTime, int missionEndTime, String localMissionDescription) {
        XGLog.d(MessageFormat.format("begin to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,localMissionDescription));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onMissionSuccess(roleInfo, missionId, missionType, missionBeginTime, missionEndTime, localMissionDescription);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,localMissionDescription));

    }

    /**
     * The last argument here is the failure reason rather than a description; otherwise this
     * forwards like onMissionBegin.
     */
    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionType, String missionId,
                              int missionBeginTime, int missionEndTime, String failedReason) {
        XGLog.d(MessageFormat.format("begin to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,failedReason));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onMissionFail(roleInfo, missionId, missionType, missionBeginTime, missionEndTime, failedReason);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}",
                roleInfo,missionType,missionId,missionBeginTime,missionEndTime,failedReason));
    }

    /**
     * Only the data monitor records virtual currency purchases, and the arguments reach it in the
     * order they arrive.
     */
    @Override
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int currencyAmount,
                                          String currencyType, int virtualCurrencyTotal, String transactionType) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,transactionType));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onVirtualCurrencyPurchase(roleInfo, currencyAmount, currencyType, virtualCurrencyTotal, transactionType);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,transactionType));
    }

    /**
     * Reward details, including reason, channel and transaction id, go to the monitor unchanged
     * and in order. The channel parameter here is a plain string, not an XGChannel.
     */
    @Override
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int currencyAmount,
                                        String currencyType, int virtualCurrencyTotal, String reason, String channel, String transactionId) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,reason,channel,transactionId));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onVirtualCurrencyReward(roleInfo, currencyAmount, currencyType, virtualCurrencyTotal, reason, channel, transactionId);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,reason,channel,transactionId));
    }

    /**
     * The consumption, with item name, count and type, is passed to the monitor as is; no channel
     * or event bus sees it.
     */
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount,
                                         String currencyType, int virtualCurrencyTotal, String itemName, int itemCount, String itemType) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,itemName,itemCount,itemType));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onVirtualCurrencyConsume(roleInfo, currencyAmount, currencyType, virtualCurrencyTotal, itemName, itemCount, itemType);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}",
                roleInfo,currencyAmount,currencyType,virtualCurrencyTotal,itemName,itemCount,itemType));
    }

    /**
     * Custom events go only to the data monitor, with label as an int and the JSON body as given.
     */
    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String category, int label, JSONObject args) {
        XGLog.d(MessageFormat.format("begin to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}",
                roleInfo,eventId,category,label,args));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onEvent(roleInfo, eventId, category, label, args);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}",
                roleInfo,eventId,category,label,args));
    }

    /**
     * Hands the host to the data monitor. When no monitor is loaded, the value is dropped, since
     * this class does not keep it.
     */
    @Override
    public void setPingServer(String pingServer) {
        XGLog.d(MessageFormat.format("begin to setPingServer. host={0}", pingServer));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.setPingServer(pingServer);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to setPingServer. host={0}", pingServer));
    }

    /**
     * Runs in every process of the app. In the process named after the package plus ":channel" it
     * only sets up push messaging and returns. Elsewhere it times itself with XGWatchDog, notifies
     * the data monitor, attaches userCallbackWrapper to the login channel, and calls
     * onApplicationCreate on the login channel and the pay channels. Other channels are not called
     * here.
     */
    @Override
    public void onApplicationCreate(Context applicationContext) {
        XGLog.i("packageName is: " + applicationContext.getPackageName() + "; processName is" + getCurProcessName(applicationContext));
        // Both tests must hold to return early. With package com.example.game, the process
        // com.example.game:channel returns here, while com.example.game continues. A process with
        // any other suffix also continues, because it is neither the main process nor the channel
        // one.
        if(!isForegroundProcess(applicationContext) && isUmengChannelProcess(applicationContext)){
            XGLog.i("background packageName is: " + applicationContext.getPackageName() + "; background processName is" + getCurProcessName(applicationContext));
            initMessagePushConfig(applicationContext);
            return;
        }
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationCreate);
        XGLog.d(MessageFormat.format("begin to onApplicationCreate. context={0}", applicationContext));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onApplicationCreate(applicationContext);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        try {
            if(getLoginChannel() != null) {
                // Set first so the channel already holds the wrapper when its own
                // onApplicationCreate runs.
                getLoginChannel().setUserCallBack(userCallbackWrapper);
                getLoginChannel().onApplicationCreate(applicationContext);
            }
            for(XGChannel channel : getPayChannels()) {
                channel.onApplicationCreate(applicationContext);
            }

        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onApplicationCreate. context={0}", applicationContext));
        // The timed section ends before push setup. configInApplication below casts the context to
        // Application, so callers must pass the Application object itself; any other Context
        // throws ClassCastException outside any try.
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationCreate);

        // 在Application中初始化推送
        MessageHandler.getInstance().configInApplication((Application) applicationContext);

        // 事件总线注册
        XGEventBus.instance().registerXGMiStatisticAgent();
        // Posted after registerXGMiStatisticAgent, so that agent is registered before ON_CREATE
        // goes out.
        XGEventBus.instance().post(new XGApplicationLifeEvent(XGApplicationLifeEvent.XGApplicationLifeType.ON_CREATE, applicationContext));
    }

    /**
     * 后台友盟进程初始化消息推送模块
     * @param applicationContext 上下文
     */
    private void initMessagePushConfig(Context applicationContext) {
        // Initializes the push module with SDKFactory's class loader, then configures it for the
        // Application. Both steps share one try, so a failed init skips configuration. The cast
        // again requires the Application object.
        XGLog.d("process is backgroundProcess, context:" + applicationContext);
        try{
            ClassLoader loader = SDKFactory.class.getClassLoader();
            MessageHandler.getInstance().init(loader);
            MessageHandler.getInstance().configInApplication((Application) applicationContext);
        } catch (Exception e){
            XGLog.e("Error occured when init message push in background process!", e);
        }
    }

    /**
     * Finds this process's name by matching its pid in the running process list. It returns null
     * when no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Only the main process continues. Default event subscribers are registered first, then
     * SDKFactory.load runs before the loop that reads SDKFactory.getSDKs() through getChannels,
     * and then the monitor is told.
     */
    @Override
    public void onApplicationAttachBaseContext(Context baseContext) {
        if(!isForegroundProcess(baseContext)){
           return;
        }
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);
        XGLog.d(MessageFormat.format("begin to onApplicationAttachBaseContext. context={0}", baseContext));

        // Registered outside the try, so it happens even if loading then fails.
        XGEventBus.instance().registerDefaultXGEvent();

        try {
            SDKFactory.load(baseContext);
            for (XGChannel channel : getChannels()) {
                channel.onApplicationAttachBaseContext(baseContext);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onApplicationAttachBaseContext(baseContext);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);

        XGEventBus.instance().post(new XGApplicationLifeEvent(XGApplicationLifeEvent.XGApplicationLifeType.ATTACH_BASE_CONTEXT, baseContext));

        XGLog.d(MessageFormat.format("end to onApplicationAttachBaseContext. context={0}", baseContext));
    }

    /**
     * Runs in the main process only. It forwards to every channel, timed by XGWatchDog, then posts
     * ON_TERMINATE; the data monitor is not told.
     */
    @Override
    public void onApplicationTerminate(Context baseContext) {
        if(!isForegroundProcess(baseContext)){
            return;
        }
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationTerminate);
        XGLog.d(MessageFormat.format("begin to onApplicationTerminate. context={0}", baseContext));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onApplicationTerminate(baseContext);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationTerminate);
        XGEventBus.instance().post(new XGApplicationLifeEvent(XGApplicationLifeEvent.XGApplicationLifeType.ON_TERMINATE, baseContext));
        XGLog.d(MessageFormat.format("end to onApplicationTerminate. context={0}", baseContext));
    }

    /**
     * True only for the process whose name is the package name followed by ":channel", such as
     * com.example.game:channel. False when the current process name cannot be found.
     */
    private boolean isUmengChannelProcess(Context baseContext){
        String mainProcess = baseContext.getPackageName();
        String channelProcess = getCurProcessName(baseContext);
        if (null == channelProcess) {
            return false;
        }

        if(channelProcess.equals(mainProcess + ":channel")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否前台进程
     * @param baseContext
     * @return
     */
    private boolean isForegroundProcess(Context baseContext){
        // 判断是不是前台进程，因为Application的方法在主进程和channel进程中都会执行
        int pid = android.os.Process.myPid();
        // Checks for the main process, not for visibility. It looks for the entry with this pid
        // whose name equals the package name exactly, so a sub-process such as
        // com.example.game:channel gives false.
        boolean isForegroundProcess = false;
        String packageName = baseContext.getPackageName();

        ActivityManager am = (ActivityManager) baseContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : list){
            if (process.pid == pid && TextUtils.equals(packageName, process.processName)){
                isForegroundProcess = true;
                break;
            }
        }
        if(isForegroundProcess){
            XGLog.d("Current process is foreground process.");
        }

        return isForegroundProcess;
    }

    /**
     * Not cached: each call asks SDKFactory again. The order of this list decides every
     * first-match loop in this class.
     */
    List<XGChannel> getChannels() {
        return SDKFactory.getSDKs();
    }

    /**
     * Returns the first loaded channel whose id equals the configured login id. It returns null
     * when none matches, including when the configured id is null, since equals(null) is false.
     */
    private XGChannel getLoginChannel() {
        String loginChannelId = XGChannelUtil.getLoginChannelId();
        for(XGChannel channel: getChannels()) {
            if(channel.getChannelId().equals(loginChannelId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Keeps the order of getChannels, not of the configured id list, and a channel appears at most
     * once even if its id is listed twice. For ids [b, a] and loaded channels a, b, c the result
     * is [a, b].
     */
    private List<XGChannel> getPayChannels() {
        List<XGChannel> payChannels = new ArrayList<>();
        List<String> payChannelIds = XGChannelUtil.getPayChannelIds();
        for(XGChannel channel: getChannels()) {
            if(payChannelIds.contains(channel.getChannelId())) {
                payChannels.add(channel);
            }
        }
        return payChannels;
    }

    /**
     * May return null. Most callers check for that before use; pay and exit pass the result
     * straight into their callback wrappers.
     */
    private XGDataMonitor getDataMonitor() {
        return SDKFactory.getDataMonitor();
    }

    /**
     * Callers treat null as the share module being absent and log an error.
     */
    private XGShare getShareService() {
        return SDKFactory.getXGShare();
    }

    /**
     * Callers treat null as the questionnaire module being absent.
     */
    private XGQuestionnaire getQuestionnaireService() {
        return SDKFactory.getXGQuestionnaire();
    }

    /**
     * Callers treat null as the live module being absent; only initXgLiveRtmpUrl logs that case.
     */
    private XGLive getXGLiveService() {
        return SDKFactory.getXGLive();
    }

    /**
     * Lets every channel free its resources, then posts XGReleaseResourceEvent with the custom
     * params; the activity is not placed in the event.
     */
    @Override
    public void releaseResource(Activity activity, String customParams) {
        XGLog.d(MessageFormat.format("begin to releaseResource. activity={0}, customParams={1}", activity, customParams));
        try {
            for (XGChannel channel : getChannels()) {
                channel.releaseResource(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGReleaseResourceEvent(customParams));

        XGLog.d(MessageFormat.format("end to releaseResource. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Every channel is told. The method returns nothing, so no channel can mark the press as
     * consumed, and no event is posted.
     */
    @Override
    public void onBackPressed(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onBackPressed. activity={0}", activity));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onBackPressed(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onBackPressed. activity={0}", activity));
    }

    /**
     * The first channel that returns true handles the key and the rest are skipped. An exception
     * stops the loop and returns false, since value is false until some channel returns true.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        XGLog.d("begin to onKeyDown.");
        boolean value = false;
        try {
            for (XGChannel channel : getChannels()) {
                value = channel.onKeyDown(activity, keyCode, event);
                if(value)
                    break;
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d("end to onKeyDown.");
        return value;
    }

    /**
     * Forwarded to channels only, then ON_CONFIG_CHANGED is posted; the new configuration is not
     * in the event.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        XGLog.d(MessageFormat.format("begin to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onConfigurationChanged(activity, newConfig);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGActivityLifeEvent(XGActivityLifeEvent.XGActivityLifeType.ON_CONFIG_CHANGED, activity));
        XGLog.d(MessageFormat.format("end to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
    }

    /**
     * Channels may write into outState. Nothing else is told and no event is posted.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        XGLog.d(MessageFormat.format("begin to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
        try {
            for (XGChannel channel : getChannels()) {
                channel.onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
    }

    /**
     * payInfo must not be null: its toString runs in the log calls outside the try, so null throws
     * before the monitor is called. Otherwise the monitor records the finished payment and
     * XGPlayerOnPayFinishEvent is posted.
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {

        XGLog.d(MessageFormat.format("begin to onPayFinish. payInfo={0}", payInfo.toString()));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPayFinish(payInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGEventBus.instance().post(new XGPlayerOnPayFinishEvent(payInfo,null));
        XGLog.d(MessageFormat.format("end to onPayFinish. payInfo={0}", payInfo.toString()));
    }

    /**
     * 初始化分享服务（微信、微博、QQ）
     */
    private void shareInit(Activity activity) {
        // Builds the init options from three app ids read from XGInfo, each an empty string when
        // its key is missing, and passes them with the activity. Because onCreate calls this,
        // share is set up again for each created activity.
        try {
            XGShare shareService = getShareService();
            XGLog.d("[SYVERIO]shareInit,shareService is-->" + shareService);
            if (shareService != null) {
                Map<String, String> initOpt = new HashMap<>();
                String wechatAppId = XGInfo.getValue("wechatid", "");
                XGLog.d("wechatappid is-->" + wechatAppId);
                initOpt.put("wechatappid", wechatAppId);
                String weiboAppId = XGInfo.getValue("weiboid", "");
                XGLog.d("weiboappid is-->" + weiboAppId);
                initOpt.put("weiboappid", weiboAppId);
                String qqAppId = XGInfo.getValue("qqappid", "");
                XGLog.d("qqappid is-->" + qqAppId);
                initOpt.put("qqappid",qqAppId);
                shareService.xgShareinit(activity, initOpt);
            }

        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Shares through the share module without an activity. When the module is absent only an error
     * is logged, and shareCallBack is not called from here.
     */
    @Override
    public void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try {
            XGShare shareService = getShareService();
            if (shareService != null) {
                XGLog.d("[SYVERIO]xgShare, xgShare is: " + shareInfo);
                shareService.xgShare(shareInfo, shareCallBack);
            } else {
                XGLog.e("[SYVERIO]xgShare, XG share service is not available, please check if enabled share service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Passes the activity to the module's openXgShare; absence and exceptions are handled as in
     * xgShare.
     */
    @Override
    public void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try {
            XGShare shareService = getShareService();
            if (shareService != null) {
                XGLog.d("[SYVERIO]xgShare, xgShare is: " + shareInfo);
                shareService.openXgShare(activity, shareInfo, shareCallBack);
            } else {
                XGLog.e("[SYVERIO]xgShare, XG share service is not available, please check if enabled share service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Asks the channels themselves, unlike the module-based share methods. A channel's share
     * returns true when it has started sharing, which ends the search. If none does, the method
     * returns with no callback and no log, and nothing is caught here.
     */
    @Override
    public void xgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // 分享需判断包里集成了哪些渠道，拥有那些能力
        List<XGChannel> sdks = getChannels();
        for (XGChannel sdk : sdks) {
            if(sdk.share(activity, shareInfo,shareCallBack)) {
                // 已成功触发分享动作,跳出
                return;
            }
        }
    }

    /**
     * Opens feedback only when the feedback module is present, filling in the app id and channel
     * id from XGInfo. An absent module is silent.
     */
    @Override
    public void xgFeedBack(Activity activity, String email, String addInfo, String feedbackCustomParams) {
        try {
            XGFeedback xgFeedback = getFeedback();
            if(xgFeedback != null) {
                XGLog.d("xgFeedback is not null");
                String appId = XGInfo.getXGAppId();
                xgFeedback.showTakoFeedback(activity, appId, XGInfo.getChannelId(), email, addInfo, feedbackCustomParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * pushInfo must not be null, since its toString runs outside the try. The push is recorded by
     * the data monitor only.
     */
    @Override
    public void onPushMessage(PushInfo pushInfo) {
        XGLog.d(MessageFormat.format("begin to onPushMessage. pushInfo={0}", pushInfo.toString()));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPushMessage(pushInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onPushMessage. payInfo={0}", pushInfo.toString()));
    }

    /**
     * Replaces the single push callback used by the dealWith methods below. Passing null makes
     * them log errors instead of forwarding.
     */
    @Override
    public void setXGMessageCallBack(MessageCallBack callBack) {
        XGLog.i("setXGMessageCallBack");
        this.callBack = callBack;
    }

    /**
     * Hands a notification message to the stored callback, or logs an error and drops the message
     * when none is set.
     */
    @Override
    public void dealWithNotificationMessage(String message) {
        if (callBack != null) {
            XGLog.i("dealWithNotificationMessage");
            callBack.dealWithNotificationMessage(message);
        } else {
            XGLog.e("dealWithNotificationMessage error callback is null");
        }
    }

    /**
     * Custom messages follow the same rule as dealWithNotificationMessage.
     */
    @Override
    public void dealWithCustomMessage(String message) {
        if (callBack != null) {
            XGLog.i("dealWithCustomMessage");
            callBack.dealWithCustomMessage(message);
        } else {
            XGLog.e("dealWithCustomMessage error callback is null");
        }
    }

    /**
     * The device token is forwarded the same way and is not stored here.
     */
    @Override
    public void dealWithDeviceToken(String token) {
        if (callBack != null) {
            XGLog.i("dealWithDeviceToken");
            callBack.dealWithDeviceToken(token);
        } else {
            XGLog.e("dealWithDeviceToken error callback is null");
        }
    }

    /**
     * Reads the device token from the push activity handler. It returns null when there is no
     * handler or the call throws.
     */
    @Override
    public String getToken(){
        XGLog.i("getToken");
        String value = null;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                value = activityHandler.getDevicetoken();
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return value;
    }

    /**
     * Tag and alias calls all share this shape. They return false when MessageHandler has no
     * activity handler or the call throws, and otherwise return the handler's own result.
     */
    @Override
    public boolean addTag(String[] tags) {
        XGLog.i("addTag");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.addTag(tags);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    @Override
    public boolean delTag(String[] tags) {
        XGLog.i("delTag");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.delTag(tags);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    @Override
    public boolean updateTag(String[] tags) {
        XGLog.i("updateTag");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.updateTag(tags);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    /**
     * Returns null, not an empty list, when there is no handler or the call throws.
     */
    @Override
    public List<String> listTag() {
        XGLog.i("listTag");
        List<String> tags = null;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                tags = activityHandler.listTag();
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return tags;
    }

    /**
     * The alias and its type reach the handler unchanged; the result follows the same
     * false-on-absence rule as addTag.
     */
    @Override
    public boolean addExclusiveAlias(String alias, String aliasType) {
        XGLog.i("addExclusiveAlias");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.addExclusiveAlias(alias, aliasType);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    @Override
    public boolean addAlias(String alias, String aliasType) {
        XGLog.i("addAlias");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.addAlias(alias, aliasType);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    @Override
    public boolean removeAlias(String alias, String aliasType) {
        XGLog.i("removeAlias");
        boolean status = false;
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                status = activityHandler.removeAlias(alias, aliasType);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
        return status;
    }

    /**
     * All nine values go to the push handler in the same order, with no checks here, so range
     * rules belong to the handler. Without a handler the request is dropped silently.
     */
    @Override
    public void addLocalNotification(int startYear, int startMonth, int startDay, int startHour,
                                     int startMinute, int repeatInterval, int repeatTimes,
                                     int uniquecode, int randomRange) {
        XGLog.i("addLocalNotification");
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                activityHandler.addLocalNotification(startYear, startMonth, startDay,
                        startHour, startMinute, repeatInterval, repeatTimes, uniquecode, randomRange);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
    }

    /**
     * The start and end hour and minute go to the handler unchecked, and are dropped when there is
     * no handler.
     */
    @Override
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        XGLog.i("setNoDisturbMode");
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                activityHandler.setNoDisturbMode(startHour,
                        startMinute, endHour, endMinute);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
    }

    /**
     * This and the next two string settings are passed to the push handler as is, and are ignored
     * without a log when it is absent.
     */
    @Override
    public void setNotificaitonOnForeground(String value) {
        XGLog.i("setNotificaitonOnForeground");
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                activityHandler.setNotificaitonOnForeground(value);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
    }

    @Override
    public void setResourcePackageName(String packageName) {
        XGLog.i("setResourcePackageName");
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                activityHandler.setResourcePackageName(packageName);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
    }

    @Override
    public void setPushCheck(String value){
        XGLog.i("setPushCheck");
        try {
            IMessageActivityHandler activityHandler = MessageHandler.getInstance().getActivityHandler();
            if(activityHandler != null){
                activityHandler.setPushCheck(value);
            }
        } catch (Exception e) {
            XGLog.e("unexpected exception", e);
        }
    }

    /**
     * Starts the web activity by class name, so the module can be left out of the package. If the
     * class is missing, an error is logged and nothing starts.
     */
    @Override
    public void openWebActivity(Context context, String uid, String type, String roleId, String zoneId, String recommendCode) {
        Intent intent = new Intent();
        intent.putExtra("activityType", type);
        intent.putExtra("roleId", roleId);
        intent.putExtra("zoneId", zoneId);
        // The recommendCode parameter is sent under the extra key serverId, so the receiving
        // activity must read it by that name.
        intent.putExtra("serverId", recommendCode);
        intent.putExtra("uid", uid);

        try {
            // Loaded through this class's own class loader. Only ClassNotFoundException is caught,
            // so an exception from startActivity reaches the caller.
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webactivity.XGWebActivity");
            intent.setClass(context, clazz);
        } catch (ClassNotFoundException e) {
            XGLog.e("com.syverio.client.webactivity.XGWebActivity 未找到, 活动服务不可用");
            return;
        }
        context.startActivity(intent);
    }


    @Override
    public void exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String giftCode, ActivityCallBack callBack) {
        try {
            // Loaded by name so the gift module stays optional. Every failure is logged and sent
            // to callBack with code -1, whether a missing class, a missing method or an exception
            // inside the call, which arrives wrapped in InvocationTargetException. The outcome
            // reaches the caller only through callBack.
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGGiftService");
            // Each call builds a new service object, which needs an accessible no-argument
            // constructor; nothing is cached between calls.
            Object giftService = clazz.newInstance();
            Method method = clazz.getMethod("exchangeGiftCode", String.class, String.class, String.class, String.class,String.class, ActivityCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(giftService, uid, roleId, zoneId,serverId,giftCode, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when exchange giftCode", e);
            if (callBack != null) callBack.onExchangeGiftCodeFinish(new ResponseInfo(-1, e.toString()));
        }
    }

    @Override
    public void sendCaptcha(BindMobileInfo bindInfo, ActivityCallBack callBack) {
        try {
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGBindMobile");
            // A fresh XGBindMobile is created for each call, so it too needs an accessible
            // no-argument constructor.
            Object bindMobile = clazz.newInstance();
            // The target method must take exactly BindMobileInfo and ActivityCallBack. Any lookup
            // or call failure is logged and sent to callBack with code -1.
            Method method = clazz.getMethod("sendCaptcha", BindMobileInfo.class, ActivityCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(bindMobile, bindInfo, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when sending captcha", e );
            if (callBack != null) callBack.onSendCaptchaFinish(new ResponseInfo(-1, e.toString()));
        }

    }

    /**
     * Loads XGBindMobile by name and calls bindMobile(BindMobileInfo, String, ActivityCallBack) on
     * a new instance. Any failure, including one thrown inside the call, is logged and reported
     * through onBindMobileFinish with code -1. The result otherwise reaches the caller only
     * through callBack.
     */
    @Override
    public void bindMobile(BindMobileInfo bindInfo, String captcha, ActivityCallBack callBack) {
        try {
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGBindMobile");
            Object bindMobile = clazz.newInstance();
            Method method = clazz.getMethod("bindMobile", BindMobileInfo.class, String.class, ActivityCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(bindMobile, bindInfo, captcha, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when binding mobile", e);
            if (callBack != null) callBack.onBindMobileFinish(new ResponseInfo(-1, e.toString()));
        }

    }

    /**
     * Puts the app id from XGInfo before the uid and calls the module method of the same name on a
     * new XGBindMobile. Failures are logged only, so callBack hears nothing from this class.
     */
    @Override
    public void getBindInfoByUid(String uid, QueryMobileInfoCallBack callBack) {
        try {
            String xgAppId = XGInfo.getXGAppId();
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGBindMobile");
            Object bindMobile = clazz.newInstance();
            Method method = clazz.getMethod("getBindInfoByUid", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(bindMobile, xgAppId, uid, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when get bind info by uid", e);
        }
    }

    /**
     * Makes the same reflective call with the mobile number as the second argument.
     */
    @Override
    public void getBindInfo(String mobile, QueryMobileInfoCallBack callBack) {
        try {
            String xgAppId = XGInfo.getXGAppId();
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGBindMobile");
            Object bindMobile = clazz.newInstance();
            Method method = clazz.getMethod("getBindInfo", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(bindMobile, xgAppId, mobile, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when get bind info", e);
        }
    }

    /**
     * Same shape again for getBindInfoByMobile; the app id is always the first argument.
     */
    @Override
    public void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callBack) {
        try {
            String xgAppId = XGInfo.getXGAppId();
            Class<?> clazz = this.getClass().getClassLoader().loadClass("com.syverio.client.webapi.XGBindMobile");
            Object bindMobile = clazz.newInstance();
            Method method = clazz.getMethod("getBindInfoByMobile", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo response = (ResponseInfo) method.invoke(bindMobile, xgAppId, mobile, callBack);
        } catch (Exception e) {
            XGLog.e("Error occured when get bind info by mobile", e);
        }
    }

    @Override
    public void dealWithCustomActions(String action, String param) {
        // Checked first, so without a push callback no action is matched or run, even a known one;
        // the param string is handed over untouched.
        if (callBack == null) {
            XGLog.e("dealWithCustomActions error callback is null");
            return;
        }
        // Action names are matched exactly and case-sensitively. TextUtils.equals accepts a null
        // action, and unknown or null actions are ignored silently.
        if (TextUtils.equals("launchApp",action)) {
            callBack.launchApp(param);
        } else if (TextUtils.equals("openUrl",action)) {
            callBack.openUrl(param);
        } else if (TextUtils.equals("openActivity",action)){
            callBack.openActivity(param);
        } else if (TextUtils.equals("dealWithCustomAction",action)){
            callBack.dealWithCustomAction(param);
        }
    }


    /**
     * This and the milestones down to onCloseAnnouncement are recorded by the data monitor only;
     * none reach channels or the event bus.
     */
    @Override
    public void onGameLoadResource() {
        XGLog.d("begin to onGameLoadResource.");
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onGameLoadResource();
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d("end to onGameLoadResource.");
    }

    @Override
    public void onGameLoadConfig() {
        XGLog.d("begin to onGameLoadConfig.");
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onGameLoadConfig();
            }

        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d("end to onGameLoadConfig.");
    }

    @Override
    public void onOpenAnnouncement() {
        XGLog.d("begin to onOpenAnnouncement.");
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onOpenAnnouncement();
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }



        XGLog.d("end to onOpenAnnouncement.");
    }

    @Override
    public void onCloseAnnouncement() {
        XGLog.d("begin to onCloseAnnouncement.");

        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onCloseAnnouncement();
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        XGLog.d("end to onCloseAnnouncement.");
    }

    /**
     * Recorded by the data monitor only.
     */
    @Override
    public void onNewUserMission(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onNewUserMission. roleInfo={0}", roleInfo));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onNewUserMission(roleInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        XGLog.d(MessageFormat.format("end to onNewUserMission. roleInfo={0}", roleInfo));
    }

    /**
     * The four strings go to the monitor's private hook in the order received.
     */
    @Override
    public void onPrivateFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3) {
        XGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", roleInfo, s, s1, s2, s3));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPrivateFunCodeUse(roleInfo, s, s1, s2, s3);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", roleInfo, s, s1, s2, s3));
    }

    /**
     * Same as onPrivateFunCodeUse, but calls the monitor's public hook.
     */
    @Override
    public void onPublicFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3) {
        XGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", roleInfo, s, s1, s2, s3));
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if(dataMonitor != null) {
                dataMonitor.onPublicFunCodeUse(roleInfo, s, s1, s2, s3);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", roleInfo, s, s1, s2, s3));
    }

    public void setXgGenericCallBack(XGGenericCallBack xgGenericCallBack) {
        this.xgGenericCallBack = xgGenericCallBack;
    }

    public XGGenericCallBack getXgGenericCallBack() {
        return xgGenericCallBack;
    }

    /**
     * True when getChannelId returns any non-null value, even an empty string. It reads only
     * XGChannelUtil, not the loaded channels.
     */
    @Override
    public boolean hasPackedChannel() {
        return getChannelId() != null;
    }

    /**
     * Called from onCreate with no activity or callback. The public overload below is the one that
     * passes a caller's activity and callback.
     */
    private void initQuestionnaire() {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            XGLog.d("[SYVERIO]initQuestionnaire,questionnaireService is-->" + questionnaireService);
            if (questionnaireService != null) {
                questionnaireService.init();
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Passes the activity and callback to the questionnaire module. When the module is absent only
     * an error is logged, and the callback is not called.
     */
    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack) {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            XGLog.d("[SYVERIO]initQuestionnaire questionnaireCallBack,questionnaireService is-->" + questionnaireService);
            if(questionnaireService != null) {
                questionnaireService.initQuestionnaire(activity,questionnaireCallBack);
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Screen orientation and questionnaire type go through unchecked, so their valid values are
     * set by the module.
     */
    @Override
    public void openXgQuestionnaire(Activity activity, int screenOrientation, int questType, String userId) {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            if(questionnaireService != null) {
                XGLog.d("[SYVERIO]xgQuestionnaire");
                questionnaireService.openXgQuestionnaire(activity,screenOrientation,questType,userId);
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Refreshes with the given mission details; an absent module is logged.
     */
    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            if(questionnaireService != null) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo/missionId/missionName/customParams is: " + roleInfo + "/" + missionId + "/" + missionName + "/" + customParams);
                questionnaireService.refreshQuestionnaire(roleInfo, missionId, missionName,customParams);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Same as refreshQuestionnaire, but the mission data arrives inside a QuestInfo.
     */
    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            if(questionnaireService != null) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo/questInfo is: " + roleInfo + "/" + questInfo);
                questionnaireService.refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * Called from onEnterGame, so the module learns the role on every game entry. It catches its
     * own errors even though onEnterGame's try surrounds it.
     */
    private void refreshQuestionnaireRoleInfo(RoleInfo roleInfo) {
        try {
            XGQuestionnaire questionnaireService = getQuestionnaireService();
            if(questionnaireService != null) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo is: " + roleInfo);
                questionnaireService.refreshQuestionnaireRoleInfo(roleInfo);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
    }

    /**
     * xglive live start
     */
    @Override
    public void xgLiveStart() {
        // Starts live through the live module. An absent module is silent, and errors are logged.
        try {
            XGLive xgLiveService= getXGLiveService();
            if(xgLiveService != null) {
                xgLiveService.liveStart();
            }
        } catch (Exception e) {
            XGLog.e("开启西瓜直播失败", e);
        }
    }

    /**
     * Stops live; an absent module is again silent.
     */
    @Override
    public void xgLiveStop() {
        try {
            XGLive xgLiveService = getXGLiveService();
            if(xgLiveService != null) {
                xgLiveService.liveStop();
            }
        } catch (Exception e) {
            XGLog.e("停止西瓜直播失败", e);
        }
    }

    /**
     * Called from onDestroy for each destroyed activity.
     */
    private void onLiveDestroy() {
        try {
            XGLive xgLiveService = getXGLiveService();
            if(xgLiveService != null) {
                xgLiveService.onLiveDestroy();
            }
        } catch (Exception e) {
            XGLog.e("西瓜直播onLiveDestroy失败", e);
        }
    }

    /**
     * Called from onActivityResult only, not from onActivityResultWithPropagationStopRet.
     */
    private void onLiveActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            XGLive xgLiveService = getXGLiveService();
            if(xgLiveService != null) {
                xgLiveService.onLiveActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            XGLog.e("西瓜直播onLiveActivityResult失败", e);
        }
    }

    /**
     * Creates the live session for the activity before giving it the stream URL, request type and
     * callback. If liveCreate throws, initRtmpUrl is skipped. Unlike the other live methods, an
     * absent module is logged here.
     */
    @Override
    public void initXgLiveRtmpUrl(Activity activity, String url, int reqType, XgLiveCallback xgLiveCallback) {
        try {
            XGLive xgLiveService = getXGLiveService();
            if(xgLiveService != null)
            {
                xgLiveService.liveCreate(activity);
                xgLiveService.initRtmpUrl(url,reqType,xgLiveCallback);
            } else {
                XGLog.e("西瓜直播服务未开启,请开启后再重新打包。");
            }
        } catch (Exception e) {
            XGLog.e("西瓜直播初始化失败", e);
        }
    }
}
