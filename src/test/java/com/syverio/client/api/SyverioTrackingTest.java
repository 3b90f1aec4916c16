/*
 * Drives each tracking method of the SYVERIO instance once with one RoleInfo, and checks the exact
 * text each call leaves in the XGDataAgent's kept log. kept.last(name) gives only the latest entry
 * for that name, so each assertion sits right after the call it checks. Role creation, entering
 * the game, level-up and pay finish also post a typed event, checked through the latest "event"
 * entry. The final block checks a batch of calls by the slice of the log they add, so it also
 * fixes their order and that nothing else was logged between them.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.data.XGDataAgent;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class SyverioTrackingTest extends SyverioTestBase {

    /** C6 */
    @Test
    public void trackingCallsReachTheDataAgentWithTheirValues() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setUid("u1");
        role.setRoleId("r1");
        XGDataAgent agent = agent();
        // calls is the agent's log list itself, so its size read later shows exactly what was
        // added since.
        List<String> calls = agent.kept.calls;

        // onCreateRole reaches both the agent, as an event, and the standin channel directly.
        sdk.onCreateRole(role);
        assertEquals("event[XGPlayerCreateEvent[" + role + "]]", agent.kept.last("event"));
        assertEquals("onCreateRole[" + role + "]", channel("standin").kept.last("onCreateRole"));
        sdk.onEnterGame(role);
        // The trailing empty argument in the onEnterGame and onRoleLevelUp entries is a second
        // value SYVERIO passes on, which prints as empty here.
        assertEquals("onEnterGame[" + role + ", ]", agent.kept.last("onEnterGame"));
        assertEquals("event[XGPlayerEnterGameEvent[" + role + "]]", agent.kept.last("event"));
        sdk.onRoleLevelup(role);
        assertEquals("onRoleLevelUp[" + role + ", ]", agent.kept.last("onRoleLevelUp"));
        assertEquals("event[XGPlayerLevelUpEvent[" + role + "]]", agent.kept.last("event"));

        // The mission id goes to the agent before the type, as SYVERIO hands them on.
        sdk.onMissionBegin(role, "type", "id", 1, 2, "desc");
        assertEquals("onMissionBegin[" + role + ", id, type, 1, 2, desc]", agent.kept.last("onMissionBegin"));
        sdk.onMissionSuccess(role, "type", "id", 3, 4, "done");
        assertEquals("onMissionSuccess[" + role + ", id, type, 3, 4, done]", agent.kept.last("onMissionSuccess"));
        sdk.onMissionFail(role, "type", "id", 5, 6, "why");
        assertEquals("onMissionFail[" + role + ", id, type, 5, 6, why]", agent.kept.last("onMissionFail"));

        // Currency calls reach the agent with every argument unchanged and in the order given.
        sdk.onVirtualCurrencyPurchase(role, 10, "gem", 110, "buy");
        assertEquals("onVirtualCurrencyPurchase[" + role + ", 10, gem, 110, buy]",
                agent.kept.last("onVirtualCurrencyPurchase"));
        sdk.onVirtualCurrencyReward(role, 5, "gem", 115, "quest", "daily", "t9");
        assertEquals("onVirtualCurrencyReward[" + role + ", 5, gem, 115, quest, daily, t9]",
                agent.kept.last("onVirtualCurrencyReward"));
        sdk.onVirtualCurrencyConsume(role, 3, "gem", 112, "sword", 1, "weapon");
        assertEquals("onVirtualCurrencyConsume[" + role + ", 3, gem, 112, sword, 1, weapon]",
                agent.kept.last("onVirtualCurrencyConsume"));
        // The JSONObject is logged through its toString, so {"k":"v"} appears in the entry as
        // compact JSON.
        sdk.onEvent(role, "e1", "cat", 7, new JSONObject("{\"k\":\"v\"}"));
        assertEquals("onEvent[" + role + ", e1, cat, 7, {\"k\":\"v\"}]", agent.kept.last("onEvent"));

        PayInfo payInfo = new PayInfo();
        payInfo.setGameTradeNo("T5");
        sdk.onPayFinish(payInfo);
        assertEquals("onPayFinish[" + payInfo + "]", agent.kept.last("onPayFinish"));
        assertTrue(agent.kept.last("event").startsWith("event[XGPlayerOnPayFinishEvent["));

        // before marks the log's length so the subList below holds exactly the eight entries these
        // calls add; a call that logged twice, logged nothing or logged out of order fails the
        // comparison.
        int before = calls.size();
        sdk.onGameLoadResource();
        sdk.onGameLoadConfig();
        sdk.onOpenAnnouncement();
        sdk.onCloseAnnouncement();
        sdk.onNewUserMission(role);
        sdk.onPrivateFunCodeUse(role, "a", "b", "c", "d");
        sdk.onPublicFunCodeUse(role, "e", "f", "g", "h");
        sdk.setPingServer("127.0.0.1");
        assertEquals(java.util.Arrays.asList("onGameLoadResource[]", "onGameLoadConfig[]", "onOpenAnnouncement[]",
                "onCloseAnnouncement[]", "onNewUserMission[" + role + "]",
                "onPrivateFunCodeUse[" + role + ", a, b, c, d]", "onPublicFunCodeUse[" + role + ", e, f, g, h]",
                "setPingServer[127.0.0.1]"), calls.subList(before, calls.size()));
    }
}
