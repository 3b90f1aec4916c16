/*
 * Bridges calls from a Unity3D game into the SYVERIO SDK singleton, turning the JSON strings the
 * game sends into SDK entity objects and passing one shared callback object for results. The
 * Android activity comes from an adapter class loaded by reflection in the constructor, so if that
 * class cannot be loaded the activity is null. Methods that need the UI either log an error and
 * return when no activity is available, or post the SDK call to the activity's UI thread with
 * runOnUiThread. Tracking and query methods call the SDK directly on the caller's thread. Use
 * getInstance to obtain the single shared wrapper, and call setCallback before the SDK is expected
 * to report events.
 */
package com.syverio.client.api.unity3d;

import android.app.Activity;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SYVERIOUnity3D wrapper类
 */
public class SYVERIOUnity3DWrapper {

	// Unity3D适配器类名
	public static final String UNITY3D_ADAPTER_CLASS = "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter";

	/**
	 * Logged by every guarded method when getCurrentActivity returns null, which happens whenever
	 * the adapter could not be loaded.
	 */
	private static final String ACTIVITY_NULL_ERROR_MSG = "activity为空";

	// SYVERIOUnity3DWrapper类实例
	private static volatile SYVERIOUnity3DWrapper sInstance = null;

	/**
	 * Created once in the constructor from the loaded adapter, possibly null, and handed to every
	 * SDK call that reports results, so login, pay, share, binding and questionnaire outcomes all
	 * arrive through this single object.
	 */
	private SYVERIOUnity3DCallBack unity3dCallBack;

	// SYVERIOUnity3D适配器
	private IUnity3DAdapter adapter;

    /**设置SDK的回调函数
     */
    public void setCallback(){
    	// Registers the same callback object as the user, message and generic callback and for
    	// questionnaire setup, so all these channels report through one object.
    	SYVERIO.getInstance().setUserCallBack(this.unity3dCallBack);
    	SYVERIO.getInstance().setXGMessageCallBack(this.unity3dCallBack);
    	SYVERIO.getInstance().setXgGenericCallBack(this.unity3dCallBack);
    	SYVERIO.getInstance().initQuestionnaire(getCurrentActivity(), this.unity3dCallBack);

    }

