package com.syverio.client.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.unity3d.SYVERIOUnity3DCallBack;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.data.XGDataAgent;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.standin.impl.XGChannelImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK afresh for each test as the app's Application does, with the channel ids the
 * test names, and gives a game callback that records each result as "name payload".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SyverioTestBase {
    protected final SYVERIO sdk = SYVERIO.getInstance();
    protected Application app;
    protected Activity activity;
    protected final List<String> results = new ArrayList<>();
    protected final SYVERIOUnity3DCallBack callBack = new SYVERIOUnity3DCallBack(new IUnity3DAdapter() {
        @Override
        public Activity getCurrentActivity() {
            return activity;
        }

        @Override
        public void sendMessage(String name, String payload) {
            results.add(name + " " + payload);
        }
    });

    @Before
    public void startSdk() throws Exception {
        restart(null);
    }

    /**
     * Writes XgChannelId into the SDK's private config (null keeps the shipped one), forgets the
     * loaded channels and runs the Application's start again.
     */
    protected void restart(String channelIds) throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (channelIds != null) {
            writeConfig(channelIds);
        }
        SDKFactory.getSDKs().clear();
        sdk.setUserCallBack(null);
        sdk.onApplicationAttachBaseContext(app);
        sdk.onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).get();
        results.clear();
    }

    /** The shipped build number keeps SDKFactory.load from taking the assets' config back. */
    protected void writeConfig(String channelIds) throws Exception {
        File config = XGHelpUtils.getXGFile(app, "syverio-pwd", "sdk_config.properties");
        try (Writer w = new FileWriter(config)) {
            w.write("XgChannelId=" + channelIds + "\nXgAppId=1001\nXgAppKey=standin-app-key\nXgBuildNumber=1\n");
        }
    }

    protected XGChannelImpl channel(String id) {
        for (XGChannel channel : SDKFactory.getSDKs()) {
            if (channel.getChannelId().equals(id)) {
                return (XGChannelImpl) channel;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    protected XGDataAgent agent() {
        return (XGDataAgent) SDKFactory.getDataMonitor();
    }
}
