/*
 * Tests for the RemoteConfig wrapper. They cover defaults from JSON and XML, the fetch callback to
 * the engine, and the split between fetching and activating. Each test initializes the wrapper
 * first and points Firebase Remote Config at a local server through a system property, which is
 * cleared afterwards. Fetches finish asynchronously, so tests wait with await for a log message,
 * the engine message or a listener result.
 */
package com.priletec.ads;

import static com.priletec.ads.TestSupport.*;
import static org.junit.Assert.*;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priletec.firebase.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private final RemoteConfig config = RemoteConfig.instance();

    @Before
    public void initRemoteConfig() {
        config.initRemoteConfig();
        config.setRemoteConfigSettings(0);
    }

    @After
    public void forgetServer() {
        // Without this, a later test's fetch would still reach the server started here.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    private static void serveConfig(String json) throws Exception {
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(200, json, new AtomicInteger()));
    }

    @Test
    public void jsonDefaultsKeepNestedKeysAndValuesWithColons() {
        // Keys inside a nested object are read as top-level keys (interval gives 30), and the
        // object's own key reads as an empty string. Values containing colons are kept whole.
        config.setDefaultValues("{\"ads\":{\"interval\":30},\"policyUrl\":\"http://h/x\",\"openAt\":\"10:30\"}");
        assertEquals(30, config.getInt("interval"));
        assertEquals("http://h/x", config.getString("policyUrl"));
        assertEquals("10:30", config.getString("openAt"));
        assertEquals("", config.getString("ads"));
    }

    @Test
    public void xmlDefaultsAreRead() {
        config.setDefaultValues(R.xml.remote_config_defaults);
        assertEquals("StubAdapter", config.getString("MediationType"));
    }

    @Test
    public void fetchActivatesAndTellsTheEngine() throws Exception {
        serveConfig("{\"showAds\":\"true\",\"ratio\":\"3.5\"}");
        config.fetch();
        // A successful fetch activates the values and sends 1 to the engine.
        await(() -> logs("Unity").contains("RemoteConfig.FetchRemoteConfigCallback(1)"));
        assertTrue(config.getBool("showAds"));
        assertEquals(3.5, config.getDouble("ratio"), 0);
        // getInt does not truncate: "3.5" reads as 0 even though getDouble gives 3.5.
        assertEquals(0, config.getInt("ratio"));

        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        // With no server property set, the fetch fails and the engine receives 0.
        config.fetch();
        await(() -> logs("Unity").contains("RemoteConfig.FetchRemoteConfigCallback(0)"));
    }

    @Test
    public void fetchedValuesAreSeenOnlyAfterActivation() throws Exception {
        List<String> results = new ArrayList<>();
        serveConfig("{\"level\":\"7\"}");
        config.syncServiceConfig();
        // The result code and the level are joined into one string. "17" means result 1 with level
        // 7, so fetchAll activated the fetched value before the callback ran.
        config.fetchAll(result -> results.add(result + config.getInt("level")));
        await(() -> results.size() == 1);
        assertEquals(List.of("17"), results);

        serveConfig("{\"level\":\"8\"}");
        config.syncServiceConfig();
        // Waits for the fetch-success log message to appear a second time. level is still 7
        // because syncServiceConfig only fetches.
        await(() -> logs("RemoteConfig").stream().filter("获取远程配置成功"::equals).count() == 2);
        assertEquals(7, config.getInt("level"));
        config.activateServiceConfig();
        await(() -> config.getInt("level") == 8);

        config.setFetchRemoteConfigCallbackListener(result -> results.add(result + config.getInt("level")));
        serveConfig("{\"level\":\"9\"}");
        // This overload goes on to activate and call the listener set above. The listener receives
        // result 1 with level 9, which gives "19".
        config.syncServiceConfig(0);
        await(() -> results.size() == 2);
        assertEquals(List.of("17", "19"), results);
    }
}
