/*
 * Turns server JSON into ad model objects, rejecting content that lacks an id, a known type, a
 * link or images. parseContent validates in that order and throws JSONException at the first
 * problem, while parseConfig reads three required fields.
 */
package app.util;

import app.ad.AdType;
import app.ad.model.AdConfig;
import app.ad.model.AdPlacementInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentParser {

    /**
     * Missing keys throw from the get calls themselves, and empty values throw explicitly. Only
     * types 1, 2 and 3 pass; type 4, for example, maps to UNKNOWN and is rejected.
     */
    public static AdPlacementInfo parseContent(JSONObject json) throws JSONException {
        final String id = json.getString("contentId");
        if (TextUtils.isEmpty(id)) {
            throw new JSONException("id can't be null");
        }
        final int type = json.getInt("type");
        final AdType adType;
        switch (type) {
            case 1:
                adType = AdType.SQUARE;
                break;
            case 2:
                adType = AdType.SQUARE_GROUP;
                break;
            case 3:
                adType = AdType.SPLASH;
                break;
            default:
                adType = AdType.UNKNOWN;
        }

        if (adType == AdType.UNKNOWN) {
            throw new JSONException("unknown content type");
        }

        final String link = json.getString("link");
        if (TextUtils.isEmpty(link)) {
            throw new JSONException("image material's link is null or empty!");
        }

        final JSONArray imageList = json.getJSONArray("imgList");
        if (imageList.length() == 0) {
            throw new JSONException("image material's content list is empty");
        }

        // Keeps one inner list per imgList entry, so {imgList:[{imgs:[u1,u2]},{imgs:[u3]}]} yields
        // [[u1,u2],[u3]].
        final List<List<String>> urls = new ArrayList<>();
        for (int i = 0; i < imageList.length(); i++) {
            final JSONArray imgs = imageList.getJSONObject(i).getJSONArray("imgs");
            if (imgs.length() == 0) {
                throw new JSONException("image material's images is empty");
            }
            List<String> subs = new ArrayList<>();
            for (int j = 0; j < imgs.length(); j++) {
                subs.add(imgs.getString(j));
            }
            urls.add(subs);
        }

        // Passes the raw numeric type on; the mapped AdType serves only the validation above.
        return new AdPlacementInfo(id, type, link, urls);
    }

    /**
     * Each field is required; a missing or mistyped key throws JSONException.
     */
    public static AdConfig parseConfig(JSONObject json) throws JSONException {
        final boolean active = json.getBoolean("active");
        final long configExpire = json.getLong("configExpire");
        final long contentExpire = json.getLong("contentExpire");
        return new AdConfig(active, configExpire, contentExpire);
    }
}
