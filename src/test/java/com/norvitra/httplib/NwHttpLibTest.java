/*
 * Tests NwHttpLib against a local HttpServer. setUp launches the activity through Host, hands it
 * to the library, and serves /game/score by recording the request method and body and answering
 * with a small JSON. Results are checked against the engine calls recorded in Engine.calls, which
 * setUp clears. The tests cover version injection switched by Initialize, a single failure report
 * for an unreachable port, and the connection check following the active network.
 */
package com.norvitra.httplib;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.vellafen.pacmancedx.docomotab.PacmanCEActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import enginestub.Engine;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NwHttpLibTest {
    private HttpServer server;
    /**
     * The server's handler thread writes this field and the test thread reads it, hence volatile.
     */
    private volatile String received;
    private PacmanCEActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Host.launch().get();
        NwHttpLib.initAppActivity(activity);
        // Port 0 lets the system choose a free port, and the tests read it back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game/score", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received = exchange.getRequestMethod() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The answer has a newline inside it, yet the callbacks the tests expect show it
            // without one, so the library's reading of the body drops line breaks.
            byte[] answer = "{\"ok\":\n1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        Engine.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postCarriesTheVersionForOpOneAndHandsTheAnswerToTheEngine() throws Exception {
        assertTrue(NwHttpLib.Initialize("http://127.0.0.1:" + server.getAddress().getPort()));
        assertTrue(NwHttpLib.postHttpRequest("/game/score", "json={\"op\":1}", 12, 7));
        Host.awaitCall("nativeHttpStatusCallback(true, 7, {\"ok\":1})");
        assertEquals("POST json={\"op\":1,\"version\":\"100\"}", received);

        // Once Initialize(null) returns false, the next body is sent as given, with no version
        // added.
        assertFalse(NwHttpLib.Initialize(null));
        Engine.calls.clear();
        NwHttpLib.postHttpRequest("/game/score", "json={\"op\":2}", 12, 8);
        Host.awaitCall("nativeHttpStatusCallback(true, 8, {\"ok\":1})");
        assertEquals("POST json={\"op\":2}", received);
    }

    @Test
    public void aFailedRequestIsReportedOnceAsAFailure() throws Exception {
        int closedPort;
        // The port is free while bound and is closed at once, so the request finds nothing
        // listening and fails.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        NwHttpLib.Initialize("http://127.0.0.1:" + closedPort);
        NwHttpLib.postHttpRequest("/game/score", "json={\"op\":2}", 12, 9);
        Host.awaitCall("nativeHttpStatusCallback(false, 9, null)");
        // Half a second gives any second callback time to arrive before the check that there was
        // exactly one.
        Thread.sleep(500);
        assertEquals(Arrays.asList("nativeHttpStatusCallback(false, 9, null)"), Engine.calls);
    }

    @Test
    public void internetConnectionFollowsTheActiveNetwork() {
        assertTrue(NwHttpLib.hasInternetConnection());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NwHttpLib.hasInternetConnection());
    }
}
