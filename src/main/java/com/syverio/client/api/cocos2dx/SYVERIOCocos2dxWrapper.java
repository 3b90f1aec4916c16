/*
 * Forwards calls from Cocos2d-x game code to the SYVERIO singleton through one shared wrapper
 * built lazily by getInstance. Calls share two pieces of state: the current activity from
 * setCurrentActivity and the callback made by setCallback, so both should be set before the calls
 * that use them. Calls that may show UI check the activity, log and return when it is null, and
 * otherwise post a Runnable that reads the activity again on the UI thread. Tracking, query and
 * binding calls run on the caller's thread, and many of them pass the callback so SYVERIO can
 * report results back.
 */
package com.syverio.client.api.cocos2dx;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge from Cocos2d-x game code to SYVERIO, shared as one instance. Calls that may show UI are
 * posted to the current activity's UI thread. Tracking and query calls go straight to SYVERIO on the
 * caller's thread.
 */
public class SYVERIOCocos2dxWrapper {
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully built
     * wrapper, not a partly built one.
     */
    private static volatile SYVERIOCocos2dxWrapper sInstance;
    /**
     * Null until setCurrentActivity runs; while null, every call guarded by the activity check
     * only logs and returns.
     */
    private Activity currentActivity;
    private GLSurfaceView glSurfaceView;
    /**
     * Null until setCallback runs, so pay, exit, share and binding calls made earlier hand SYVERIO
     * a null callback.
     */
    private SYVERIOCocos2dxCallBack callback;
    /**
     * Logged by each method that checks the activity before posting work; xgFeedBack and
     * openWebActivity skip that check.
     */
    private static final String ACTIVITY_NULL_ERROR_MSG = "main activity is null, please check if your main activity is inheried from syverio activity or call syverio lifecyle interfaces(such as onCreate/onStart and etc.)";

