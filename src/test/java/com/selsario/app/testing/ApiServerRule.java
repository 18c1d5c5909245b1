package com.selsario.app.testing;

import com.selsario.app.network.NetworkClient;
import com.selsario.stubserver.ApiServer;
import com.selsario.stubserver.Store;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * A fresh API server (stubs/, seeded from stubs/seed) for each test, on a free port:
 * <pre>
 * &#64;Rule public final ApiServerRule api = new ApiServerRule();
 * </pre>
 * Points the app at it (selsario.base_url, selsario.video_base_url), forgets the PreferenceHelper that
 * NetworkClient keeps from an earlier test, and stops the server afterwards. api.store() gives the
 * server's data, for setting up and checking what a job stored.
 */
public class ApiServerRule extends ExternalResource {

    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0);
        System.setProperty("selsario.base_url", "http://127.0.0.1:" + server.port());
        System.setProperty("selsario.video_base_url", "http://127.0.0.1:" + server.port() + "/vimeo");
        Field preference = NetworkClient.class.getDeclaredField("preference");
        preference.setAccessible(true);
        preference.set(null, null);
    }

    @Override
    protected void after() {
        // ButterKnife's click guard is re-armed by a main-looper post, and answers still on their way
        // land here rather than in the next test
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop();
        System.clearProperty("selsario.base_url");
        System.clearProperty("selsario.video_base_url");
    }

    public ApiServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }
}
