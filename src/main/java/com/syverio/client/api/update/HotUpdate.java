package com.syverio.client.api.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGLog;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's files on the device. "syverio-pwd" keeps the channel and data apks and
 * sdk_config.properties as shipped in assets or installed from an upgrade; "syverio" holds the
 * copies that SDKFactory loads. The names of the apks in use are recorded with
 * XGHelpUtils.saveAppName under "channel" and "data".
 */
public class HotUpdate {
    private static final String PWD_DIR = "syverio-pwd";
    private static final String LOAD_DIR = "syverio";
    private static final String UPGRADE_PREFIX = "upgrade_";
    private static final String[] APK_KINDS = {"channel", "data"};
    public static final int MSG_INSTALL_UPGRADES = 1;

    private static String dataVersion;
    private static MyHandler handler;

    /**
     * Works on the SDK's files off the main thread.
     */
    public static class MyHandler extends Handler {
        private final Context context;

        public MyHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INSTALL_UPGRADES) {
                installUpgradeFiles(context);
            }
        }
    }

    public static void setHandler(MyHandler myHandler) {
        handler = myHandler;
    }

    public static void setDataVersion(String version) {
        dataVersion = version;
    }

    /**
     * Asks the handler, once SDKFactory has made it, to install the upgrades found.
     */
    public static void checkUpgrade() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_INSTALL_UPGRADES);
        }
    }

    /**
     * "channel" or "data" for an SDK apk name (with the upgrade prefix when upgrade is true),
     * else null.
     */
    private static String apkKind(String fileName, boolean upgrade) {
        for (String kind : APK_KINDS) {
            if (upgrade ? XGHelpUtils.isExitUpgradeFile(fileName, kind) : XGHelpUtils.isExitFile(fileName, kind)) {
                return kind;
            }
        }
        return null;
    }

    private static File[] listFiles(Context context, String dirName) {
        File[] files = XGHelpUtils.getXGDir(context, dirName).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Copies the SDK's apks and sdk_config.properties from assets into syverio-pwd and records
     * the apk names.
     */
    public static void copyFileFromAsserts(Context context) {
        String[] names;
        try {
            names = context.getAssets().list("");
        } catch (IOException e) {
            XGLog.e("can not list assets", e);
            return;
        }
        File dir = XGHelpUtils.getXGDir(context, PWD_DIR);
        for (String name : names) {
            String kind = apkKind(name, false);
            if ((kind != null || XGHelpUtils.isExitFile(name, PWD_DIR))
                    && SDKFactory.copyFromAssets(context, name, new File(dir, name)) && kind != null) {
                XGHelpUtils.saveAppName(context, kind, name);
            }
        }
    }

    /**
     * Copies each file of syverio-pwd unchanged into syverio.
     */
    public static void deCryptPwdDir(Context context) {
        File target = XGHelpUtils.getXGDir(context, LOAD_DIR);
        for (File file : listFiles(context, PWD_DIR)) {
            XGHelpUtils.copyFile(file.getPath(), new File(target, file.getName()).getPath());
        }
    }

    /**
     * Deletes what the loaders left in syverio: every file but the recorded channel and data apks.
     */
    public static void deleteSyverioFile(Context context) {
        for (File file : listFiles(context, LOAD_DIR)) {
            String kind = apkKind(file.getName(), false);
            if (kind == null || !file.getName().equals(XGHelpUtils.getAppName(context, kind))) {
                file.delete();
            }
        }
    }

    /**
     * Installs each upgrade_ apk found in syverio-pwd under its name without the prefix, records
     * that name, and deletes the upgrade file and the apk it replaces. SDKFactory loads it at the
     * next start.
     */
    static void installUpgradeFiles(Context context) {
        XGLog.d("check sdk upgrades, data version " + dataVersion);
        File dir = XGHelpUtils.getXGDir(context, PWD_DIR);
        for (File file : listFiles(context, PWD_DIR)) {
            String kind = apkKind(file.getName(), true);
            if (kind == null) {
                continue;
            }
            String name = file.getName().substring(UPGRADE_PREFIX.length());
            String old = XGHelpUtils.getAppName(context, kind);
            XGHelpUtils.copyFile(file.getPath(), new File(dir, name).getPath());
            XGHelpUtils.saveAppName(context, kind, name);
            file.delete();
            if (!old.isEmpty() && !old.equals(name)) {
                new File(dir, old).delete();
            }
            XGLog.i("installed sdk upgrade " + name);
        }
    }
}
