/*
 * Plain data holder for one ad placement: its content, its numeric type, its link and its grouped
 * images, all set by the constructor.
 */
package app.ad.model;

import java.util.List;

/**
 * 广告位信息
 */
public class AdPlacementInfo {
    /**
     * 广告内容 Id
     */
    public String contentId;
    /**
     * 广告位上的内容类型
     */
    public int adType;
    /**
     * 广告链接
     */
    public String link;
    /**
     * 广告组合图
     * 每个 list 是一个广告位展示的图片
     */
    public List<List<String>> images;

    /**
     * Stores the given list reference directly, so later changes by the caller are visible through
     * getImages.
     */
    public AdPlacementInfo(String contentId, int adType, String link, List<List<String>> images) {
        this.contentId = contentId;
        this.adType = adType;
        this.link = link;
        this.images = images;
    }

    public String getLink() {
        return link;
    }

    public int getAdType() {
        return adType;
    }

    public String getContentId() {
        return contentId;
    }

    public List<List<String>> getImages() {
        return images;
    }
}
