package com.priletec.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the tests share: a game's activity, what reached the engine and the SDKs, a local server. */
final class TestSupport {

    /** A fresh process: the ad singletons start empty, as after an app start. */
    static Activity newGame() throws Exception {
        // Clears every static field whose type is its own class, that is, the singleton instance.
        // Other singletons keep their state.
        for (Class<?> type : new Class<?>[]{AdsManager.class, AdController.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    // A null target works only for static fields.
                    field.set(null, null);
                }
            }
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Changes a manifest meta-data value for this test. */
    static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** The messages logged under a stand-in's tag, such as "Unity" or "Adjust". */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean engineGot(String state) {
        return logs("Unity").contains("AdsCallbackCenter.AdsStateCallback(" + state + ")");
    }

    /** The properties of the last ThinkingData event of that name. */
    static JSONObject event(String name) throws Exception {
        // Stays null when no event of that name was logged. The last match wins.
        JSONObject properties = null;
        for (String message : logs("ThinkingData")) {
            if (message.startsWith("track " + name + " ")) {
                // Skips "track " (6 characters), the name and the space after it: for LOAD_CONFIG,
                // 11 + 7 = 18 characters.
                properties = new JSONObject(message.substring(name.length() + 7));
            }
        }
        return properties;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms is about five seconds, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so callbacks posted by worker threads have already run.
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An HTTP server on 127.0.0.1 answering every GET with this status and body. */
    static String serve(int status, String body, AtomicInteger hits) throws Exception {
        // Port 0 takes any free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted on every request, whatever the path.
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of 0 means a chunked reply of any length. Closing the stream ends it, so an
            // empty body still sends a complete reply.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
