/*
 * Builds and holds the SDK's static singletons. load prepares private directories, copying asset
 * bundles when they are absent or newer and then decrypting them. It creates class loaders for the
 * downloaded "channel" and "data" APKs, each falling back to this class's own loader. It then
 * creates the data monitor, each channel implementation and the pay, share, questionnaire,
 * feedback and live modules by class name. Next it records the data version, starts a background
 * handler thread and sends it an install message, and initializes the message handler. Until load
 * has run, or when a class is absent, the getters return null or an empty list.
 */
package com.syverio.client.api;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGDataMonitor;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGLive;
import com.syverio.client.inner.XGPay;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.system.XGApkLoaderEvent;
import com.syverio.client.message.api.MessageHandler;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKFactory {
    /**
     * Channels loaded so far, one per channel id. load appends and never clears, so calling it
     * again only adds ids not yet present.
     */
    private static List<XGChannel> sSDKs = new ArrayList<XGChannel>();
    private static XGDataMonitor sDataMonitor = null;
    private static HotUpdate.MyHandler myHandler = null;
    private static HandlerThread handlerThread = null;
    private static XGShare sShare = null;
    private static XGQuestionnaire sXGQuestionnaire = null;
    private static XGFeedback sXGFeedback = null;
    private static XGPay sXGPay = null;
    private static XGLive sXGLive = null;
    /**
     * The last resolved APK file name, overwritten on each getSYVERIOClassLoader call.
     */
    private static String loadFileApkName;
    private static String dataVersion;

    public static List<XGChannel> getSDKs() {
        return sSDKs;
    }

    @Deprecated
    public static XGChannel getSDK() {
        // Returns the first channel loaded.
        return getSDKs().get(0);
    }

    public static XGDataMonitor getDataMonitor() {
        return sDataMonitor;
    }


    public static XGShare getXGShare() {
        return sShare;
    }

    public static XGQuestionnaire getXGQuestionnaire() {
        return sXGQuestionnaire;
    }

    public static XGFeedback getXGFeedback() {
        return sXGFeedback;
    }

    public static XGPay getXGPay() {
        return sXGPay;
    }

    public static XGLive getXGLive() {
        return sXGLive;
    }

    /**
     * The order matters: files are copied, then the config is reloaded, then decryption runs, and
     * only then are the class loaders created, so the loaders see the final files.
     */
    public static void load(Context context) {

        // true, 删除目录下的所有内容
        if (XGHelpUtils.getOptAppName(context)) {
            // The flag is set by every loadDex call, so after any APK load the optimized-output
            // directory is wiped on the next load and the flag is cleared.
            deleteDir(context.getDir("syverio-opt", Context.MODE_PRIVATE));
            XGHelpUtils.saveOptAppName(context, false);
        }

        //syverio-pwd 不存在时从 assets 拷贝文件
        if (!XGHelpUtils.isContainFile(context, "syverio-pwd")) {
            // Assets are copied only when the target directory does not exist yet.
            HotUpdate.copyFileFromAsserts(context);
        }
        XGInfo.loadFromLocalConfig(context);


        //assets 打包版本号
        String assetbuildnumber = XGInfo.loadFromAssertGetBuildNumber(context);
        // If the asset build number compares greater than the recorded one, the local directory is
        // deleted, recopied from assets and the config is reloaded.
        if (XGHelpUtils.compare(assetbuildnumber, XGInfo.getXGBuildNumber()) > 0) {
            // 删除原有资源加载新资源
            SDKFactory.deleteDir(context.getDir("syverio-pwd", Context.MODE_PRIVATE));
            HotUpdate.copyFileFromAsserts(context);
            XGInfo.loadFromAssertConfig(context);
        }
        // 解密
        HotUpdate.deCryptPwdDir(context);

        // With no channel APK name configured, the channel classes are looked up in this class's
        // own loader.
        ClassLoader localCl = getChannelClzLoader(context);
        ClassLoader dataCl = getSYVERIOClassLoader(context, "data");
        if (dataCl == null) {
            dataCl = SDKFactory.class.getClassLoader();
        }
        // The optional modules are looked up only in the app's own loader.
        ClassLoader mainCl = SDKFactory.class.getClassLoader();
        //加载data
        sDataMonitor = loadClass(dataCl, "com.syverio.client.data.XGDataAgent", XGDataMonitor.class);

        // For each channel id it first tries a class in a per-channel package; for example, id
        // "abc" gives "...client.abc.impl.XGChannelImpl".
        for (String channelId : XGChannelUtil.getChannelIds()) {
            XGChannel sdk = loadClass(localCl,
                    MessageFormat.format("com.syverio.client.{0}.impl.XGChannelImpl", channelId), XGChannel.class);
            if (sdk == null) {
                sdk = loadClass(localCl, "com.syverio.client.impl.XGChannelImpl", XGChannel.class);
                // The generic implementation is accepted only if it reports the same channel id,
                // so it cannot fill in for another channel.
                if (sdk != null && !StringUtil.equals(sdk.getChannelId(), channelId)) {
                    sdk = null;
                }
            }
            // A channel whose id is already loaded is skipped.
            if (sdk != null && !alreadyLoaded(sdk)) {
                sSDKs.add(sdk);
            }
        }

        sXGPay = loadClass(mainCl, "com.syverio.client.pay.XGPayImpl", XGPay.class);

        sShare = loadClass(mainCl, "com.syverio.xgshare.client.XGShareFactory", XGShare.class);

        sXGQuestionnaire = loadClass(mainCl,"com.syverio.xgquestionnaire.XGQuestionnaireFactory",XGQuestionnaire.class);

        sXGFeedback = loadClass(mainCl, "com.kingsoft.xg.tako.XGFeedBackFactory", XGFeedback.class);

        // The live module comes from a static getInstance method rather than from a constructor.
        sXGLive = loadLiveClass(mainCl, "com.xsj.client.xglive.XgLiveSdk", XGLive.class);


        // Reads the static XGDATA_VERSION field of the data agent, and "0.0" is used when it
        // cannot be read.
        Object field = XGHelpUtils.loadFieldClass(dataCl, "com.syverio.client.data.XGDataAgent", "XGDATA_VERSION");
        if (field != null) {
            dataVersion = field.toString();
        } else {
            dataVersion = "0.0";
        }
        HotUpdate.setDataVersion(dataVersion);//版本号传进去HotUpdate
        XGLog.d("The dataVersion  is-->" + dataVersion);

        if (sSDKs != null) {
            XGInfo.setChannelId(XGChannelUtil.getPackageChannelIds());
            XGLog.i("*************find channel class com.syverio.client.impl.XGChannelImpl, channel is " + XGInfo.getChannelId());
        }

        HotUpdate.deleteSyverioFile(context);

        //打印data
        if (sDataMonitor != null) {
            XGLog.i("*************find data class com.syverio.client.data.XGDataAgent");
        }

        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        handlerThread = new HandlerThread("hotUpdate");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        myHandler = new HotUpdate.MyHandler(context, looper);
        HotUpdate.setHandler(myHandler);

        // Sends the install request to the background thread, so load returns without waiting for
        // it.
        myHandler.sendEmptyMessage(HotUpdate.MSG_INSTALL_UPGRADES);

        MessageHandler.getInstance().init(mainCl);
    }


    private static boolean alreadyLoaded(XGChannel channel) {
        for (XGChannel c : sSDKs) {
            if (StringUtil.equals(c.getChannelId(), channel.getChannelId())) {
                return true;
            }
        }
        return false;
    }


    private static ClassLoader getChannelClzLoader(Context context) {
        ClassLoader localCl = getSYVERIOClassLoader(context, "channel");
        if (localCl == null) {
            localCl = SDKFactory.class.getClassLoader();
        }
        return localCl;
    }


    /**
     * 反射 加载类，调用 newInstance 方法，生成 sdk 对象
     */
    public static <T> T loadClass(ClassLoader localCl, String className, Class<T> baseType) {
        // Returns null when the loader is null, the class is missing, the class is not a subtype
        // of baseType, or creating it fails. newInstance needs an accessible no-argument
        // constructor. A missing class is logged at info level and other failures at error level.
        if (localCl == null) {
            return null;
        }
        try {
            Class<?> clazz = localCl.loadClass(className);
            if (baseType.isAssignableFrom(clazz)) {
                return (T) clazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            XGLog.i("can not find class " + className);
        } catch (Exception e) {
            XGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }


    /**
     * Runs the same checks as loadClass, but gets the instance by invoking the class's public
     * static getInstance method.
     */
    public static <T> T loadLiveClass(ClassLoader localCl, String className, Class<T> baseType) {
        if (localCl == null) {
            return null;
        }
        try {
            Class<?> clazz = localCl.loadClass(className);
            if (baseType.isAssignableFrom(clazz)) {
                Method getInstanceMethod = clazz.getMethod("getInstance");
                return (T) getInstanceMethod.invoke(clazz);
            }
        } catch (ClassNotFoundException e) {
            XGLog.i("can not find live class " + className);
        } catch (Exception e) {
            XGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }

    /**
     * Only "channel" and "data" are accepted, and an empty configured name also returns null, so
     * callers fall back to the app loader.
     */
    private static DexClassLoader getSYVERIOClassLoader(Context context, String apkName) {
        // 从内部存储 syverio 目录加载 channel 或 data 的 apk
        if (("channel".equals(apkName)) && !"".equals(XGHelpUtils.getAppName(context, apkName))) {
            loadFileApkName = XGHelpUtils.getAppName(context, apkName);
        } else if ((("data").equals(apkName) && !"".equals(XGHelpUtils.getAppName(context, apkName)))) {
            loadFileApkName = XGHelpUtils.getAppName(context, apkName);
        } else {
            return null;
        }
        return createClassLoader(context, loadFileApkName);
    }


    /**
     * 创建一个类加载器
     */
    private static DexClassLoader createClassLoader(Context context, String loadFileApkName) {
        // Looks for the APK under the app's private directory and writes optimized output to its
        // own private directory.
        File dexFile = new File(context.getDir("syverio", Context.MODE_PRIVATE), loadFileApkName);
        File dexOpFile = context.getDir("syverio-opt", Context.MODE_PRIVATE);
        return loadDex(context, dexFile.getAbsolutePath(), dexOpFile.getAbsolutePath());
    }

    private static DexClassLoader loadDex(Context context, String defPath, String optPath) {
        // The parent is this class's loader, so a class visible there is resolved from it before
        // the APK.
        DexClassLoader cl = new DexClassLoader(defPath, optPath, null, SDKFactory.class.getClassLoader());
        XGLog.i("load apk from " + defPath);
        // Marks the optimized-output directory to be wiped on the next load.
        XGHelpUtils.saveOptAppName(context, true);

        // Publishes the new loader so event listeners can use it.
        XGEventBus.instance().post(new XGApkLoaderEvent(defPath, optPath, cl, context));

        return cl;
    }

    /**
     * Builds a loader for each accepted APK directly under the private directory and returns a map
     * from path to loader, or null on any error.
     */
    private static Map<String, BaseDexClassLoader> loadApkInXGDir(final Context context) {
        File focusDir = context.getDir("syverio", Context.MODE_PRIVATE);
        // These problems are only logged; the walk itself then returns null.
        if (!focusDir.isDirectory()) {
            XGLog.e("xg dir is not dir, check permission in manifest");
        }
        if (!focusDir.canRead()) {
            XGLog.e("xg dir is can not read, check permission in manifest");
        }
        File optDir = context.getDir("syverio-opt", Context.MODE_PRIVATE);
        // Directories always pass the filter. A file passes only if it is an ".apk" and the allow
        // list accepts it.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile()) {
                    return true;
                }
                if (pathname.getName().endsWith(".apk")) {
                    return checkInXGWhilteList(pathname);
                }
                return false;
            }

            // An empty allow list accepts every APK. Otherwise the list is split on ";" and each
            // part is used as a full-name regular expression; for example, "data\\.apk;ch.*\\.apk"
            // accepts "ch1.apk".
            private boolean checkInXGWhilteList(File pathname) {
                String rawString = XGHelpUtils.getAppName(context, "syverio-apk-whilte-list");
                if (TextUtils.isEmpty(rawString)) {
                    return true;
                }
                String nameString = pathname.getName();
                String[] split = rawString.split(";");
                for (String sp : split) {
                    if (nameString.matches(sp)) {
                        return true;
                    }
                }
                return false;
            }
        };
        try {
            return loadApkWalkInDir(context, focusDir, optDir.getAbsolutePath(), false, filter);
        } catch (Throwable t) {
            XGLog.e("load apk in xg dir error!", t);
        }
        return null;
    }

    /**
     * Returns null unless focusDir is a readable directory. Subdirectories are walked only when
     * includeSubDir is true, and their results are merged into the map.
     */
    private static Map<String, BaseDexClassLoader> loadApkWalkInDir(Context context, File focusDir, String optDir,
                                                                    boolean includeSubDir, FileFilter filter) {
        if (!focusDir.isDirectory()) {
            return null;

        }
        if (!focusDir.canRead()) {

            return null;

        }
        Map<String, BaseDexClassLoader> ret = new HashMap<String, BaseDexClassLoader>();
        File[] fs = focusDir.listFiles(filter);
        for (File f : fs) {
            if (f.isDirectory()) {
                if (includeSubDir) {
                    Map<String, BaseDexClassLoader> ret1 = loadApkWalkInDir(context, f, optDir, includeSubDir, filter);
                    if (ret1 != null) {
                        ret.putAll(ret1);
                    }
                }
                continue;
            }
            DexClassLoader cl = loadDex(context, f.getAbsolutePath(), optDir);
            if (cl != null) {
                ret.put(f.getAbsolutePath(), cl);
            }
        }
        return ret;
    }

    /**
     * Deletes the contents depth-first and then the directory itself, ignoring each delete result.
     */
    private static void deleteDir(File path) {
        File[] files = path.listFiles();
        for (File f : files) {
            if (f.getName().equals(".") || f.getName().equals("..")) {
                continue;
            }
            if (f.isFile()) {
                f.delete();
            }
            if (f.isDirectory()) {
                deleteDir(f);
            }
        }
        path.delete();
    }


    /**
     * Copies an asset to the given file in 8 KB chunks. It returns false after closing both
     * streams if opening, reading or writing fails, and true otherwise.
     */
    public static boolean copyFromAssets(Context context, String name, File destPathWithName) {
        BufferedInputStream input = null;
        OutputStream output = null;

        try {
            input = new BufferedInputStream(context.getAssets().open(name));
            output = new BufferedOutputStream(new FileOutputStream
                    (destPathWithName));
            int n = 0;
            byte[] buffer = new byte[1024 * 8];
            // read returns -1 at end of stream, so the loop ends there.
            while ((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            XGLog.e("can not find " + name + " from assets");
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e1) {
                XGLog.e("error in close stream", e1);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e1) {
                XGLog.e("error in close stream", e1);
            }
            return false;
        }
        return true;
    }

}
