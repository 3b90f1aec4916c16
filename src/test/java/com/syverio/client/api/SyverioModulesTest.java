/*
 * Checks that sdk forwards to its optional modules: share, questionnaire, feedback, live streaming
 * and web services. Each module is taken from SDKFactory or its singleton and keeps a record of
 * calls, while answers arrive in results as a name and a payload. It also covers share through
 * channels and the extras of the web activity launch.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kingsoft.xg.tako.XGFeedBackFactory;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.webactivity.XGWebActivity;
import com.syverio.xgshare.client.XGShareFactory;
import com.syverio.xgquestionnaire.XGQuestionnaireFactory;
import com.xsj.client.xglive.XgLiveSdk;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SyverioModulesTest extends SyverioTestBase {

    /**
     * Builds a ShareInfo for the given network, with a fixed local link.
     */
    private ShareInfo shareInfo(String network) {
        ShareInfo info = new ShareInfo();
        info.setShareChannel(network);
        info.setShareLinkUrl("http://127.0.0.1/s");
        return info;
    }

    /** C9 */
    @Test
    public void shareGoesToTheModuleInitialisedWithTheConfiguredAppIds() {
        // onCreate initialises the share module, whose init record must carry the three configured
        // app ids.
        sdk.onCreate(activity);
        String init = ((XGShareFactory) SDKFactory.getXGShare()).kept.last("xgShareinit");
        assertTrue(init.contains("wechatappid=wx-standin") && init.contains("weiboappid=wb-standin")
                && init.contains("qqappid=qq-standin"));

        // The first two networks have configured app ids and succeed; the third has none and
        // fails. Opening share with an activity answers the same way as xgShare.
        sdk.xgShare(shareInfo("wechat"), callBack);
        sdk.openXgShare(activity, shareInfo("qq"), callBack);
        sdk.xgShare(shareInfo("line"), callBack);
        // The JSON payload escapes each slash as a backslash and a slash.
        assertEquals(Arrays.asList("onShareSuccess {\"result\":\"wechat http:\\/\\/127.0.0.1\\/s\"}",
                "onShareSuccess {\"result\":\"qq http:\\/\\/127.0.0.1\\/s\"}",
                "onShareFail {\"result\":\"no app id for line\"}"), results);
    }

    @Test
    public void shareViaChannelStopsAtTheFirstChannelThatShares() throws Exception {
        // A channel shares only when the ShareInfo names it. Otherwise the next channel in load
        // order is asked, so standin records the share meant for standinpay.
        restart("standin;standin,standinpay");
        sdk.xgShareViaChannel(activity, shareInfo("standin"), callBack);
        assertNull(channel("standinpay").kept.last("share"));
        sdk.xgShareViaChannel(activity, shareInfo("standinpay"), callBack);
        assertEquals("share[standinpay]", channel("standin").kept.last("share"));
        assertEquals(Arrays.asList("onShareSuccess {\"result\":\"standin:http:\\/\\/127.0.0.1\\/s\"}",
                "onShareSuccess {\"result\":\"standinpay:http:\\/\\/127.0.0.1\\/s\"}"), results);
    }

    /** C10 */
    @Test
    public void questionnaireCallsReachTheModuleAndAnswerThroughItsCallback() throws Exception {
        // onCreate calls the questionnaire module's init with no arguments.
        XGQuestionnaireFactory module = (XGQuestionnaireFactory) SDKFactory.getXGQuestionnaire();
        sdk.onCreate(activity);
        assertEquals("init[]", module.kept.last("init"));
        // initQuestionnaire registers callBack, which receives every answer below. Opening with
        // type 2 and uid u1 answers doFinishQuestionnaire.
        sdk.initQuestionnaire(activity, callBack);
        sdk.openXgQuestionnaire(activity, 1, 2, "u1");
        RoleInfo role = new RoleInfo();
        role.setUid("u1");
        sdk.refreshQuestionnaire(role, "m1", "first", "c");
        sdk.refreshQuestionnaireByQuestInfo(role, QuestInfo.parseJson(new JSONObject("{\"questId\":\"q1\"}")));
        // Entering the game refreshes the questionnaire with the RoleInfo itself, so the last
        // answer holds its string form.
        sdk.onEnterGame(role);
        assertEquals(Arrays.asList("doFinishQuestionnaire {\"questType\":2,\"userId\":\"u1\"}",
                "doFreshQuestionnaire {\"missionId\":\"m1\",\"missionName\":\"first\"}",
                "doFreshQuestionnaire QuestInfo [questId=q1, questName=null, ext=null]",
                "doFreshQuestionnaire " + role), results);
    }

    /** C11 */
    @Test
    public void feedbackReachesTheModuleWithAppAndChannelIds() {
        // The feedback record puts the configured app id 1001 and the channel id ahead of the
        // caller's three arguments.
        sdk.xgFeedBack(activity, "a@example.org", "info", "custom");
        assertEquals("showTakoFeedback[1001, standin, a@example.org, info, custom]",
                ((XGFeedBackFactory) SDKFactory.getXGFeedback()).kept.last("showTakoFeedback"));
    }

    /** C12 */
    @Test
    public void liveStreamIsCreatedBeforeItsUrlAndReportsThroughTheLiveCallback() {
        // The live singleton's records carry over between tests, so only the records added after
        // before are checked.
        List<String> kept = XgLiveSdk.getInstance().kept.calls;
        int before = kept.size();
        sdk.initXgLiveRtmpUrl(activity, "rtmp://127.0.0.1/live", 1, callBack);
        // The live instance is created for the activity before the RTMP url is set.
        assertEquals(Arrays.asList("liveCreate[" + activity + "]", "initRtmpUrl[rtmp://127.0.0.1/live, 1]"),
                kept.subList(before, kept.size()));
        sdk.xgLiveStart();
        // onActivityResult and onDestroy on sdk also reach the live module, in call order.
        sdk.onActivityResult(activity, 5, 0, null);
        sdk.xgLiveStop();
        sdk.onDestroy(activity);
        assertEquals(Arrays.asList("liveStart[]", "onLiveActivityResult[5, 0]", "liveStop[]", "onLiveDestroy[]"),
                kept.subList(before + 2, kept.size()));
        // The live callback reports that it connected, then a status with zero delay and zero
        // band, then that it disconnected.
        assertEquals(Arrays.asList("onXgLiveConnected ", "onXgLiveStatusEvent {\"delayMs\":0,\"netBand\":0}",
                "onXgLiveDisconnect "), results);
    }

    /** C14 */
    @Test
    public void webServicesAnswerThroughTheirCallbacksAndTheWebActivityGetsItsExtras() {
        // The same code is exchanged the first time and refused the second.
        sdk.exchangeGiftCode("u1", "r1", "z1", "s1", "GIFT-M", callBack);
        sdk.exchangeGiftCode("u1", "r1", "z1", "s1", "GIFT-M", callBack);
        BindMobileInfo bind = new BindMobileInfo();
        bind.setMobile("13800000001");
        bind.setUid("u1");
        sdk.sendCaptcha(bind, callBack);
        sdk.bindMobile(bind, "1234", callBack);
        sdk.getBindInfoByUid("u1", callBack);
        sdk.getBindInfo("13800000001", callBack);
        // A number other than the one bound above answers code 1, not bound.
        sdk.getBindInfoByMobile("13900000009", callBack);
        assertEquals(Arrays.asList(
                "onExchangeGiftCodeFinish {\"code\":0,\"msg\":\"gift code GIFT-M exchanged for role r1 of uid u1 on zone z1, server s1\"}",
                "onExchangeGiftCodeFinish {\"code\":1,\"msg\":\"gift code GIFT-M refused\"}",
                "onSendCaptchaFinish {\"code\":0,\"msg\":\"captcha sent to 13800000001\"}",
                "onBindMobileFinish {\"code\":0,\"msg\":\"13800000001 u1\"}",
                "onGetBindInfoByUid {\"code\":0,\"msg\":\"13800000001 u1\"}",
                "onGetBindInfo {\"code\":0,\"msg\":\"13800000001 u1\"}",
                "onGetBindInfoByMobile {\"code\":1,\"msg\":\"13900000009 not bound\"}"), results);

        // checkActivities(true) makes Robolectric fail startActivity for an activity that does not
        // resolve, so XGWebActivity must be declared.
        shadowOf(app).checkActivities(true);
        sdk.openWebActivity(activity, "u1", "sign-in", "r1", "z1", "REC7");
        // The started intent carries the five arguments as extras; serverId takes the last one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XGWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("REC7", started.getStringExtra("serverId"));
        assertEquals("sign-in", started.getStringExtra("activityType"));
        assertEquals("r1", started.getStringExtra("roleId"));
        assertEquals("z1", started.getStringExtra("zoneId"));
        assertEquals("u1", started.getStringExtra("uid"));
    }
}
