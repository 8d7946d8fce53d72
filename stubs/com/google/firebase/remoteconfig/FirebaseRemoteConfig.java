/*
 * Keeps maps of defaults, fetched and active values; getters read active, then defaults, then an
 * empty string, and fetch fills fetched from a JSON server for activate to move into active.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config (not served here; its server can't be had). Defaults,
 * fetched and active values are kept as Firebase keeps them; fetch GETs a JSON object of values
 * from the URL in the system property "firebase.remoteconfig.url" and fails when it is unset or
 * does not answer. Fetched values are seen only after activate, which, as in Firebase, completes
 * on a worker thread. The minimum fetch interval
 * defaults to 0 here.
 */
public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "firebase.remoteconfig.url";
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis;
    private volatile long minimumFetchIntervalInSeconds;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        // Unlike Firebase, which stores defaults on a background executor, this runs on the
        // calling thread, so the task is done on return.
        return Task.now(() -> {
            Map<String, String> strings = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                strings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            defaults = strings;
            return null;
        });
    }

    /** Reads a defaults XML resource: defaultsMap / entry / key and value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        return Task.now(() -> {
            Map<String, String> strings = new HashMap<>();
            String key = null;
            try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("key".equals(parser.getName())) key = parser.nextText();
                    else if ("value".equals(parser.getName())) strings.put(key, parser.nextText());
                }
            }
            defaults = strings;
            return null;
        });
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.now(() -> {
            minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
            return null;
        });
    }

    public Task<Void> fetch() {
        return fetch(minimumFetchIntervalInSeconds);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Task.call(() -> {
            fetchValues(minimumFetchIntervalInSeconds);
            return null;
        });
    }

    public Task<Boolean> activate() {
        return Task.call(this::activateValues);
    }

    public Task<Boolean> fetchAndActivate() {
        return Task.call(() -> {
            fetchValues(minimumFetchIntervalInSeconds);
            return activateValues();
        });
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A fetch younger than the interval stands; otherwise the server is asked again. */
    private synchronized void fetchValues(long minimumFetchIntervalInSeconds) throws Exception {
        if (lastFetchMillis > 0 && System.currentTimeMillis() - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) {
            return;
        }
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            throw new IllegalStateException("no Remote Config server: set " + URL_PROPERTY);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            lastFetchMillis = System.currentTimeMillis();
        } finally {
            conn.disconnect();
        }
    }

    private synchronized Boolean activateValues() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }
}
