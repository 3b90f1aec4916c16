/*
 * Describes one share request: who shares, through which channel, and the link, text and picture
 * to share, plus a free-form ext string. parseJson fills all ten fields from a JSON object,
 * setters let callers build one field by field, and toString renders every field in one line.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class ShareInfo {

    private String uid;
    private String roleId;
    private String shareChannel;
    private String shareLinkUrl;
    private String shareTitle;
    private String shareCaption;
    private String shareContent;
    /**
     * sharePictureUrl and sharePicturePath are independent; setting one neither checks nor clears
     * the other.
     */
    private String sharePictureUrl;
    private String sharePicturePath;
    /**
     * Holds extra data as an uninterpreted string that nothing in this class parses.
     */
    private String ext;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareCaption() {
        return shareCaption;
    }

    public void setShareCaption(String shareCaption) {
        this.shareCaption = shareCaption;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePictureUrl() {
        return sharePictureUrl;
    }

    public void setSharePictureUrl(String sharePictureUrl) {
        this.sharePictureUrl = sharePictureUrl;
    }

    public String getSharePicturePath() {
        return sharePicturePath;
    }

    public void setSharePicturePath(String sharePicturePath) {
        this.sharePicturePath = sharePicturePath;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they stand, so an unset field prints as null and values are
        // neither quoted nor escaped.
        return "ShareInfo [uid=" + uid + ", roleId=" + roleId + ", shareChannel=" + shareChannel + ", shareLinkUrl="
                + shareLinkUrl + ", shareTitle=" + shareTitle + ", shareCaption=" + shareCaption + ", shareContent="
                + shareContent + ", sharePictureUrl=" + sharePictureUrl + ", sharePicturePath="
                + sharePicturePath + ", ext=" + ext + "]";
    }

    /**
     * Reads each of the ten keys through JSONUtils.getString under its field's exact name, and
     * keys not listed are ignored. What a missing key yields is left to that helper, so callers
     * must not assume a field is non-null afterwards.
     */
    public static ShareInfo parseJson(JSONObject o) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.uid = JSONUtils.getString(o, "uid");
        shareInfo.roleId = JSONUtils.getString(o, "roleId");
        shareInfo.shareChannel = JSONUtils.getString(o, "shareChannel");
        shareInfo.shareLinkUrl = JSONUtils.getString(o, "shareLinkUrl");
        shareInfo.shareTitle = JSONUtils.getString(o, "shareTitle");
        shareInfo.shareCaption = JSONUtils.getString(o, "shareCaption");
        shareInfo.shareContent = JSONUtils.getString(o, "shareContent");
        shareInfo.sharePictureUrl = JSONUtils.getString(o, "sharePictureUrl");
        shareInfo.sharePicturePath = JSONUtils.getString(o, "sharePicturePath");
        shareInfo.ext = JSONUtils.getString(o, "ext");
        return shareInfo;
    }


}
