/*
 * Sends signed HTTP requests to a server and turns the replies into HttpResult. A static block
 * fixes the region once per process and seeds defaultParams. request can redirect the host to
 * serverUrl, then adds the signed query, configures and opens the connection, and reads and parses
 * the body of a 200 reply. Failures inside request return an HttpResult instead of throwing: code
 * 0 for local errors, or the HTTP code for non-200 replies. get and post are thin entry points
 * onto request.
 */
package app.util;

import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import app.net.model.HttpResult;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Filled lazily from the application context on the first signing and reused afterwards.
     */
    public static String packageName = null;
    /**
     * When set, e.g. "http://127.0.0.1:8080", it replaces the scheme and host of every request URL,
     * so the SDK talks to a server on this machine. Taken from the system property "ggsdk.server".
     */
    public static String serverUrl = System.getProperty("ggsdk.server");

    public static final String country;
    /**
     * Copied into every signed parameter set: the region code under "r" plus fixed version fields.
     */
    public static final HashMap<String, String> defaultParams = new HashMap<>();

    static {
        // Reads a vendor region property through reflection because SystemProperties is a hidden
        // class. A null result becomes empty, while an exception leaves region null, and in both
        // cases the locale fallback below takes over.
        String region = null;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", String.class);
            region = (String) getMethod.invoke(SystemPropertiesClass, "ro.miui.region");
            if (region == null) {
                region = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the first entry of the locale list on API 24 and later, then to the
        // default locale; for example, an empty property with locale en_US gives "US".
        if (TextUtils.isEmpty(region)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleList.getDefault();
                if (localeList.size() > 0) {
                    region = localeList.get(0).getCountry();
                }
            }
            if (TextUtils.isEmpty(region)) {
                region = Locale.getDefault().getCountry();
            }
        }
        country = region;
        defaultParams.put("r", country);
        defaultParams.put("version_name", "1.1.0");
        defaultParams.put("version_code", "1001000");
        defaultParams.put("server_code", "100");
    }

    public static HttpResult request(Map<String, String> params, String url, HttpMethod method) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            if (!TextUtils.isEmpty(serverUrl)) {
                // Replaces only the scheme and host, keeping the path and query of the given URL.
                url = url.replaceFirst("^https?://[^/]+", serverUrl);
            }
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            // GET signs the caller's params into the query. POST signs only the default fields,
            // timestamp and package into the query, and configureConnection sends the caller's
            // params as a JSON body.
            Map<String, String> signedParams = method == HttpMethod.GET ? signParams(params, MiGlobalGameSdk.getSecretKey()) : signParams(null, MiGlobalGameSdk.getSecretKey());
            for (Map.Entry<String, String> entry : signedParams.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            final String requestUrl = uriBuilder.toString();
            Logger.debug("ggsdk-network", "start request: " + requestUrl);
            URL urlObj;
            try {
                urlObj = new URL(requestUrl);
            } catch (MalformedURLException e) {
                Logger.errorWithThrowable("ggsdk-network", "build url failed!", e, new Object[0]);
                urlObj = null;
            }
            if (urlObj == null) {
                return new HttpResult(0, "url is malformed");
            }
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            // Writes any POST body here, before getResponseCode sends the request.
            configureConnection(connection, method, params);
            int responseCode = connection.getResponseCode();

            Logger.debug("ggsdk-network", "responseCode :  " + responseCode);
            // Non-200 replies return without reading the body and release the connection. The
            // streams stay null and the finally block skips them.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                HttpResult failure = new HttpResult(responseCode, connection.getResponseMessage());
                connection.disconnect();
                return failure;
            }
            inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();
            final int bufSize = 4096;
            byte[] buffer = new byte[bufSize];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            final String response = outputStream.toString();
            Logger.debug("ggsdk-network", "response ok: " + response);
            return parseResponse(response);
        } catch (Exception e) {
            Logger.errorWithThrowable("ggsdk-network", "request failed!", e, new Object[0]);
            return new HttpResult(0, "unknown error");
        } finally {
            // Both may still be null when an early return or exception came before they were
            // opened.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static void configureConnection(HttpURLConnection connection, HttpMethod method, Map<String, String> params) throws IOException {
        // Timeouts are in milliseconds, so connecting and reading each give up after 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoInput(true);
        switch (method) {
            case GET:
                connection.setRequestMethod("GET");
                break;
            case POST: {
                connection.setRequestMethod("POST");
                byte[] data = null;
                // A POST with null or empty params sends no body and no Content-Type header.
                if (params != null && !params.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        try {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            Logger.errorWithThrowable("ggsdk-network", "add body failed!", e, new Object[0]);
                        }
                    }
                    String body = jsonObject.toString();
                    Logger.debug("ggsdk-network", "post body : " + body);
                    data = body.getBytes();
                }
                if (data != null) {
                    // setDoOutput must come before getOutputStream, or the connection will not
                    // open a body stream.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(data);
                    stream.close();
                }
            }
            break;
            case PUT:
                connection.setRequestMethod("PUT");
                break;
            case DELETE:
                connection.setRequestMethod("DELETE");
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Adds the default fields, a millisecond timestamp and the package name into the given map,
     * changing the caller's map when one is passed. It then sorts the keys with TreeMap, joins
     * them as k=v with '&' and appends the secret as &key=. The MD5 of that string is stored as
     * "sign", which is added after hashing and so is never part of the signed string.
     */
    public static Map<String, String> signParams(Map<String, String> params, String secretKey) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(defaultParams);
        long time = System.currentTimeMillis();
        params.put("timestamp", String.valueOf(time));

        if (packageName == null) {
            packageName = MiGlobalGameSdk.sApplicationContext.getPackageName();
        }
        params.put("pkg", packageName);
        TreeMap<String, String> sortedParams = new TreeMap<>(params);
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
        }
        builder.append(String.format("&key=%s", secretKey));
        String source = builder.toString();
        String sign = "";
        final String algorithm = "MD5";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(source.getBytes(StandardCharsets.UTF_8));
            byte[] digestData = messageDigest.digest();
            BigInteger bg = new BigInteger(1, digestData);
            // Pads to 32 lowercase hex digits, since BigInteger drops leading zero bits and a
            // digest starting with byte 0x0a would otherwise print as only 31 digits.
            sign = String.format("%1$032x", bg);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        params.put("sign", sign);
        return params;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Expects {head:{code,msg,status},data}. Fields are set in order, so a failure part way keeps
     * the earlier values. For example, a missing status leaves the code set but status at -1, and
     * the message is then replaced by the parse error.
     */
    public static HttpResult parseResponse(String response) {
        final HttpResult result = new HttpResult();
        try {
            final JSONObject json = new JSONObject(response);
            final JSONObject head = json.getJSONObject("head");
            result.setCode(head.getInt("code"));
            result.setMsg(head.getString("msg"));
            result.setStatus(head.getInt("status"));
            result.setData(json.get("data"));
        } catch (JSONException e) {
            result.setMsg("parse response failed!");
            Logger.errorWithThrowable("ggsdk-network", "parse response failed!", e, new Object[0]);
        }
        return result;
    }

    public static HttpResult get(String url, Map<String, String> params) {
        return request(params, url, HttpMethod.GET);
    }

    public static HttpResult post(String url, Map<String, String> params) {
        return request(params, url, HttpMethod.POST);
    }
}
