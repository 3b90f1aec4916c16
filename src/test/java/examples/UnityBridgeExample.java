package examples;

import android.app.Activity;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.unity3d.SYVERIOUnity3DWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity side of the channel SDK: the engine's activity runs, a script calls the wrapper as
 * the game's C# would, and what UnitySendMessage received is printed.
 * Run: mvn -B -q test -Dtest=UnityBridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    @Test
    public void run() {
        Activity unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unityActivity;
        SYVERIO.getInstance().onCreate(unityActivity);

        SYVERIOUnity3DWrapper sdk = SYVERIOUnity3DWrapper.getInstance();
        sdk.setCallback();
        sdk.login("from-unity");
        sdk.pay("{\"productId\":\"coins_100\",\"productName\":\"100 coins\",\"gameTradeNo\":\"order-1\"}");
        sdk.xgShare("{\"shareChannel\":\"wechat\",\"shareLinkUrl\":\"https://example.org/game\"}");
        sdk.exit("");

        for (String[] message : UnityPlayer.messages) {
            System.out.println("UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
        }
    }
}
