package examples;

import android.app.Activity;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.cocos2dx.SYVERIOCocos2dxWrapper;
import com.syverio.client.api.entity.PayInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cocos side of the channel SDK: the engine's activity and GL view run, the game calls the
 * wrapper as its JS bridge would, and what reached the game's JS is printed.
 * Run: mvn -B -q test -Dtest=CocosBridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeExample {

    @Test
    public void run() throws Exception {
        Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(gameActivity);
        SYVERIO.getInstance().onCreate(gameActivity);

        SYVERIOCocos2dxWrapper sdk = SYVERIOCocos2dxWrapper.getInstance();
        sdk.setCurrentActivity(gameActivity);
        sdk.setGlSurfaceView(glView);
        sdk.setCallback();
        sdk.login("from-cocos");
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("coins_100");
        payInfo.setGameTradeNo("order-2");
        sdk.pay(payInfo);
        sdk.exit("");
        glView.awaitQueuedEvents();

        for (String js : Cocos2dxJavascriptJavaBridge.calls) {
            System.out.println("evalString: " + js);
        }
    }
}
