/*
 * Declares the questionnaire calls. init takes a QuestionnaireCallBack for an activity. open takes
 * a screen orientation, a type and a user. The two refresh calls pass role details together with
 * either mission fields or a QuestInfo.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

public interface IQuestionnaire {

    void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack);

    void openXgQuestionnaire(Activity activity, int screenOrientation, int questType, String userId);

    void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
