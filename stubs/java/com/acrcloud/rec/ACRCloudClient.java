// Stand-in for ACRCloud's ACRCloudClient: the microphone is a stand-in (the JVM system property
// "songfinder.microphone": a phrase, or a file whose bytes are the sample; unset is silence), sent on a
// background thread to the identify endpoint (host + "/v1/identify", HMAC-SHA1 signed form POST; the
// host is the system property "songfinder.acrcloud.host" when set, else the config's); the service's
// JSON reaches the listener on the main thread.
package com.acrcloud.rec;

import android.os.Handler;
import android.os.Looper;

import com.acrcloud.rec.utils.ACRCloudLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config's recorderConfig (sample rate, channels, volume callback) and
 * acrcloudPartnerDeviceInfo are never read, and onVolumeChanged is never called. The ACRCloud SDK
 * records with those settings and reports the volume while it listens. Here, a start call fires
 * one background identify request per recognition, or repeats it every three seconds in auto mode.
 * Each result reaches the listener on the main thread only while that call's ticket is still
 * current.
 */
public class ACRCloudClient {
    private static final String TAG = "ACRCloudClient";
    private static final String HTTP_ERROR = "{\"status\":{\"msg\":\"HTTP Error\",\"code\":3000,\"version\":\"1.0\"}}";
    private static final long AUTO_INTERVAL_MS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile ACRCloudConfig config;
    // A result is delivered only while its ticket is still current; cancelling moves the ticket on.
    private int ticket;
    private boolean recognizing;
    private int autoTicket;
    private Thread autoThread;

    public boolean initWithConfig(ACRCloudConfig config) {
        if (config == null || config.acrcloudListener == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    public synchronized boolean startRecognize() {
        ACRCloudConfig c = config;
        if (c == null || recognizing) {
            return false;
        }
        recognizing = true;
        int mine = ++ticket;
        new Thread(() -> {
            String json = identify(c.host, c.accessKey, c.accessSecret);
            main.post(() -> {
                synchronized (this) {
                    if (mine != ticket || config == null) {
                        return;
                    }
                    recognizing = false;
                }
                c.acrcloudListener.onResult(new ACRCloudResult(json));
            });
        }, "acrcloud-recognize").start();
        return true;
    }

    public synchronized void cancel() {
        ticket++;
        recognizing = false;
    }

    public synchronized boolean runAutoRecognize() {
        ACRCloudConfig c = config;
        if (c == null || autoThread != null) {
            return false;
        }
        int mine = ++autoTicket;
        String host = orElse(c.hostAuto, c.host);
        String key = orElse(c.accessKeyAuto, c.accessKey);
        String secret = orElse(c.accessSecretAuto, c.accessSecret);
        autoThread = new Thread(() -> {
            while (isAutoCurrent(mine)) {
                String json = identify(host, key, secret);
                main.post(() -> {
                    if (isAutoCurrent(mine) && config != null) {
                        c.acrcloudListener.onResult(new ACRCloudResult(json));
                    }
                });
                try {
                    Thread.sleep(AUTO_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "acrcloud-auto-recognize");
        autoThread.start();
        return true;
    }

    public synchronized void cancelAutoRecognize() {
        autoTicket++;
        if (autoThread != null) {
            autoThread.interrupt();
            autoThread = null;
        }
    }

    public void release() {
        cancel();
        cancelAutoRecognize();
        config = null;
    }

    private synchronized boolean isAutoCurrent(int mine) {
        return mine == autoTicket;
    }

    private static String orElse(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** What the stand-in microphone hears. */
    private static byte[] record() throws Exception {
        String heard = System.getProperty("songfinder.microphone");
        if (heard == null) {
            return new byte[0];
        }
        File file = new File(heard);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : heard.getBytes(StandardCharsets.UTF_8);
    }

    private static String identify(String host, String accessKey, String accessSecret) {
        HttpURLConnection connection = null;
        try {
            byte[] sample = record();
            String key = accessKey == null ? "" : accessKey;
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String toSign = "POST\n/v1/identify\n" + key + "\naudio\n1\n" + timestamp;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((accessSecret == null ? "" : accessSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));

            String body = "access_key=" + enc(key)
                    + "&sample_bytes=" + sample.length
                    + "&sample=" + enc(Base64.getEncoder().encodeToString(sample))
                    + "&data_type=audio"
                    + "&timestamp=" + timestamp
                    + "&signature_version=1"
                    + "&signature=" + enc(signature);
            String base = System.getProperty("songfinder.acrcloud.host", host == null ? "" : host);
            if (!base.contains("://")) {
                base = "https://" + base;
            }
            connection = (HttpURLConnection) new URL(base + "/v1/identify").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                ACRCloudLogger.d(TAG, "identify answered HTTP " + connection.getResponseCode());
                return HTTP_ERROR;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                String json = buffer.toString("UTF-8");
                ACRCloudLogger.d(TAG, "identify result: " + json);
                return json;
            }
        } catch (Exception e) {
            ACRCloudLogger.d(TAG, "identify failed: " + e);
            return HTTP_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
