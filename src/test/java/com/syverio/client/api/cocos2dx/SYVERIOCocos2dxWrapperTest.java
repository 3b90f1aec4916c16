/*
 * Runs the Cocos wrapper end to end: after onCreate the wrapper gets the activity, a GL surface
 * view and its callback, then five SDK calls are made. Their results come back as JavaScript
 * strings the bridge records, queued on the GL view, so the test waits on awaitQueuedEvents before
 * reading them. Each string has the shape name(args); and is split back into the function name and
 * its first argument. These are compared with the expected callbacks and JSON payloads.
 */
package com.syverio.client.api.cocos2dx;

import static org.junit.Assert.assertEquals;

import com.syverio.client.api.SyverioTestBase;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.ShareInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SYVERIOCocos2dxWrapperTest extends SyverioTestBase {

    /** C16 */
    @Test
    public void cocosCallsAnswerTheGamesJsOnTheGlThread() throws Exception {
        sdk.onCreate(activity);
        SYVERIOCocos2dxWrapper wrapper = SYVERIOCocos2dxWrapper.getInstance();
        wrapper.setCurrentActivity(activity);
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(activity);
        wrapper.setGlSurfaceView(view);
        wrapper.setCallback();
        // Cleared just before the calls under test so the list holds only their output.
        Cocos2dxJavascriptJavaBridge.calls.clear();

        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gold");
        payInfo.setGameTradeNo("T8");
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareChannel("qq");
        shareInfo.setShareLinkUrl("l");
        wrapper.login("c");
        wrapper.pay(payInfo);
        wrapper.exit("");
        wrapper.xgShare(shareInfo);
        // As written, the fifth argument is what reaches the gift service as the code.
        wrapper.exchangeGiftCode("u1", "r1", "z1", "s1", "GIFT-C");
        view.awaitQueuedEvents();

        List<String> names = new ArrayList<>();
        List<String> payloads = new ArrayList<>();
        for (String js : Cocos2dxJavascriptJavaBridge.calls) {
            // The name is the text before the first '('; the text from after it up to the last two
            // characters is the argument list. Wrapping that in brackets lets JSONArray parse the
            // quoted first argument and undo its escapes.
            int open = js.indexOf('(');
            names.add(js.substring(0, open));
            payloads.add(new JSONArray("[" + js.substring(open + 1, js.length() - 2) + "]").getString(0));
        }
        assertEquals(Arrays.asList("SYVERIOCallBack.onLoginSuccess", "SYVERIOCallBack.onPayCancel",
                "SYVERIOCallBack.onNoChannelExiter", "SYVERIOCallBack.onShareSuccess",
                "SYVERIOCallBack.onExchangeGiftCodeFinish"), names);
        // Pay answers with a cancel on this channel: code "2" as a string, the game trade number
        // T8, and empty strings for every other field.
        assertEquals("{\"code\":\"2\",\"msg\":\"cancelled on standin\",\"gameTradeNo\":\"T8\",\"xgTradeNo\":\"\",\"channelCode\":\"\",\"channelMsg\":\"\"}",
                payloads.get(1));
        // Exit on a channel without its own exiter sends an empty payload.
        assertEquals("", payloads.get(2));
        assertEquals("{\"result\":\"qq l\"}", payloads.get(3));
        assertEquals("{\"code\":0,\"msg\":\"gift code GIFT-C exchanged for role r1 of uid u1 on zone z1, server s1\"}",
                payloads.get(4));
    }
}
