/*
 * Lets the SDK start the questionnaire module, bind it to an activity with a callback, open a
 * questionnaire for a user with a screen orientation and quest type, and refresh it with the
 * player's role and a mission or quest.
 */
package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * The questionnaire module, loaded as com.syverio.xgquestionnaire.XGQuestionnaireFactory.
 */
public interface XGQuestionnaire {

    void init();

    void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack);

    void openXgQuestionnaire(Activity activity, int screenOrientation, int questType, String userId);

    void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);

    void refreshQuestionnaireRoleInfo(RoleInfo roleInfo);
}
