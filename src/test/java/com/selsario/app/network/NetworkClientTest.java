/*
 * Checks how NetworkClient builds a POST by aiming it at a local com.sun.net.httpserver server.
 * The server's handler records the path, the AUTHORIZATION header and the body, then answers with
 * the status and text held in fields. setUp points the client at the server through the
 * selsario.base_url system property and clears NetworkClient's static preference; tearDown stops
 * the server and removes the property. One test checks what the client adds to the body and the
 * token it sends, the other a 422 reply.
 */
package com.selsario.app.network;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.selsario.app.utils.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** NetworkClient's request building, checked at a tiny local HTTP server that records it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private HttpServer server;
    /**
     * Atomic references because the handler runs on the server's thread while the test thread
     * reads the values.
     */
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> token = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    /**
     * A test may change status and answer before its request, since the handler reads them when
     * the request arrives.
     */
    private int status = 200;
    private String answer = "{\"ok\":true}";

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, which is read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            token.set(exchange.getRequestHeaders().getFirst("AUTHORIZATION"));
            body.set(read(exchange.getRequestBody()));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count of the answer, not its character count.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("selsario.base_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // NetworkClient keeps the first context's preference in a static field
        Field preference = NetworkClient.class.getDeclaredField("preference");
        preference.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        preference.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("selsario.base_url");
    }

    @Test
    public void postMovesPackageVersionIntoBodyAndSendsToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper preference = new PreferenceHelper(context);
        preference.setStringValue("token", "tok-123");
        // role.name and practice.id from this stored JSON are expected in the body as
        // current_role_type and practice_id.
        preference.setStringValue("selectedRole", "{\"role\":{\"name\":\"practitioner\"},\"practice\":{\"id\":7}}");

        AtomicReference<JSONObject> reply = new AtomicReference<>();
        JSONObject sent = new JSONObject().put("id", 5);
        // The leading "3/" is split off the path: the request goes to
        // /api/a/v1/user/user_profile_get and "3" travels as package_version in the body.
        NetworkClient.post(context, "3/user/user_profile_get", sent, reply::set, e -> { });
        // The reply comes back on another thread, so the test polls for it.
        waitFor(() -> reply.get() != null);

        assertEquals("/api/a/v1/user/user_profile_get", path.get());
        assertEquals("tok-123", token.get());
        JSONObject received = new JSONObject(body.get());
        assertEquals("3", received.getString("package_version"));
        assertEquals(5, received.getInt("id"));
        // The client also adds app_version, which is expected to be 4.5.1 here.
        assertEquals("4.5.1", received.getString("app_version"));
        assertEquals("practitioner", received.getString("current_role_type"));
        assertEquals(7, received.getInt("practice_id"));
        assertEquals(true, reply.get().getBoolean("ok"));
    }

    @Test
    public void serverErrorReachesFailureCallbackWithBody() throws Exception {
        status = 422;
        answer = "{\"message\":\"Invalid\"}";
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<ANError> failure = new AtomicReference<>();
        // The body is null, yet a JSON body is still sent, which the check below parses.
        NetworkClient.post(context, "1/user/user_profile_post", null, r -> { }, failure::set);
        waitFor(() -> failure.get() != null);

        // A 422 reply reaches the failure callback, which holds the raw response text as its error
        // body.
        assertEquals(answer, failure.get().getErrorBody());
        // no role stored: no role fields
        assertNull(new JSONObject(body.get()).opt("current_role_type"));
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at its end, then decodes the
     * bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
