/*
 * Receives questionnaire refresh and finish events, each as a JSON string.
 */
package com.syverio.client.api.callback;

public interface QuestionnaireCallBack {

    void doFreshQuestionnaire(String jsonData);

    void doFinishQuestionnaire(String jsonData);
}
