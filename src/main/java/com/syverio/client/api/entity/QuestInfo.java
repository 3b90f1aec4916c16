package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The quest a questionnaire refresh is about.
 */
public class QuestInfo {
    private String questId;
    private String questName;
    private String ext;

    /**
     * Reads the keys named as the fields, one for one.
     */
    public static QuestInfo parseJson(JSONObject o) {
        QuestInfo questInfo = new QuestInfo();
        questInfo.questId = JSONUtils.getString(o, "questId");
        questInfo.questName = JSONUtils.getString(o, "questName");
        questInfo.ext = JSONUtils.getString(o, "ext");
        return questInfo;
    }

    @Override
    public String toString() {
        return "QuestInfo [questId=" + questId + ", questName=" + questName + ", ext=" + ext + "]";
    }
}
