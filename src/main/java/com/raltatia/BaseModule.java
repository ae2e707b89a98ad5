/*
 * Resolves a video link in one of two ways: fetching the page at videoUrl over HTTPS and returning
 * its body, or uploading a zipped payload with form fields to a remote endpoint and reading a url
 * from its JSON reply. The constructor copies settings from ModuleConfig into fields.
 * resolveVideoUrl chains openConnection2 and readPayload, while findGroup, applyReplacements and
 * decodeUrl extract and clean a link from returned text. openConnection2 rewrites the cookie field
 * in place, so its placeholders are filled only on the first call and later calls resend the same
 * values.
 */
package com.raltatia;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import com.raltatia.sdk.framework.AnalyticsSDK;

import org.json.JSONObject;

public abstract class BaseModule {
    /**
     * Value of the http.agent system property, sent by openConnection2 when the config gives no
     * user agent.
     */
    public static final String defaultUserAgent;
    /**
     * May hold the literal placeholders \date\ and \rand\, which openConnection2 fills and then
     * stores back here.
     */
    public String cookie;
    /**
     * resolveRemotely sets this to UNABLE_TO_EXTRACT_URL on entry, and no code here sets it again,
     * even when a url is returned.
     */
    public TestStatus2 resolveStatus = TestStatus2.READ_EXCEPTION;
    public final String videoUrl;
    public final String userAgent;
    /**
     * Each entry is a from/to pair; index 0 and index 1 are both read, so every array needs at
     * least two elements.
     */
    public final ArrayList<String[]> decoderReplacements;
    public final String testPattern;

    static {
        int state = DeviceInfo2.rootStatus;
        defaultUserAgent = System.getProperty("http.agent");
    }

    /**
     * Fields are filled from getters whose names differ from the fields: getLabel gives userAgent,
     * getHeaders gives decoderReplacements, getFallbackUrl gives testPattern, and getMediaId gives
     * cookie.
     */
    public BaseModule(String url, ModuleConfig config) {
        this.videoUrl = url;
        this.userAgent = config.getLabel();
        this.decoderReplacements = config.getHeaders();
        this.testPattern = config.getFallbackUrl();
        this.cookie = config.getMediaId();
    }

