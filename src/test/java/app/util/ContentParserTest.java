/*
 * Checks ContentParser's JSON parsing. A good content object maps to the fields of
 * AdPlacementInfo, with imgList kept as a list of image groups. Each broken variant of that
 * object, and a config object built here, is rejected with JSONException.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.ad.model.AdPlacementInfo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentParserTest {
    /**
     * Written in the lenient syntax org.json accepts, with unquoted keys and single quotes. The
     * two image groups make the grouping visible in the parsed result.
     */
    private static final String GOOD = "{contentId:'c1',type:2,link:'https://example.org',imgList:[{imgs:['u1','u2']},{imgs:['u3']}]}";

    @Test
    public void parsesContentKeepingTheImageGroups() throws Exception {
        AdPlacementInfo info = ContentParser.parseContent(new JSONObject(GOOD));
        assertEquals("c1", info.getContentId());
        assertEquals(2, info.getAdType());
        assertEquals("https://example.org", info.getLink());
        assertEquals(Arrays.asList(Arrays.asList("u1", "u2"), Arrays.asList("u3")), info.getImages());
    }

    @Test
    public void refusesEachMissingOrEmptyFieldAndAnUnknownType() throws Exception {
        // Each pair names a field and its new value, where null means the field is removed. The
        // cases are: contentId missing or empty; type missing or 4; link missing or empty; imgList
        // missing or empty; and an imgList whose second group has no images.
        Object[][] changes = {{"contentId", null}, {"contentId", ""}, {"type", null}, {"type", 4},
                {"link", null}, {"link", ""}, {"imgList", null}, {"imgList", new org.json.JSONArray()},
                {"imgList", new org.json.JSONArray("[{imgs:['u1']},{imgs:[]}]")}};
        for (Object[] change : changes) {
            // A fresh copy for every case, so each change is tested on its own.
            JSONObject json = new JSONObject(GOOD);
            if (change[1] == null) {
                json.remove((String) change[0]);
            } else {
                json.put((String) change[0], change[1]);
            }
            // The changed JSON is used as the failure message, so a case that was wrongly accepted
            // can be identified.
            assertThrows(json.toString(), JSONException.class, () -> ContentParser.parseContent(json));
        }
        // parseConfig also refuses an object that holds only active and configExpire.
        assertThrows(JSONException.class, () -> ContentParser.parseConfig(new JSONObject("{active:true,configExpire:2}")));
    }
}
