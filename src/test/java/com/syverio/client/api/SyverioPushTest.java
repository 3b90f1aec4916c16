/*
 * Checks the push path through the MessageHandler singleton. Its application handler, activity
 * handler and monitor come from a loaded module; sdk tag, alias and setting calls go to the
 * activity handler, and entering the game starts push through the monitor with the device token.
 * Received messages go to the game's message callback or, through MessageUnity3DWrapper, to
 * UnityPlayer. The last tests reload the module with init to cover a missing module, a disabled
 * handler, a missing monitor and a null tag list.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.unity3d.MessageUnity3DWrapper;
import com.syverio.message.impl.MessageActivityHandler;
import com.syverio.message.impl.MessageApplicationHandler;
import com.syverio.message.impl.MessageMonitor;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SyverioPushTest extends SyverioTestBase {
    /**
     * The same singleton sdk uses; handler and monitor are cast to their concrete classes to read
     * their records.
     */
    private final MessageHandler push = MessageHandler.getInstance();

    private MessageActivityHandler handler() {
        return (MessageActivityHandler) push.getActivityHandler();
    }

    private MessageMonitor monitor() {
        return (MessageMonitor) push.getMonitor();
    }

    /** C13 */
    @Test
    public void pushCallsReachTheLoadedHandlersAndMessagesTheGamesCallback() {
        // The application handler has already been configured with the app before any test call.
        assertEquals("configApplication[" + app + "]", MessageApplicationHandler.current.kept.last("configApplication"));
        sdk.onCreate(activity);
        assertEquals("configActivity[" + activity + "]", handler().kept.last("configActivity"));

        String token = sdk.getToken();
        assertNotNull(token);
        // Add a and b, delete a, then update to b and c: updateTag replaces the whole set.
        assertTrue(sdk.addTag(new String[] {"a", "b"}));
        assertTrue(sdk.delTag(new String[] {"a"}));
        assertTrue(sdk.updateTag(new String[] {"b", "c"}));
        assertEquals(Arrays.asList("b", "c"), sdk.listTag());
        // Adding the same alias twice returns false the second time; removing p1 after the
        // exclusive alias p2 of the same type also returns false.
        assertTrue(sdk.addAlias("p1", "account"));
        assertFalse(sdk.addAlias("p1", "account"));
        assertTrue(sdk.addExclusiveAlias("p2", "account"));
        assertFalse(sdk.removeAlias("p1", "account"));
        sdk.addLocalNotification(2030, 1, 2, 3, 4, 5, 6, 7, 8);
        sdk.setNoDisturbMode(22, 0, 7, 30);
        sdk.setNotificaitonOnForeground("banner");
        sdk.setResourcePackageName("res.pkg");
        sdk.setPushCheck("on");
        // subList(1, 6) skips the first record, configActivity, and checks these five in call
        // order with their arguments verbatim.
        assertEquals(Arrays.asList("addLocalNotification[2030, 1, 2, 3, 4, 5, 6, 7, 8]", "setNoDisturbMode[22, 0, 7, 30]",
                "setNotificaitonOnForeground[banner]", "setResourcePackageName[res.pkg]", "setPushCheck[on]"),
                handler().kept.calls.subList(1, 6));

        RoleInfo role = new RoleInfo();
        role.setUid("u1");
        // Entering the game with a uid starts push with that uid and the token from getToken, and
        // MessageHandler then reports the same token.
        sdk.onEnterGame(role);
        assertEquals("onStartMsgPush[u1, " + token + "]", monitor().kept.last("onStartMsgPush"));
        assertEquals(token, push.getDeviceToken());

        // Without a message callback this message is dropped and never reaches results.
        sdk.setXGMessageCallBack(null);
        sdk.dealWithNotificationMessage("dropped");
        sdk.setXGMessageCallBack(callBack);
        sdk.dealWithNotificationMessage("n");
        sdk.dealWithCustomMessage("m");
        sdk.dealWithDeviceToken("t");
        // The four known actions are answered with their argument; other is answered by nothing.
        for (String action : new String[] {"launchApp", "openUrl", "openActivity", "dealWithCustomAction", "other"}) {
            sdk.dealWithCustomActions(action, action + "-arg");
        }
        assertEquals(Arrays.asList("dealWithNotificationMessage n", "dealWithCustomMessage m", "dealWithDeviceToken t",
                "launchApp launchApp-arg", "openUrl openUrl-arg", "openActivity openActivity-arg",
                "dealWithCustomAction dealWithCustomAction-arg"), results);
    }

    @Test
    public void unityPushWrapperHandsTagsOnAndForwardsReceivedMessagesToUnity() {
        sdk.onCreate(activity);
        MessageUnity3DWrapper wrapper = MessageUnity3DWrapper.getInstance();
        wrapper.setCallback();
        // Tags are passed as one comma-separated string, and listTag joins the remaining ones with
        // commas.
        wrapper.addTag("a,b,c");
        wrapper.deleteTag("c");
        assertEquals("onDelTag[[c]]", monitor().kept.last("onDelTag"));
        assertEquals("a,b", wrapper.listTag());
        wrapper.updateTag("z");
        assertEquals("z", wrapper.listTag());
        assertEquals("onListTag[[z]]", monitor().kept.last("onListTag"));
        assertTrue(wrapper.addAlias("p", "t"));
        assertTrue(wrapper.removeAlias("p", "t"));
        // The given string is used directly as the uid that push starts with.
        wrapper.startXGMsgPush("belva-direct");
        assertEquals("onStartMsgPush[belva-direct, " + sdk.getToken() + "]", monitor().kept.last("onStartMsgPush"));

        // A custom message received by the application handler is sent to the game object with
        // method onReceiveCustomMessage. UnityPlayer.messages records each send as object, method
        // and payload.
        MessageApplicationHandler.current.receiveCustomMessage("hello");
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertArrayEquals(new String[] {SYVERIOUnity3DAdapter.GAME_OBJECT, "onReceiveCustomMessage", "hello"}, last);
    }

    @Test
    public void listTagJoinsWithCommasAndGivesEmptyForNone() {
        MessageUnity3DWrapper wrapper = MessageUnity3DWrapper.getInstance();
        // With no tags the wrapper gives an empty string and tells the monitor of an empty list.
        assertEquals("", wrapper.listTag());
        assertEquals("onListTag[[]]", monitor().kept.last("onListTag"));
        handler().addTag(new String[] {"x"});
        assertEquals("x", wrapper.listTag());
    }

    @Test
    public void pushStartsOnlyForAUidWithAnEnabledRegisteredHandlerAndToken() {
        // Push starts only with the handler registered by configActivity, enabled, and given a
        // non-blank uid; each check below breaks one condition, and u2 meets all of them.
        push.startXGMsgPush("u1");
        assertNull("not registered yet", monitor().kept.last("onStartMsgPush"));
        handler().configActivity(activity);
        handler().enabled = false;
        push.startXGMsgPush("u1");
        assertNull("disabled", monitor().kept.last("onStartMsgPush"));
        handler().enabled = true;
        push.startXGMsgPush(" ");
        assertNull("blank uid", monitor().kept.last("onStartMsgPush"));
        push.startXGMsgPush("u2");
        assertEquals("onStartMsgPush[u2, " + handler().getDevicetoken() + "]", monitor().kept.last("onStartMsgPush"));

        // Without handlers enter-game still reaches the data agent.
        push.init(null);
        sdk.onEnterGame(new RoleInfo());
        assertTrue(agent().kept.last("event").startsWith("event[XGPlayerEnterGameEvent"));
    }

    /** A push module whose monitor class is missing, or whose activity handler lists no tags. */
    private ClassLoader pushModule(final boolean noMonitor) {
        return new ClassLoader(getClass().getClassLoader()) {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                // Names are matched by suffix, so the package does not matter. Refusing the
                // monitor class leaves the module without a monitor.
                if (noMonitor && name.endsWith(".MessageMonitor")) {
                    throw new ClassNotFoundException(name);
                }
                // Handing out NoTags for the activity handler's name gives a handler whose tag
                // list is null.
                return !noMonitor && name.endsWith(".MessageActivityHandler") ? NoTags.class : super.loadClass(name);
            }
        };
    }

    /**
     * Keeps every behaviour of MessageActivityHandler but answers listTag with null.
     */
    public static class NoTags extends MessageActivityHandler {
        @Override
        public List<String> listTag() {
            return null;
        }
    }

    @Test
    public void pushCallsGoOnWithoutTheApplicationHandlerOrMonitorAndWithNoTagList() {
        // setCallback on the wrapper goes on without error while no handlers are loaded.
        push.init(null);
        MessageUnity3DWrapper.getInstance().setCallback();

        // Without a monitor, starting push still takes the device token from the activity handler.
        push.init(pushModule(true));
        handler().configActivity(activity);
        push.startXGMsgPush("u1");
        assertEquals(handler().getDevicetoken(), push.getDeviceToken());

        // A null tag list gives an empty string, and the monitor is told of an empty list.
        push.init(pushModule(false));
        assertEquals("", MessageUnity3DWrapper.getInstance().listTag());
        assertEquals("onListTag[[]]", monitor().kept.last("onListTag"));
    }
}
