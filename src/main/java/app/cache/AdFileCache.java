/*
 * Manages the on-disk ad cache under the app's external cache directory, laid out as
 * positions/<positionId>/<contentId>/data, and handles related network work. Ad data is written
 * per content and read back per position: the newest content directory is picked and its data
 * file's age is checked against an expiry in hours. deleteExpiredAds prunes content directories
 * across all positions with a similar age test. The class also downloads image files into a folder
 * under an MD5-based name, and sends analytics events to the report endpoint on the thread pool
 * without waiting for them.
 */
package app.cache;

import app.net.model.HttpResult;
import app.util.HttpClient;
import app.util.Logger;
import app.util.Md5Util;

import android.os.AsyncTask;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class AdFileCache {
    private static final String TAG = "ggsdk-cacheurils";

    /**
     * Creates the content directory if needed and overwrites any existing data file; on any
     * exception it logs and returns false instead of throwing.
     */
    public static boolean saveAdData(String positionId, String contentId, String adData) {
        String filePath = getPositionDir(positionId, contentId) + "/data";
        try {
            File parentDir = new File(filePath).getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            // Encodes with the platform default charset, which matches the default-charset reader
            // in readFile.
            fileOutputStream.write(adData.getBytes());
            fileOutputStream.close();

            return true;
        } catch(Exception e) {
            Logger.errorWithThrowable("ggsdk-fileutils", "Save file failed!", e);
        }
        return false;
    }

    public static String getPositionDir(String positionId, String contentId) {
        return getCacheRoot() + "/" + positionId + "/" + contentId;
    }

    /**
     * expireTime is in hours. Returns null when the position directory is absent or empty, when
     * the newest data file is missing or too old, or when reading fails.
     */
    public static String loadAdData(String positionId, long expireTime) {
        String cacheRoot = getCacheRoot();
        String positionDir = cacheRoot + "/" + positionId;
        File positionDirFile = new File(positionDir);
        if (!positionDirFile.exists()) {
            return null;
        }

        String adData = null;
        File[] allFiles = positionDirFile.listFiles();
        if (allFiles == null || allFiles.length == 0) {
            return null;
        } else {
            // the most recently modified content directory wins
            long lastModifyTime = 0;
            String targetContentId = null;
            for (File file : allFiles) {
                // The comparison is strictly greater, so among directories with equal timestamps
                // the first one listed is kept.
                if (file.lastModified()> lastModifyTime) {
                    lastModifyTime = file.lastModified();
                    targetContentId = file.getName();
                }
            }

            String dataPath = getPositionDir(positionId, targetContentId) + "/data";
            File dataFile = new File(dataPath);
            boolean result = false;
            if (dataFile.exists()) {
                long now = System.currentTimeMillis();
                // Converts hours to milliseconds, for example 2 hours gives 2 * 60 * 60 * 1000 =
                // 7,200,000 ms. The data file's own modification time is compared, not the
                // directory's.
                long expireTimeMs = expireTime * 60 * 60 * 1000;
                if (now - dataFile.lastModified() < expireTimeMs){
                    result = true;
                }
            }

            if (result) {
                try {
                    adData = readFile(dataPath);
                } catch (Exception e) {
                    Logger.errorWithThrowable("ggsdk-cacheurils", "get ad data failed!", e);
                    return null;
                }
            }
        }
        return adData;
    }

    /**
     * Built by string concatenation onto getExternalCacheDir of the application context, so
     * sApplicationContext must be set before any cache call.
     */
    public static String getCacheRoot() {
        return MiGlobalGameSdk.sApplicationContext.getExternalCacheDir() + "/" + "mi_ggsdk" + "/" + "ad" + "/" + "positions";
    }

    /**
     * Reads line by line and appends "\n" after each line, so line endings become "\n" and any
     * non-empty file comes back ending in a newline.
     */
    public static String readFile(String filePath) throws Exception{
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line= reader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        reader.close();
        String result = builder.toString();
        fis.close();

        return result;
    }

    /**
     * contentExpire is in hours, and one extra hour is added as a margin. For contentExpire 24 the
     * limit is 25 * 3,600,000 = 90,000,000 ms. Each content directory whose modification time is
     * older than that is removed; any exception stops the whole sweep and is only logged.
     */
    public static void deleteExpiredAds(long contentExpire) {
        File cacheRoot = new File(getCacheRoot());
        if (cacheRoot.exists() && cacheRoot.isDirectory()) {
            File[] rootFiles = cacheRoot.listFiles();
            if (rootFiles == null || rootFiles.length == 0) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            try {
                long expireTime = contentExpire + 1;
                expireTime = expireTime * 1000 * 60 * 60;
                for (File positionDir : rootFiles) {
                    // Plain files at the position level are skipped; only directories are scanned
                    // for content entries.
                    if (positionDir.isDirectory()) {
                        File[] adDirs = positionDir.listFiles();
                        if (adDirs == null || adDirs.length == 0) {
                            continue;
                        }

                        for (File ad : adDirs) {
                            if (currentTime > ad.lastModified() + expireTime) {
                                Logger.debug(TAG, "delete out of date positionAd: " + ad.getPath());
                                deleteRecursively(ad);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG,"delete cache file failed!", e);
            }
        }
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete only removes
     * empty directories.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            for(File subFile : files) {
                deleteRecursively(subFile);
            }
        }

        file.delete();
    }

    public static void reportAdRequest(String positionId) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_id", positionId);
        reportEvent("ad_request", params);
    }

    public static void reportAdClick(String positionId, String contentId) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_id", positionId);
        params.put("content_id", contentId);
        reportEvent("ad_click", params);
    }

    /**
     * The task runs on the thread pool without being awaited, and its result is only logged.
     */
    public static void reportEvent(String event, Map<String, String> params) {
        new EventReportTask(event, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns the saved file path on HTTP 200 and null for any other response code; connection and
     * stream failures propagate as IOException.
     */
    public static String downloadFile(String destinationFolder, String url) throws IOException {
        String result = null;
        URL imageUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            connection.setUseCaches(true);
            int responseCode = connection.getResponseCode();
            Logger.debug("ggsdk-downloader", "Download file response code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Naming the file by the URL's MD5 maps the same URL to the same file, so a repeat
                // download overwrites it.
                String fileName = Md5Util.md5(url);

                is = new BufferedInputStream(connection.getInputStream());

                String savePath = destinationFolder + "/" + fileName;

                File root = new File(destinationFolder);
                if (!root.exists()) {
                    root.mkdirs();
                }

                fos = new FileOutputStream(savePath);

                byte[] buffer = new byte[4096];
                int bytesRead;

                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }

                result = savePath;

                Logger.debug("ggsdk-downloader", "File downloaded");
            }
        } finally {
            // Runs on success, on error and on a non-200 response alike, disconnecting and closing
            // whichever streams were opened.
            connection.disconnect();
            if (is != null) is.close();
            if (fos != null) fos.close();
        }

        return result;
    }

    private static class EventReportTask extends AsyncTask<Void, Void, Void> {
        public String eventName;
        public Map<String, String> params;

        public EventReportTask(String eventName, Map<String, String> params) {
            this.eventName = eventName;
            this.params = params;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Map<String, String> allParams = new HashMap<>();
            // The event name goes in first, so a params entry keyed "event" replaces it when
            // putAll runs.
            allParams.put("event", eventName);
            if (params != null && !params.isEmpty()) {
                allParams.putAll(params);
            }
            Logger.debug("ggsdk-analytics", String.format("track event: %s, params=%s", eventName, params));
            HttpResult result = HttpClient.post("https://games-api.example/games/report", allParams);
            Logger.debug("ggsdk-analytics", result.isSuccess() ? "track event ok" :  "track event failed");

            return null;
        }
    }
}
