/*
 * Runs the version check against a local HTTPS server that serves a chosen answer, and tests
 * GameVers's version comparisons directly. The answer is a JSON object keyed by app id, each entry
 * holding the audit range, the audit entry, the pack floor and the pack download link. AuditPack
 * reports its outcome to a string callback as "quit" or "still", while checkAuditPack is expected
 * to restart the game on the audit entry.
 */
package com.bratelio.plane.preGame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bratelio.plane.AppTest;
import com.bratelio.plane.JSBridge;
import com.bratelio.plane.MainActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The version check against a version server played on 127.0.0.1 over HTTPS. */
public class AuditPackTest extends AppTest {
    private HttpsServer server;

    /** Serves body as the version answer and returns its URL; the app's HTTPS trusts the server's test certificate. */
    private String serve(String body) throws Exception {
        // The one keystore serves both as the server's key and as the trust store, so the client
        // accepts the server's certificate.
        char[] password = "testpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Setting the default factory affects every HttpsURLConnection opened later in the
        // process, including the app's own request.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Port 0 asks the system for a free port, which is read back below for the URL; the
        // loopback address keeps the server on this machine.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path gets the same body, with its exact byte length sent as the response length.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/audit_pack.json";
    }

    @After
    public void stopServer() {
        // server stays null in tests that never called serve.
        if (server != null) server.stop(0);
    }

    private static String answer(String appid, String minAudit, String maxAudit, String minPack) {
        // For example, answer("5", "1.0.0", "1.0.9", "0.9.0") gives
        // {"5":{"min_audit_ver":"1.0.0","max_audit_ver":"1.0.9",...}}, with fixed audit and pack
        // links.
        return "{\"" + appid + "\":{\"min_audit_ver\":\"" + minAudit + "\",\"max_audit_ver\":\"" + maxAudit
                + "\",\"audit_entry\":\"https://plane.example/audit/\",\"min_pack_ver\":\"" + minPack
                + "\",\"pack_entry\":\"https://plane.example/plane.apk\"}}";
    }

    @Test
    public void versionInAuditRangeStartsEngineOnAuditEntry() throws Exception {
        MainActivity activity = launch().get();

        // The app reports 1.0.0, which lies inside 1.0.0 to 1.0.9, so the game URL is expected to
        // become the audit entry followed by runtime.json.
        activity.checkAuditPack(activity, serve(answer("5", "1.0.0", "1.0.9", "0.9.0")), "5");

        waitFor(() -> JSBridge.getGameUrl().equals("https://plane.example/audit/runtime.json"));
        assertTrue(JSBridge.isAudit());
    }

    @Test
    public void versionBelowPackFloorAsksToUpdateAndQuits() throws Exception {
        MainActivity activity = launch().get();
        List<String> answers = new ArrayList<>();

        // 1.0.0 lies below the pack floor 1.0.1 and outside the 2.0.x audit range. A dialog asks
        // for an update, and confirming it sends "quit" to the callback and opens the pack link.
        new AuditPack(activity, serve(answer("5", "2.0.0", "2.0.9", "1.0.1")), "5", answers::add);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到版本号过低，请升级到最新版本，点击前往下载", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !answers.isEmpty());
        assertEquals("[quit]", answers.toString());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://plane.example/plane.apk", download.getDataString());
    }

    @Test
    public void noEntryForTheAppGoesOnAsBefore() throws Exception {
        MainActivity activity = launch().get();
        List<String> answers = new ArrayList<>();

        // The answer holds only app 6, so app 5 finds no entry: the callback hears "still" and
        // audit stays off.
        new AuditPack(activity, serve(answer("6", "1.0.0", "1.0.9", "1.0.1")), "5", answers::add);

        waitFor(() -> !answers.isEmpty());
        assertEquals("[still]", answers.toString());
        assertFalse(JSBridge.isAudit());
    }

    @Test
    public void stalledServerGoesOnAsBefore() throws Exception {
        MainActivity activity = launch().get();
        List<String> answers = new ArrayList<>();

        // takes the connection and never answers
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The handshake never completes, so this passes only if AuditPack gives up within
            // waitFor's ten seconds and reports "still".
            new AuditPack(activity, "https://127.0.0.1:" + stalled.getLocalPort() + "/audit_pack.json", "5", answers::add);
            waitFor(() -> !answers.isEmpty());
        }
        assertEquals("[still]", answers.toString());
    }

    private static GameVers vers(String local, String minAudit, String maxAudit, String minPack) throws Exception {
        GameVers vers = new GameVers();
        vers.setLocalPackVer(local);
        // setRemote gets the inner object for app 5, not the whole answer.
        vers.setRemote(new JSONObject(answer("5", minAudit, maxAudit, minPack)).getJSONObject("5"));
        return vers;
    }

    @Test
    public void auditRangeIsInclusiveAndPackFloorIsStrict() throws Exception {
        // A GameVers with nothing set is not in audit.
        assertFalse(new GameVers().isAudit());
        // The range bounds are inclusive: 1.2.5 equals both ends.
        assertTrue(vers("1.2.5", "1.2.5", "1.2.5", "0.0.1").isAudit());
        assertFalse(vers("1.2.5", "1.2.6", "1.3.0", "1.2.5").isAudit());
        // A version equal to the pack floor 1.2.5 is not a pack case. Only one strictly below the
        // floor counts, as 1.2.5 under 1.2.6 shows two lines down.
        assertFalse(vers("1.2.5", "1.2.6", "1.3.0", "1.2.5").isPack());
        assertFalse(vers("1.2.5", "1.1.0", "1.2.4", "1.2.6").isAudit());
        assertTrue(vers("1.2.5", "1.1.0", "1.2.4", "1.2.6").isPack());
        // minor parts compare as numbers: 1.10.0 lies above 1.9.9
        assertFalse(vers("1.10.0", "1.9.0", "1.9.9", "1.9.9").isAudit());
        // 1.9.9 lies below 1.10.0 because 9 is less than 10 in the middle part, so the floor
        // applies.
        assertTrue(vers("1.9.9", "0.0.1", "0.0.1", "1.10.0").isPack());
    }
}
