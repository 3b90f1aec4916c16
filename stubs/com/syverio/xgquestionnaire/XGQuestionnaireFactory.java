package com.syverio.xgquestionnaire;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.XGQuestionnaire;

import standin.KeptCalls;

/**
 * Stand-in for the SDK's questionnaire module, loaded by SDKFactory by this class name. There is
 * no questionnaire server: each refresh answers doFreshQuestionnaire, and opening one answers
 * doFinishQuestionnaire as if the player filled it in, each with what it was given, through the
 * callback of initQuestionnaire. Each call is kept in kept.
 */
public class XGQuestionnaireFactory implements XGQuestionnaire {
    public final KeptCalls kept = new KeptCalls("StandinQuestionnaire");
    private QuestionnaireCallBack callBack;

    @Override
    public void init() {
        kept.keep("init");
    }

    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack) {
        kept.keep("initQuestionnaire", activity);
        this.callBack = callBack;
    }

    @Override
    public void openXgQuestionnaire(Activity activity, int screenOrientation, int questType, String userId) {
        kept.keep("openXgQuestionnaire", screenOrientation, questType, userId);
        if (callBack != null) {
            callBack.doFinishQuestionnaire("{\"questType\":" + questType + ",\"userId\":\"" + userId + "\"}");
        }
    }

    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        kept.keep("refreshQuestionnaire", roleInfo, missionId, missionName, customParams);
        fresh("{\"missionId\":\"" + missionId + "\",\"missionName\":\"" + missionName + "\"}");
    }

    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        kept.keep("refreshQuestionnaireByQuestInfo", roleInfo, questInfo);
        fresh(questInfo.toString());
    }

    @Override
    public void refreshQuestionnaireRoleInfo(RoleInfo roleInfo) {
        kept.keep("refreshQuestionnaireRoleInfo", roleInfo);
        fresh(roleInfo.toString());
    }

    private void fresh(String data) {
        if (callBack != null) {
            callBack.doFreshQuestionnaire(data);
        }
    }
}