    public void login(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        // runOnUiThread runs at once when already on the UI thread and queues otherwise. run()
        // reads the current activity again, so a setCurrentActivity call made before the task runs
        // decides which activity SYVERIO receives.
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().login(getCurrentActivity(),customParams);
            }
        });

    }

    /**
     * The payment result comes back through the shared callback, so setCallback should have run
     * before this call.
     */
    public void pay(final PayInfo payInfo) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().pay(getCurrentActivity(), payInfo, callback);
            }
        });
    }

    public void logout(final String customParam) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().logout(getCurrentActivity(),customParam);
            }
        });

    }

    /**
     * Unlike login and logout, exit also passes the callback, so its outcome reaches the game
     * through it.
     */
    public void exit(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().exit(getCurrentActivity(),callback,customParams);
            }
        });
    }

    public void releaseResource(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().releaseResource(getCurrentActivity(),customParams);
            }
        });
    }

    /**
     * Needs no activity and runs on the caller's thread.
     */
    public String getChannelId() {
        return SYVERIO.getInstance().getChannelId();
    }

    public void openUserCenter(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().openUserCenter(getCurrentActivity(),customParams);
            }
        });
    }

    public void switchAccount(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().switchAccount(getCurrentActivity(),customParams);
            }
        });
    }

    public void bindAccount(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SYVERIO.getInstance().bindAccount(getCurrentActivity(),customParams);
            }
        });
    }

    /**
     * Returns SYVERIO's state code unchanged, on the caller's thread.
     */
    public int getUserState() {
        return SYVERIO.getInstance().getUserState();
    }

    /**
     * Role and tracking calls from here down forward synchronously with no activity check, so they
     * work even before setCurrentActivity.
     */
    public void onCreateRole(RoleInfo roleInfo) {
        SYVERIO.getInstance().onCreateRole(roleInfo);
    }

    public void onEnterGame(RoleInfo roleInfo) {
        SYVERIO.getInstance().onEnterGame(roleInfo);
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
        SYVERIO.getInstance().onRoleLevelup(roleInfo);
    }

    public boolean isMethodSupport(String methodName) {
        return SYVERIO.getInstance().isMethodSupport(methodName);
    }

    /**
     * Counts such as totalTimes and curTimes are passed as given, with no range check in this
     * wrapper.
     */
    public void onMissionBegin(RoleInfo roleInfo,String missionId, String missionName, int totalTimes, int curTimes, String customParam){
        SYVERIO.getInstance().onMissionBegin(roleInfo,missionId,missionName,totalTimes,curTimes,customParam);
    }

    public void onMissionSuccess(RoleInfo roleInfo,String missionId, String missionName, int totalTimes, int curTimes, String customParam){
        SYVERIO.getInstance().onMissionSuccess(roleInfo,missionId,missionName,totalTimes,curTimes,customParam);
    }

    public void onMissionFail(RoleInfo roleInfo,String missionId, String missionName, int totalTimes, int curTimes, String customParam){
        SYVERIO.getInstance().onMissionFail(roleInfo,missionId,missionName,totalTimes,curTimes,customParam);
    }

    /**
     * levelAfterAction and amount go to SYVERIO unchecked, as the game supplies them.
     */
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo,int levelAfterAction, String type, int amount, String customParam){
        SYVERIO.getInstance().onVirtualCurrencyPurchase(roleInfo,levelAfterAction,type,amount,customParam);
    }

    public void onVirtualCurrencyReward(RoleInfo roleInfo,int levelAfterAction, String type, int amount,String reason,String customParam1, String customParam2){
        SYVERIO.getInstance().onVirtualCurrencyReward(roleInfo,levelAfterAction,type,amount,reason,customParam1,customParam2);
    }

    public void onVirtualCurrencyConsume(RoleInfo roleInfo,int levelAfterAction, String type, int amount, String customParam, int quantity, String proName){
        SYVERIO.getInstance().onVirtualCurrencyConsume(roleInfo,levelAfterAction,type,amount,customParam,quantity,proName);
    }

    /**
     * The event is always forwarded, even when the extra JSON can't be used.
     */
    public void onEvent(RoleInfo roleInfo,String firstLevelEvent,String secondeLevelEvent, int duration, String jsonStr) {
        JSONObject jsonObject = null;
        // A null or empty jsonStr skips parsing and leaves jsonObject null. For example, "" sends
        // null and {"a":1} sends a one-key object.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // Malformed text such as {a is logged here, and the event still goes on with a
                // null object instead of failing.
                XGLog.e("parse json failed", e);
            }
        }
        SYVERIO.getInstance().onEvent(roleInfo,firstLevelEvent,secondeLevelEvent,duration,jsonObject);
    }

    public void onGameLoadResource() {
        SYVERIO.getInstance().onGameLoadResource();
    }

    public void onGameLoadConfig() {
    	SYVERIO.getInstance().onGameLoadConfig();
    }

    public void onOpenAnnouncement() {
    	SYVERIO.getInstance().onOpenAnnouncement();
    }

    public void onCloseAnnouncement() {
    	SYVERIO.getInstance().onCloseAnnouncement();
    }

    public void onNewUserMission(RoleInfo roleInfo) {
    	SYVERIO.getInstance().onNewUserMission(roleInfo);
    }
    /**
     * Server and role ids before and after the code's use are passed through unchanged.
     */
    public void onPrivateFunCodeUse(RoleInfo roleInfo,String originServerId,String originRoleId, String curServerId,String curRoleId){
        SYVERIO.getInstance().onPrivateFunCodeUse(roleInfo,originServerId,originRoleId,curServerId,curRoleId);
    }
    public void onPublicFunCodeUse(RoleInfo roleInfo,String vipLevelAfterAction, String totalAmountAfterAction, String code,String getToday){
        SYVERIO.getInstance().onPublicFunCodeUse(roleInfo,vipLevelAfterAction,totalAmountAfterAction,code,getToday);
    }

    /**
     * Logs at debug level, then forwards the order on the caller's thread; no activity or callback
     * is involved.
     */
    public void onPayFinish(PayInfo payInfo){
        XGLog.d("cocos call onPayFinish.....................");
    	SYVERIO.getInstance().onPayFinish(payInfo);
    }
    
	public void xgShare(final ShareInfo shareInfo) {
		if (getCurrentActivity() == null) {
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Posted to the UI thread, but SYVERIO is given no activity here, unlike openXgShare
				// and xgShareViaChannel.
				SYVERIO.getInstance().xgShare(shareInfo, callback);
			}
		});
	}

	/**
	 * The share result reaches the game through the shared callback.
	 */
	public void openXgShare(final ShareInfo shareInfo) {
		if (getCurrentActivity() == null) {
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SYVERIO.getInstance().openXgShare(getCurrentActivity(),
						shareInfo, callback);
			}
		});
	}

	/**
	 * Same as openXgShare apart from the SYVERIO entry point; it also passes the activity read
	 * inside run().
	 */
	public void xgShareViaChannel(final ShareInfo shareInfo) {
		if (getCurrentActivity() == null) {
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SYVERIO.getInstance().xgShareViaChannel(getCurrentActivity(),
						shareInfo, callback);
			}
		});
	}

	/**
	 * Not posted and not null-checked, so it runs on the caller's thread and may hand SYVERIO a
	 * null activity.
	 */
	public void xgFeedBack(String email,String addInfo,String customParams) {
		SYVERIO.getInstance().xgFeedBack(getCurrentActivity(),email,addInfo,customParams);
	}

	 /**
	  * Like xgFeedBack, called directly on the caller's thread with whatever activity is current,
	  * null included.
	  */
	 public void openWebActivity(String uid, String type, String roleId, String zoneId, String recommendCode)
	 {
		 SYVERIO.getInstance().openWebActivity(getCurrentActivity(),uid,type,roleId,zoneId,recommendCode);
	 }

    /**
     * The redemption result is delivered through the shared callback, not returned.
     */
    public void exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String giftCode) {
    	SYVERIO.getInstance().exchangeGiftCode(uid,roleId,zoneId,serverId,giftCode,callback);
    }
    /**
     * Packs the six arguments into a new BindMobileInfo on each call; the result arrives through
     * the callback.
     */
    public void sendCaptcha(String mobile, String uid, String serverId, String zoneId, String roleId, String roleName) {
        BindMobileInfo bindMobileInfo = new BindMobileInfo();
        bindMobileInfo.setMobile(mobile);
        bindMobileInfo.setUid(uid);
        bindMobileInfo.setServerId(serverId);
        bindMobileInfo.setZoneId(zoneId);
        bindMobileInfo.setRoleId(roleId);
        bindMobileInfo.setRoleName(roleName);
        SYVERIO.getInstance().sendCaptcha(bindMobileInfo, callback);
    }

    /**
     * Builds the same BindMobileInfo as sendCaptcha; the code goes to SYVERIO as its own argument,
     * not as a field.
     */
    public void bindMobile(String mobile, String uid, String serverId, String zoneId, String roleId, String roleName,String code) {
        BindMobileInfo bindMobileInfo = new BindMobileInfo();
        bindMobileInfo.setMobile(mobile);
        bindMobileInfo.setUid(uid);
        bindMobileInfo.setServerId(serverId);
        bindMobileInfo.setZoneId(zoneId);
        bindMobileInfo.setRoleId(roleId);
        bindMobileInfo.setRoleName(roleName);
        SYVERIO.getInstance().bindMobile(bindMobileInfo, code, callback);
    }

    /**
     * The lookup result comes back through the callback; nothing is returned here.
     */
    public void getBindInfoByUid(String uid) {
    	SYVERIO.getInstance().getBindInfoByUid(uid,callback);
    }

    public void getBindInfoByMobile(String mobile) {
    	SYVERIO.getInstance().getBindInfoByMobile(mobile,callback);
    }

    /**
     * Runs on the caller's thread and passes the shared callback; if SYVERIO returns null,
     * toString throws NullPointerException.
     */
    public String callXGMethod(String method, String param, String extra) {
    	// The SYVERIO result is converted with toString so the caller gets a plain string.
    	return SYVERIO.getInstance().callXGMethod(method, param, callback, extra).toString();
    }

    /**
     * Answers on the caller's thread with SYVERIO's flag unchanged.
     */
    public boolean hasPackedChannel(){return SYVERIO.getInstance().hasPackedChannel();};

    /**
     * Like the login-style calls, skipped after a log entry when no current activity is set.
     */
    public void openXgQuestionnaire(final int width, final int height, final String extra) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openXgQuestionnaire(getCurrentActivity(), width, height, extra);
            }
        });
    }

    /**
     * Skipped after a log entry when no current activity is set; else posted to its UI thread.
     */
    public void refreshQuestionnaire(final RoleInfo roleInfo, final String missionId, final String missionName, final String questionnaireId) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaire(roleInfo, missionId, missionName, questionnaireId);
            }
        });
    }

    /**
     * Skipped after a log entry when no current activity is set; else posted to its UI thread.
     */
    public void refreshQuestionnaireByQuestInfo(final RoleInfo roleInfo, final QuestInfo questInfo) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
            }
        });
    }


    /**
     * Each posted Runnable calls this again when it runs instead of capturing the activity, so it
     * sees the latest value at run time.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from building two wrappers.
     */
    public static SYVERIOCocos2dxWrapper getInstance() {
        if (sInstance == null) {
            synchronized (SYVERIOCocos2dxWrapper.class) {
                if (sInstance == null) {
                    sInstance = new SYVERIOCocos2dxWrapper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the activity used by every later call and by Runnables not yet run; setCallback
     * also passes it to initQuestionnaire, so set it first.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Each call makes a new callback and stores it before registering, so later wrapper calls and
     * SYVERIO's user, message and generic hooks all share one object.
     */
    public void setCallback() {
        callback = new SYVERIOCocos2dxCallBack();
        // Registration and questionnaire setup run only when SYVERIO returns an instance; the new
        // callback is stored either way.
        if (SYVERIO.getInstance() != null) {
            SYVERIO.getInstance().setUserCallBack(callback);
            SYVERIO.getInstance().setXGMessageCallBack(callback);
            SYVERIO.getInstance().setXgGenericCallBack(callback);
            // Receives the activity as it stands now; if setCurrentActivity hasn't run yet, this
            // is null.
            SYVERIO.getInstance().initQuestionnaire(getCurrentActivity(), callback);
        }
    }

    /**
     * The view whose GL thread SYVERIOCocos2dxCallBack queues each JS call on; while it is null,
     * results are dropped.
     */
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    /**
     * Replaces the view returned by getGlSurfaceView; passing null makes getGlSurfaceView return
     * null again.
     */
    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }
}
