package com.raltatia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Asks the key server for a deployment key in exchange for the API key ("tusdk_14") and has it
 * check a deployment key ("tusdk_12"); keeps the key's expiry and state.
 */
public final class DeploymentKeyManager {
    /**
     * The key server's address, a setting; by default the back-end stand-in on this machine.
     */
    public static String keyServerUrl = System.getProperty("raltatia.keys.url", "http://127.0.0.1:8089/keys");
    public static String errorCode = "";
    public static String lastKey = "";
    public static boolean retryScheduled = false;

    /**
     * Sends the API key to the key server and broadcasts the answer: success is "true" only when
     * a deployment key came back; a refusal leaves its error code in errorCode.
     */
    public static void broadcastRegistrationResult(final Context context, final String apiKey, final String referrer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyRequest request = new KeyRequest(context, null, apiKey, referrer, false, UUID.randomUUID().toString(), 0);
                JSONObject reply = post("/register", "apiKey", apiKey, "referrer", referrer == null ? "" : referrer);
                String deploymentKey = reply.optString("deploymentKey", "");
                if (!deploymentKey.isEmpty()) {
                    request.deploymentKey = deploymentKey;
                    request.success = "true";
                }
                Intent intent = new Intent("tusdk_14");
                intent.putExtra("tusdk_15", request);
                BroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Has the key server check the deployment key and broadcasts the answer. A valid key stores
     * its expiry (epoch seconds); a key the server says has expired is marked expired.
     */
    public static void checkKey(final Context context, final String deploymentKey, final boolean isDeploymentKey,
                                final boolean addHttpTimestamp, final boolean isSDKOptInFlow) {
        lastKey = deploymentKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyRequest request = new KeyRequest(context, deploymentKey, null, null, isDeploymentKey, null, 0);
                request.restartRequired = isSDKOptInFlow;
                String timestamp = addHttpTimestamp ? String.valueOf(System.currentTimeMillis() / 1000) : "";
                JSONObject reply = post("/check", "deploymentKey", deploymentKey, "timestamp", timestamp);
                if (reply.optBoolean("valid", false)) {
                    request.isValid = "true";
                    setExpiryTime(context, reply.optLong("expiry", 0L));
                    setKeyExpired(context, false);
                } else if (reply.optBoolean("expired", false)) {
                    setKeyExpired(context, true);
                }
                Intent intent = new Intent("tusdk_12");
                intent.putExtra("tusdk_13", request);
                BroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Past the stored expiry, the last key is checked again (once until its answer resets
     * retryScheduled); returns whether the key stands expired.
     */
    public static boolean refreshIfExpired(Context context) {
        long expiryTime = getExpiryTime(context);
        if (expiryTime == 0L || System.currentTimeMillis() <= expiryTime * 1000L) {
            return false;
        }
        if (!retryScheduled && lastKey != null && !lastKey.isEmpty()) {
            retryScheduled = true;
            checkKey(context, lastKey, true, false, false);
        }
        return isKeyExpired(context);
    }

    /**
     * The expiry holds only for the key it was stored with; another key has none, so it is checked.
     */
    public static long getExpiryTime(Context context) {
        String key = PreferenceStore.getDeploymentKey(context);
        return key != null && key.equals(preferences(context).getString("DKExpiryKey", null))
                ? preferences(context).getLong("DKExpiryTime", 0L) : 0L;
    }

    public static void setExpiryTime(Context context, long expiryTime) {
        preferences(context).edit().putLong("DKExpiryTime", expiryTime)
                .putString("DKExpiryKey", PreferenceStore.getDeploymentKey(context)).commit();
    }

    public static boolean isKeyExpired(Context context) {
        return preferences(context).getBoolean("DKExpired", false);
    }

    public static void setKeyExpired(Context context, boolean expired) {
        preferences(context).edit().putBoolean("DKExpired", expired).commit();
    }

    public static boolean isKeyReactivated(Context context) {
        return preferences(context).getBoolean("DKReactivated", false);
    }

    public static void setKeyReactivated(Context context, boolean reactivated) {
        preferences(context).edit().putBoolean("DKReactivated", reactivated).commit();
    }

    // The SDK's configuration preferences, the file ConfigStore2 keeps.
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("TUConfigurationV2", 0);
    }

    /**
     * Posts the name/value pairs as a form and returns the JSON reply. A status of 400 or more
     * keeps the reply's errorCode (else the status) in errorCode; no reply gives "-1".
     */
    private static JSONObject post(String path, String... pairs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(keyServerUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[IoConstants.BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            JSONObject reply = body.size() == 0 ? new JSONObject() : new JSONObject(body.toString("UTF-8"));
            if (status >= 400) {
                errorCode = reply.optString("errorCode", String.valueOf(status));
            }
            return reply;
        } catch (Exception e) {
            errorCode = "-1";
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