	/**
	 * Checks the activity on the calling thread, then queues the SDK login on the UI thread and
	 * returns before the login actually runs.
	 */
	public void login(final String customParams){
		XGLog.i("SYVERIO Android login");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		// The activity is fetched again inside run(), so the SDK gets whichever activity the
		// adapter reports when the queued task executes, not the one checked above.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().login(getCurrentActivity(), customParams);
			}
		});
	}

	/**
	 * Parses the JSON on the calling thread, then starts payment on the UI thread with the shared
	 * callback receiving the outcome.
	 */
	public void pay(String payinfo_json){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
	    // toPayInfo never returns null itself: on malformed JSON it logs and returns an empty
	    // PayInfo, so this check only sees a null that PayInfo.parseJson produced.
	    final PayInfo payInfo = toPayInfo(payinfo_json);
	    if (payInfo == null){
	    	// A null result is reported to the game as a pay failure with code 2000, its message
	    	// and an empty order string, paired with a fresh empty PayInfo.
	    	PayResult payResult = new PayResult(2000, "convert payinfo from json failed","");
	    	unity3dCallBack.onPayFail(new PayInfo(), payResult);
	    }
	    
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().pay(getCurrentActivity(), payInfo, unity3dCallBack);
			}
		});
	}
	
	public void logout(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().logout(getCurrentActivity(), customParams);
			}
		});
		
	}
	
	public void exit(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Exit is the only lifecycle call here that also passes the shared callback, so
				// the SDK's exit outcome reaches the game through it.
				SYVERIO.getInstance().exit(getCurrentActivity(), unity3dCallBack, customParams);
			}
		});
		
	}
	
	public void releaseResource(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().releaseResource(getCurrentActivity(), customParams);
			}
		});
		
	}
	
	/**
	 * Needs no activity, so it runs directly on the caller's thread with no null guard.
	 */
	public String getChannelId(){
		return SYVERIO.getInstance().getChannelId();
	}
	
	public void openUserCenter(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().openUserCenter(getCurrentActivity(), customParams);
			}
		});
	}
	
	public void switchAccount(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().switchAccount(getCurrentActivity(), customParams);
			}
		});
		
	}
	
	public void bindAccount(final String customParams){
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().bindAccount(getCurrentActivity(), customParams);
			}
		});
		
	}
	
	/**
	 * Converts the SDK's state value to text with String.valueOf, so the game always receives a
	 * string.
	 */
	public String getUserState(){
		return String.valueOf(SYVERIO.getInstance().getUserState());
	}
	
	/**
	 * Role tracking calls need no activity and run on the caller's thread; malformed role JSON
	 * still sends an empty RoleInfo to the SDK rather than skipping the event.
	 */
	public void onCreateRole(String roleinfo_json){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
	    SYVERIO.getInstance().onCreateRole(roleInfo);
	}
	
	public void onEnterGame(String roleinfo_json){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
	    SYVERIO.getInstance().onEnterGame(roleInfo);
	}

	public void onRoleLevelup(String roleinfo_json){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
	    SYVERIO.getInstance().onRoleLevelup(roleInfo);
	}
	
	/**
	 * Lets the game ask the SDK whether a method name is supported before trying it through
	 * callXGMethod.
	 */
	public boolean isMethodSupport(String method) {
		return SYVERIO.getInstance().isMethodSupport(method);
	}
	
	/**
	 * Generic dispatch by method name: the SDK's return value is passed back unchanged, and any
	 * asynchronous result goes through the shared callback.
	 */
	public Object callXGMethod(String methodName, Object param, String customParams){
		return SYVERIO.getInstance().callXGMethod(methodName, param, this.unity3dCallBack, customParams);
	}
	
	/**
	 * The mission begin, success and fail methods share one shape: parse the role, then forward
	 * the name, description, retry and branch flags and the game's extra string as given.
	 */
	public void onMissionBegin(String roleinfo_json,String missionName, String missionDescription, int isRetry, int isBranchLine, String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onMissionBegin(roleInfo, missionName, missionDescription, isRetry, isBranchLine, gameExt);
	}
	
	public void onMissionSuccess(String roleinfo_json,String missionName, String missionDescription, int isRetry, int isBranchLine, String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onMissionSuccess(roleInfo, missionName, missionDescription, isRetry, isBranchLine, gameExt);
	}

	public void onMissionFail(String roleinfo_json,String missionName, String missionDescription, int isRetry, int isBranchLine, String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onMissionFail(roleInfo, missionName, missionDescription, isRetry, isBranchLine, gameExt);
	}

	/**
	 * The virtual-currency methods pass counts, type codes and names through unchanged; only the
	 * role JSON is converted.
	 */
	public void onVirtualCurrencyPurchase(String roleinfo_json,int count, String currencyName, int payType, String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onVirtualCurrencyPurchase(roleInfo, count, currencyName, payType, gameExt);
	}

	public void onVirtualCurrencyReward(String roleinfo_json,int virtualCurrencyBuy, String currencyName, int type, String sourceName, String strOne, String strTwo){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onVirtualCurrencyReward(roleInfo, virtualCurrencyBuy, currencyName, type, sourceName, strOne, strTwo);
	}

	public void onVirtualCurrencyConsume(String roleinfo_json,int virtualCurrencyBuy, String currencyName, int type, String sourceName, int consumPrice, String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onVirtualCurrencyConsume(roleInfo, virtualCurrencyBuy, currencyName, type, sourceName, consumPrice, gameExt);
	}

	/**
	 * The extra map is optional: a null or empty string leaves it null, and unparseable JSON is
	 * logged and also sent as null, so the event is still reported.
	 */
	public void onEvent(String roleinfo_json,String strEventName, String gameExt, int isForce, String sMap_json){
		JSONObject sMap_jo = null;
		
		if (!TextUtils.isEmpty(sMap_json)){
			try {
				// Only JSONException is caught here; the TextUtils check above means a null or
				// empty string never reaches this constructor.
				sMap_jo = new JSONObject(sMap_json);
			} catch (JSONException e) {
				XGLog.e("parse json failed", e);
			}
		}
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		SYVERIO.getInstance().onEvent(roleInfo,strEventName, gameExt, isForce, sMap_jo);
	}
	
	
	public void setPingServer(String server){
		XGLog.d("unity call setPingServer.............");
		SYVERIO.getInstance().setPingServer(server);
	}
	
	/**
	 * 支付完成后调用
	 * @param payinfo_json 支付信息json
	 */
	public void onPayFinish(String payinfo_json) {
		XGLog.d("unity call onPayFinish.............");
		// Malformed JSON still reaches the SDK as an empty PayInfo, because toPayInfo never
		// returns null on a parse error.
		SYVERIO.getInstance().onPayFinish(toPayInfo(payinfo_json));
	}
	
	/**
	 * 分享，post share info
	 * @param shareinfo_json 分享信息json
	 */
	public void  xgShare(String shareinfo_json){
		XGLog.d("unity call xgShare.............");
		// toShareInfo falls back to an empty ShareInfo on bad JSON, so a share request is still
		// issued.
		ShareInfo share = toShareInfo(shareinfo_json);
		SYVERIO.getInstance().xgShare(share, this.unity3dCallBack);
	}
	
	/**
	 * 打开分享界面
	 * @param shareinfo_json 分享信息json
	 */
	public void openXgShare(String shareinfo_json){
		XGLog.d("unity call openXgShare.............");
		ShareInfo share = toShareInfo(shareinfo_json);
		// Unlike the guarded methods, this runs on the caller's thread and passes whatever
		// getCurrentActivity returns at this moment.
		SYVERIO.getInstance().openXgShare(getCurrentActivity(), share, this.unity3dCallBack);
	}
	
	/**
	 * 通过渠道分享, post share info
	 * @param shareinfo_json 分享信息json
	 */
	public void xgShareViaChannel(String shareinfo_json){
		XGLog.d("unity call xgShareViaChannel.............");
		ShareInfo share = toShareInfo(shareinfo_json);
		SYVERIO.getInstance().xgShareViaChannel(getCurrentActivity(), share, this.unity3dCallBack);
	}
	
	/**
	 * 上传反馈信息
	 * @param feedbackMessage 反馈信息
	 * @param userInfo 用户信息
	 * @param roleInfo 角色信息
	 */
	public void xgFeedBack(String feedbackMessage, String userInfo, String roleInfo){
		XGLog.d("unity call xgFeedBack.............");
		// The three text arguments are passed as received; none of them is parsed as JSON here.
		SYVERIO.getInstance().xgFeedBack(getCurrentActivity(), feedbackMessage, userInfo, roleInfo);
	}
	
	/**
	 * 获取token
	 * @return String, json 结构
	 */
	public String getToken(){
		XGLog.d("unity call getToken.............");
		// Returns the SDK's token text unchanged, without parsing it.
		return SYVERIO.getInstance().getToken();
	}
	
	/**
	 * 添加本地通知
	 */
	public void addLocalNotification(final int year, final int month, final int date, final int hourOfDay, final int minute, final int second, final int repeatNum, final int repeatStep, final int repeatStepType){
		XGLog.d("unity call addLocalNotification.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The date, time and repeat values are forwarded exactly as received, with no
				// range checks or conversion in this wrapper.
				SYVERIO.getInstance().addLocalNotification(year, month, date, hourOfDay, minute, second, repeatNum, repeatStep, repeatStepType);
			}
		});
	}
	
	/**
	 * 设置免打扰时段
	 */
	public void setNoDisturbMode(final int beginHour, final int beginMin, final int endHour, final int endMin){
		XGLog.d("unity call setNoDisturbMode.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The activity is only checked as a guard and is not passed to the SDK; the four
				// hour and minute values go through unchanged.
				SYVERIO.getInstance().setNoDisturbMode(beginHour, beginMin, endHour, endMin);
			}
		});
	}
	
	/**
	 * 设置前台时的通知方式
	 */
	public void setNotificaitonOnForeground(final String param){
		XGLog.d("unity call setNotificaitonOnForeground.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().setNotificaitonOnForeground(param);
			}
		});
	}
	
	/**
	 * 设置资源包名
	 */
	public void setResourcePackageName(final String packageName){
		XGLog.d("unity call setResourcePackageName.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().setResourcePackageName(packageName);
			}
		});
	}
	
	/**
	 * 设置推送检查
	 */
	public void setPushCheck(final String setPushCheck){
		XGLog.d("unity call setPushCheck.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().setPushCheck(setPushCheck);
			}
		});
	}
	
	/**
	 * 打开公告页面
	 * @param uid 用户ID
	 * @param type 活动类型
	 * @param ridId  游戏角色ID
	 * @param zoneId 大区ID
	 * @param recommendCode 推荐码
	 */
	public void openWebActivity(String uid, String type, String ridId, String zoneId, String recommendCode){
		XGLog.d("unity call openWebActivity.............");
		// Runs on the caller's thread with no activity guard, forwarding the five identifiers
		// unchanged.
		SYVERIO.getInstance().openWebActivity(this.getCurrentActivity(), uid, type, ridId, zoneId, recommendCode);
	}
	
	/**
	 * 礼包码兑换
	 * @param uid 用户ID
	 * @param ridId 玩家角色ID
	 * @param zoneId 玩家大区ID
	 * @param serverId 服务器ID
	 * @param cdkeyString 礼包CDKey
	 */
	public void exchangeGiftCode(final String uid, final String ridId, final String zoneId, final String serverId,
	        final String cdkeyString){
		XGLog.d("unity call exchangeGiftCode.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The redemption result returns through the shared callback, not as a return
				// value.
				SYVERIO.getInstance().exchangeGiftCode(uid, ridId, zoneId, serverId, cdkeyString, unity3dCallBack);
			}
		});
	}
	
	/**
	 * 发送手机验证码
	 * @param bindMobileInfo_josn 手机绑定信息json
	 */
	public void sendCaptcha(String bindMobileInfo_josn){
		XGLog.d("unity call sendCaptcha.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		// Parsed before posting so the runnable can capture a final object; bad JSON gives an
		// empty BindMobileInfo instead of cancelling the request.
		final BindMobileInfo bindMobileInfo = toBindMobileInfo(bindMobileInfo_josn);
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().sendCaptcha(bindMobileInfo, unity3dCallBack);
			}
		});
		
	}
	
	/**
	 * 绑定手机号
	 * @param bindMobileInfo_josn 手机绑定信息json
	 * @param validateCode 验证码
	 */
	public void bindMobile(String bindMobileInfo_josn, final String validateCode){
		XGLog.d("unity call bindMobile.............");
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		// The validation code is passed as received, while the mobile info is parsed here so the
		// queued task captures a ready object.
		final BindMobileInfo bindMobileInfo = toBindMobileInfo(bindMobileInfo_josn);
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().bindMobile(bindMobileInfo, validateCode, unity3dCallBack);
			}
		});
	}
	
	/**
	 * 根据UID查询绑定信息
	 * @param uid 渠道用户ID
	 */
	public void getBindInfoByUid(String uid){
		XGLog.d("unity call getBindInfoByUid.............");
		// The bind-info queries run on the caller's thread and return results only through the
		// shared callback.
		SYVERIO.getInstance().getBindInfoByUid(uid, unity3dCallBack);
	}
	
	/**
     * 查询绑定信息
     * @param param 查询参数
     */
    public void getBindInfo(String param){
    	XGLog.d("unity call getBindInfo.............");
    	SYVERIO.getInstance().getBindInfo(param, unity3dCallBack);
    }
	
	/**
	 * 根据手机号查询绑定信息
	 * @param mobleNum 手机号码
	 */
	public void getBindInfoByMobile(String mobleNum){
		XGLog.d("unity call getBindInfoByMobile.............");
		SYVERIO.getInstance().getBindInfoByMobile(mobleNum, unity3dCallBack);
	}

    /**私有功能码使用接口，上报渠道series和功能码code
     * @param roleinfo_json 游戏玩家角色信息json
     */
	public void onPrivateFunCodeUse(String roleinfo_json,String json, final String series,
	        final String code,final String gameExt){
		RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		// The json argument is forwarded as raw text; only the role JSON is converted to an
		// object.
		SYVERIO.getInstance().onPrivateFunCodeUse(roleInfo, json, series, code, gameExt);
	}

	/**公用功能码使用接口
     * @param roleinfo_json
     * @param json
     * @param series
     * @param code
     * @param gameExt
     */
    public void onPublicFunCodeUse(String roleinfo_json,String json, final String series,
            final String code,final String gameExt){
    	RoleInfo roleInfo = toRoleInfo(roleinfo_json);
    	SYVERIO.getInstance().onPublicFunCodeUse(roleInfo, json, series, code, gameExt);
    }
    /**
     * 游戏开始加载资源
     */
    public void onGameLoadResource() {
    	// These loading and announcement notifications take no arguments and need no activity.
    	SYVERIO.getInstance().onGameLoadResource();
    }
    /**
     * 游戏开始加载配置
     */
    public void onGameLoadConfig() {
    	SYVERIO.getInstance().onGameLoadConfig();
    }
    /**
     * 打开公告
     */
    public void onOpenAnnouncement() {
    	SYVERIO.getInstance().onOpenAnnouncement();
    }
    /**
     * 关闭公告
     */
    public void onCloseAnnouncement() {
    	SYVERIO.getInstance().onCloseAnnouncement();
    }

    
    public void onNewUserMission(String roleinfo_json) {
    	RoleInfo roleInfo = toRoleInfo(roleinfo_json);
    	// Converts the role JSON, with an empty RoleInfo on parse error, before reporting the
    	// new-user mission.
    	SYVERIO.getInstance().onNewUserMission(roleInfo);
    }

    public String hasPackedChannel(){
    	// Maps the SDK's boolean to the strings "true" or "false" so the game gets text like the
    	// other getters.
    	if(SYVERIO.getInstance().hasPackedChannel()){
    		return "true";
    	} else {
    		return "false";
    	}
    }


	public void openXgQuestionnaire(final int widthPer, final int heightPer, final String param) {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The width and height percentages and the param string are passed to the SDK
				// unchanged.
				SYVERIO.getInstance().openXgQuestionnaire(getCurrentActivity(), widthPer, heightPer, param);
			}
		});
	}

	public void refreshQuestionnaire(String roleinfo_json, String questId, String questName, String gameExt) {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		// The role is parsed before posting; questId, questName and gameExt are captured by the
		// runnable as effectively final parameters.
		final RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().refreshQuestionnaire(roleInfo, questId, questName, gameExt);
			}
		});

	}

	public void refreshQuestionnaireByQuestInfo(final String roleinfo_json, final String questInfo_json) {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		final RoleInfo roleInfo = toRoleInfo(roleinfo_json);
		// Both objects are built on the calling thread; each falls back to an empty instance if
		// its JSON fails to parse.
		final QuestInfo questInfo = toQuestInfo(questInfo_json);
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
			}
		});

	}

	public void initXgLiveRtmpUrl(final String sUrl, final int iReqType) {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Live-stream setup gets the activity and the shared callback; the stream start
				// and stop calls below need only the activity guard.
				SYVERIO.getInstance().initXgLiveRtmpUrl(getCurrentActivity(), sUrl, iReqType, unity3dCallBack);
			}
		});
	}

	public void xgLiveStart() {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().xgLiveStart();
			}
		});
	}

	public void xgLiveStop() {
		if(getCurrentActivity() == null){
			XGLog.e(ACTIVITY_NULL_ERROR_MSG);
			return;
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().xgLiveStop();
			}
		});
	}

	/**
	 * Returns the parsed object, or an empty PayInfo after logging when the text is not valid
	 * JSON; callers use the empty object as a default instead of failing.
	 */
	public PayInfo toPayInfo(String payinfo_json) {
		try {
			return PayInfo.parseJson(new JSONObject(payinfo_json));
		} catch (JSONException e) {
			XGLog.e("set payinfo failed", e);
		}
		return new PayInfo();
	}

	/**
	 * Same fallback as toPayInfo: a JSONException yields a new empty RoleInfo, so every role-based
	 * call still reaches the SDK.
	 */
	public RoleInfo toRoleInfo(String roleinfo_json) {
		try {
			return RoleInfo.parseJson(new JSONObject(roleinfo_json));
		} catch (JSONException e) {
			XGLog.e("set roleinfo failed", e);
		}
		return new RoleInfo();
	}

	/**
	 * A JSONException yields an empty QuestInfo, so the questionnaire refresh still runs.
	 */
	public QuestInfo toQuestInfo(String questInfo_json) {
		try {
			return QuestInfo.parseJson(new JSONObject(questInfo_json));
		} catch (JSONException e) {
			XGLog.e("set questInfo failed", e);
		}
		return new QuestInfo();
	}

	/**
	 * A JSONException yields an empty BindMobileInfo, so the captcha or binding request is still
	 * sent.
	 */
	public BindMobileInfo toBindMobileInfo(String bindMobileInfo_josn) {
		try {
			return BindMobileInfo.parseJson(new JSONObject(bindMobileInfo_josn));
		} catch (JSONException e) {
			XGLog.e("set bindMobile failed", e);
		}
		return new BindMobileInfo();
	}

	/**
	 * Private because only the share methods use it; a JSONException yields an empty ShareInfo.
	 */
	private ShareInfo toShareInfo(String shareinfo_json) {
		try {
			return ShareInfo.parseJson(new JSONObject(shareinfo_json));
		} catch (JSONException e) {
			XGLog.e("set shareInfo failed", e);
		}
		return new ShareInfo();	
	}
	
	private Activity getCurrentActivity() {
		// Returns null both when the adapter failed to load and when the adapter itself reports no
		// activity; the guarded methods treat both cases alike.
		return adapter != null ? adapter.getCurrentActivity() : null;
	}

	public SYVERIOUnity3DWrapper() {
		// Marks the engine as Unity3D before anything else runs, so later SDK code sees it as soon
		// as the wrapper exists.
		XGInfo.setGameEngine(XGInfo.GAME_ENGINE.UNITY3D);
		// Must run before the callback is built, because the callback takes the adapter; if
		// loading fails, the callback receives null.
		loadAdapter();
		this.unity3dCallBack = new SYVERIOUnity3DCallBack(adapter);
	}

	/**
	 * 获取XGSDKUnity3DWrapper实例
	 * @return 返回XGSDKUnity3DWrapper单例
	 */
	public static SYVERIOUnity3DWrapper getInstance(){
		// Double-checked locking: the volatile field lets the unsynchronized first check see a
		// fully built instance, and the second check inside the lock stops two threads from both
		// creating one.
		if (sInstance == null){
			synchronized (SYVERIOUnity3DWrapper.class) {
				if (sInstance == null){
					sInstance = new SYVERIOUnity3DWrapper();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 加载Unity3D适配器
	 */
	private void loadAdapter(){
		// Loads the adapter by its fixed class name so this class compiles without a direct
		// reference to that implementation.
		try {
			@SuppressWarnings("unchecked")
			Class<IUnity3DAdapter> cls = (Class<IUnity3DAdapter>) Class.forName(UNITY3D_ADAPTER_CLASS);
			// newInstance needs a public no-argument constructor; the cast to IUnity3DAdapter is
			// unchecked, so a class of the wrong type fails later rather than here.
			adapter = cls.newInstance();
		}catch (Exception e){
			// Any exception, including a missing class or failed construction, is caught and
			// logged, and adapter stays null, so every guarded method then logs and returns.
			XGLog.e("can not find class " + UNITY3D_ADAPTER_CLASS);
		}
	}
}
