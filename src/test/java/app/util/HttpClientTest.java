/*
 * Checks two static helpers of HttpClient. parseResponse turns a body with head and data into an
 * HttpResult. signParams adds pkg, version_name and sign entries to a parameter map, and each sign
 * is compared with AdTestSupport.sign over the same map and key.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.AdTestSupport;
import app.net.model.HttpResult;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void parseResponseNeedsCode200AndStatus0() throws Exception {
        // Success needs both head.code 200 and head.status 0; the next two bodies each break one
        // of them.
        HttpResult ok = HttpClient.parseResponse("{head:{code:200,msg:'ok',status:0},data:{a:1}}");
        assertTrue(ok.isSuccess());
        assertEquals(1, ((JSONObject) ok.getData()).getInt("a"));
        assertFalse(HttpClient.parseResponse("{head:{code:200,msg:'no',status:1},data:{}}").isSuccess());
        assertFalse(HttpClient.parseResponse("{head:{code:500,msg:'no',status:0},data:{}}").isSuccess());

        // A head without status still fills in the code, but the result fails with the fixed
        // message, the same one an unparseable body gives.
        HttpResult noStatus = HttpClient.parseResponse("{head:{code:200,msg:'ok'},data:{}}");
        assertEquals(200, noStatus.getCode());
        assertFalse(noStatus.isSuccess());
        assertEquals("parse response failed!", noStatus.getMsg());
        assertEquals("parse response failed!", HttpClient.parseResponse("not json").getMsg());
    }

    @Test
    public void signParamsSignsTheSortedPairsWithTheKeyAsA32DigitDigest() {
        // pkg is read through this static context. packageName is cleared so that a value left by
        // an earlier test cannot decide it.
        MiGlobalGameSdk.sApplicationContext = RuntimeEnvironment.getApplication();
        HttpClient.packageName = null;
        // Both a parameter and the key change on every pass, and passes continue until a sign
        // starting with 0 appears, up to 500 tries. This shows a leading zero of the digest is
        // kept rather than dropped from the 32 digits.
        boolean leadingZeroSeen = false;
        for (int i = 0; i < 500 && !leadingZeroSeen; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("b", "2");
            params.put("a", String.valueOf(i));
            Map<String, String> signed = HttpClient.signParams(params, "key" + i);
            String sign = signed.get("sign");
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), signed.get("pkg"));
            assertEquals("1.1.0", signed.get("version_name"));
            assertEquals(AdTestSupport.sign(signed, "key" + i), sign);
            // A different key must give a different sign, which shows the key goes into the
            // digest.
            assertNotEquals(AdTestSupport.sign(signed, "other"), sign);
            leadingZeroSeen = sign.startsWith("0");
        }
        assertTrue(leadingZeroSeen);
    }
}