    /**
     * Returns null if the connection cannot be built, if the body is under 100 characters, or on
     * any exception. The finally block disconnects the connection on every path.
     */
    public final String resolveVideoUrl() {
        HttpsURLConnection connection = null;

        try {
            connection = this.openConnection2();
            if (null == connection) {
                return null;
            }
            return this.readPayload(connection);
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUMediaURLResolver", "Ex thrown while retrieving video payload.", e);
            return null;
        } finally {
            if (null != connection) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * Only checks that java.net.URL accepts the syntax and protocol, with no network access.
     */
    public final Boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The cast throws for a non-HTTPS URL; that exception is caught here and gives null. No
     * request is sent here: the connection opens when readPayload calls getInputStream.
     */
    public final HttpsURLConnection openConnection2() {
        String ua = this.userAgent;
        if (null == ua) {
            ua = defaultUserAgent;
        }

        HttpsURLConnection connection = null;

        try {
            connection = (HttpsURLConnection)(new URL(this.videoUrl)).openConnection();
            connection.setRequestProperty("User-Agent", ua);
            if (null != this.cookie) {
                // The cookie template may contain \date\ and \rand\ placeholders
                Random random = new Random();
                int rand = random.nextInt(1000);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                String date = format.format(new Date());
                // The regex matches a literal backslash-wrapped token, so "id=\date\-\rand\"
                // becomes "id=" plus the yyyyMMdd date plus "-" plus a number from 0 to 999.
                this.cookie = this.cookie.replaceAll("\\\\date\\\\", date);
                this.cookie = this.cookie.replaceAll("\\\\rand\\\\", String.valueOf(rand));
                connection.setRequestProperty("Cookie", this.cookie);
            }

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUMediaURLResolver", "Ex thrown while constructing connection - Video.", e);
            connection = null;
        }

        return connection;
    }

    public String applyReplacements(String videoUrl) {
        String matchingValue;
        if (this.decoderReplacements.size() > 0) {
            matchingValue = videoUrl;

            for (String[] replacement : this.decoderReplacements) {
                matchingValue = matchingValue.replace(replacement[0], replacement[1]);
            }
        } else {
            matchingValue = videoUrl.replace("\\u0026", "&");
        }

        return matchingValue;
    }

    /**
     * readLine strips line terminators, so the lines are joined with no separators. Returns null
     * on any read failure or when the text is shorter than 100 characters.
     */
    public final String readPayload(HttpsURLConnection connection) {
        StringBuffer response = new StringBuffer();
        BufferedReader inputStream = null;
        String payload;

        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            inputStream = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
            String inputLine = null;

            while(null != (inputLine = inputStream.readLine())) {
                response.append(inputLine);
            }

            payload = response.toString();
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, "TUMediaURLResolver", "Ex while retrieving payload for media.", e);
            payload = null;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    SessionRegistry.logError(LogLevel.WARNING.low, "TUMediaURLResolver", "Ex while closing inputStream.", e);
                }
            }
        }

        // Payloads shorter than 100 characters are treated as invalid
        if (null != payload && payload.length() >= 100) {

            return payload;
        } else {

            return null;
        }
    }

    /**
     * Sends one multipart POST and returns the "url" string from a 200 JSON reply; every other
     * outcome gives null. A null payloadHash is passed on as an empty string.
     */
    public final String resolveRemotely(Context context, String baseUrl, String appId, String testKey, String payloadHash, String key) {
        FileInputStream fileInputStream = null;
        DataOutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        HttpsURLConnection conn = null;
        File payloadFile = null;
        // Set before any work, so every failure path leaves this status.
        this.resolveStatus = TestStatus2.UNABLE_TO_EXTRACT_URL;
        InputStreamReader inputStreamReader = null;

        try {
            payloadFile = TUUtilityFunctions.createPayloadZip(payloadHash == null ? "" : payloadHash, context);
            if (null != payloadFile) {
                fileInputStream = new FileInputStream(payloadFile);
                // baseUrl is joined directly to "v1", so it must end with a slash: a base "B/"
                // gives "B/v1/<appId>/<testKey>?os=android&osVersion=...&sdkVersion=...".
                String targetUrl = String.format(Locale.ENGLISH, "%s%s/%s/%s?os=android&osVersion=%s&sdkVersion=%s", baseUrl, "v1", appId, testKey, Build.VERSION.RELEASE, AnalyticsSDK.VERSION);
                conn = (HttpsURLConnection)(new URL(targetUrl)).openConnection();
                // Must run before getOutputStream, because request properties cannot be changed
                // once the connection is open.
                UploadFileHelper.configureConnection(conn);
                outputStream = new DataOutputStream(conn.getOutputStream());
                UploadFileHelper.writeFileField(outputStream, fileInputStream, "payload", "payload", payloadFile);
                UploadFileHelper.writeFormField(outputStream, "deployment", key);
                UploadFileHelper.writeFormField(outputStream, "deviceid", "_NOT_APPLICABLE_");
                UploadFileHelper.writeFormField(outputStream, "hash", HashUtils.computeHash(payloadFile, key, "_NOT_APPLICABLE_"));
                UploadFileHelper.writeFormField(outputStream, "videoTestLink", this.videoUrl);
                if (null != this.userAgent) {
                    UploadFileHelper.writeFormField(outputStream, "videoTestUserAgent", this.userAgent);
                }

                if (null != this.testPattern) {
                    UploadFileHelper.writeFormField(outputStream, "videoTestPattern", this.testPattern);
                }

                if (this.decoderReplacements.size() > 0) {
                    // Serialised as [[from,to],[from,to]]
                    StringBuilder decoderValuesBuilder = new StringBuilder("[");

                    for (String[] parts : this.decoderReplacements) {
                        decoderValuesBuilder.append("[");
                        decoderValuesBuilder.append(parts[0]);
                        decoderValuesBuilder.append(",");
                        decoderValuesBuilder.append(parts[1]);
                        decoderValuesBuilder.append("],");
                    }

                    // Replaces the trailing comma, so pairs a,b and c,d end up as "[[a,b],[c,d]]".
                    // Values are appended unescaped.
                    int lastCommaIndex = decoderValuesBuilder.lastIndexOf(",");
                    decoderValuesBuilder.replace(lastCommaIndex, lastCommaIndex + 1, "]");
                    UploadFileHelper.writeFormField(outputStream, "videoURLDecoderValues", decoderValuesBuilder.toString());
                }

                boolean hasCoordinates = LocationController.registered;
                UploadFileHelper.writeFormField(outputStream, "latitude", String.valueOf(CellSystemInfo.latitude));
                UploadFileHelper.writeFormField(outputStream, "longitude", String.valueOf(CellSystemInfo.longitude));
                // The closing multipart delimiter must come after every field has been written.
                outputStream.writeBytes("--" + "*****" + "--" + "\r\n");
                // getResponseCode sends the request. Any status other than 200 falls through to
                // return null.
                if (200 == conn.getResponseCode()) {
                    InputStream inputStream = conn.getInputStream();
                    inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder response = new StringBuilder();

                    String str;
                    while(null != (str = bufferedReader.readLine())) {
                        response.append(str);
                    }

                    str = response.toString();
                    // The substring test is only a pre-check; malformed JSON throws and is caught
                    // below as a general exception.
                    if (str.contains("url")) {
                        JSONObject responseObject = new JSONObject(str);
                        if (responseObject.has("url")) {
                            String url = responseObject.getString("url");
                            return url;
                        }
                    }
                }
            }
        } catch (IOException e) {
            SessionRegistry.logError(LogLevel.DEBUG.low, "TUMediaURLResolver", "IO Ex thrown while resolving link remotely1.", e);
            return null;
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.ERROR.low, "TUMediaURLResolver", "Ex thrown while resolving link remotely2.", e);
            return null;
        } finally {
            // Closing the BufferedReader also closes the reader it wraps, which is why the plain
            // reader is closed only when no BufferedReader exists.
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                } else if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
            } catch (Exception e) {
                ;
            }

            TUUtilityFunctions.closeQuietly(fileInputStream);
            TUUtilityFunctions.closeQuietly(outputStream);
            if (null != conn) {
                try {
                    // The error stream is closed before disconnecting so a failed response body is
                    // released.
                    TUUtilityFunctions.closeQuietly(conn.getErrorStream());
                    conn.disconnect();
                } catch (Exception e) {
                    ;
                }
            }

            try {
                // The temporary payload zip is deleted on every exit path, whether the call
                // succeeded or threw.
                if (null != payloadFile && payloadFile.exists()) {
                    payloadFile.delete();
                }
            } catch (Exception e) {
                ;
            }

        }

        return null;
    }

    /**
     * Returns capture group 1 of the first match. For example, "src=abc&x" with pattern
     * "src=([^&]+)" gives "abc". Null content, no match, an invalid pattern or a pattern without a
     * group all give null.
     */
    public final String findGroup(String content, String pattern) {
        String matchingValue = null;
        if (null == content) {
            return matchingValue;
        } else {
            try {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(content);
                if (m.find()) {
                    matchingValue = m.group(1);
                }
            } catch (Exception e) {
                ;
            }

            return matchingValue;
        }
    }

    /**
     * Decodes percent escapes and turns '+' into a space. Any exception, such as a malformed
     * escape, is logged and gives null.
     */
    public final String decodeUrl(String url) {
        String decoded;
        try {
            decoded = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.high, "TUMediaURLResolver", "Ex while decoding URL", e);
            decoded = null;
        }

        return decoded;
    }
}
