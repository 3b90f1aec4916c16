package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

public interface IQuestionnaire {

    void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack);

    void openXgQuestionnaire(Activity activity, int screenOrientation, int questType, String userId);

    void refreshQuestionnaire(RoleInfo roleInfo, String s, String s1, String s2);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
