package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's start: runs AppActivity under Robolectric through create, start and resume on a device
 * with an ANDROID_ID and a store that sells one product, and prints what reached the game's JS. Run it with
 * mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e7c0ffee0d00d");
        BillingClient.addProduct("coin199.com.belvalin.solitaire.treasure.master.mint", "inapp", "Coins",
                "A pile of coins", 1990000, "USD");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch glIdle = new CountDownLatch(1);
        game.runOnGLThread(glIdle::countDown);
        glIdle.await(5, TimeUnit.SECONDS);
        System.out.println("Reached the game's JS:");
        for (String script : Cocos2dxJavascriptJavaBridge.calls) System.out.println("  " + script);
    }
}
