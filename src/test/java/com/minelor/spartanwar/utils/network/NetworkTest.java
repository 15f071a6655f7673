/*
 * Tests ExtHttpConnection and NetUtils against a local HttpServer on a free loopback port. Each
 * test registers canned responses in routes, starts requests through req and awaits the callback
 * string Engine records. Paths without a route echo the request instead. The AES key is set as the
 * game.aes.key property before the activity is built and cleared after each test, and the same key
 * encrypts canned bodies so that decryption can be checked.
 */
package com.minelor.spartanwar.utils.network;

import static com.minelor.spartanwar.Engine.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * A 16-character key, hence AES-128. CB is the prefix shared by every engine callback name,
     * such as ExtHttpConnection.jniCallLuaTextCallback.
     */
    static final String KEY = "0123456789abcdef", CB = "ExtHttpConnection.jniCallLua";
    /**
     * Maps a path to {status, content type or null for none, body as a String or byte[]}. It is
     * concurrent because server threads read it while the test thread writes.
     */
    final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    GameActivity activity;
    HttpServer srv;
    ExecutorService pool;
    String base;

    @Before
    public void setUp() throws Exception {
        System.setProperty("game.aes.key", KEY);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        srv.setExecutor(pool = Executors.newCachedThreadPool());
        srv.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            byte[] in = x.getRequestBody().readAllBytes();
            Object[] r = routes.get(p);
            // Unrouted paths set a sid cookie and answer with the request body, a bar and the
            // Cookie header. So a first GET gives "|null", and a later POST of a=1 gives
            // "a=1|sid=abc".
            if (r == null) {
                x.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
                r = new Object[] { 200, "text/plain", new String(in) + "|" + x.getRequestHeaders().getFirst("Cookie") };
            }
            if (p.equals("/slow")) {
                // Outlasts the 0.5 timeout used for /slow. When shutdownNow in tearDown interrupts
                // the sleep, the handler returns without answering.
                try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
            }
            byte[] b = r[2] instanceof String ? ((String) r[2]).getBytes() : (byte[]) r[2];
            if (r[1] != null) x.getResponseHeaders().add("Content-Type", (String) r[1]);
            // HttpServer takes -1 to mean no body at all, whereas 0 would mean a chunked body of
            // unknown length.
            x.sendResponseHeaders((int) r[0], b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        srv.start();
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @After
    public void tearDown() {
        srv.stop(0);
        pool.shutdownNow();
        System.clearProperty("game.aes.key");
    }

    String serve(String path, int status, String type, Object body) {
        routes.put(path, new Object[] { status, type, body });
        return base + path;
    }

    /**
     * As the tests show, format 1 ends in JsonCallback, 2 in TextCallback and 3 in BinaryCallback.
     * Format 0 picks by content type: json goes to Json, an image to Binary, and anything else or
     * no type to Text. Mode 0 expects an AES-encrypted body, mode 1 downloads to a local path, and
     * mode 2 takes the body as it is.
     */
    static ExtHttpConnection req(String method, String url, int mode, int format, double timeout) {
        ExtHttpConnection c = new ExtHttpConnection(url, "t");
        c.setRequestMethod(method);
        c.setRequestMode(mode);
        c.setRequsetFormat(format);
        c.setTimeOut(timeout);
        c.setHasCommonCallBack(true);
        return c;
    }

    /**
     * Encrypts as the server side would, using AES-CBC with PKCS5 padding and a zero IV. NetUtils
     * must use the same mode and IV for the comparisons in cryptoHelpersGiveRightValues to hold.
     */
    static byte[] aes(String key, String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(plain.getBytes());
    }

    static long count(String prefix) {
        return Engine.calls().stream().filter(s -> s.startsWith(prefix)).count();
    }

    @Test
    public void encryptedJsonReachesEngineDecrypted() throws Exception {
        req("GET", serve("/j", 200, "application/json", aes(KEY, "{\"a\":1}")), 0, 1, 5).start();
        assertTrue(await(CB + "JsonCallback(200, {\"a\":1})").contains(" on GLThread"));
    }

    @Test
    public void eachFormatReachesItsCallback() {
        req("GET", serve("/1", 200, "text/plain", "{\"p\":1}"), 2, 1, 5).start();
        req("GET", serve("/2", 200, "application/json", "t"), 2, 2, 5).start();
        req("GET", serve("/3", 200, "text/plain", "bin"), 2, 3, 5).start();
        req("GET", serve("/4", 200, "application/json; charset=utf-8", "{\"u\":1}"), 2, 0, 5).start();
        // Format 0 with an image type goes to BinaryCallback, reported as 5 bytes for the body
        // "12345".
        req("GET", serve("/5", 200, "image/png", "12345"), 2, 0, 5).start();
        req("GET", serve("/6", 200, "text/html", "h"), 2, 0, 5).start();
        req("GET", serve("/7", 200, null, "n"), 2, 0, 5).start();
        await(CB + "JsonCallback(200, {\"p\":1})");
        await(CB + "TextCallback(200, t)");
        await(CB + "BinaryCallback(200, 3 bytes)");
        await(CB + "JsonCallback(200, {\"u\":1})");
        await(CB + "BinaryCallback(200, 5 bytes)");
        await(CB + "TextCallback(200, h)");
        await(CB + "TextCallback(200, n)");
    }

    @Test
    public void postBodyAndCookieReachServer() {
        req("GET", base + "/echo", 2, 2, 5).start();
        // The first echo carries no cookie. The POST then sends the sid cookie set by that earlier
        // response, so cookies persist across connections.
        await(CB + "TextCallback(200, |null)");
        ExtHttpConnection c = req("POST", base + "/echo", 2, 2, 5);
        c.setRequestBody("a=1");
        c.start();
        await(CB + "TextCallback(200, a=1|sid=abc)");
    }

    @Test
    public void downloadLandsAtLocalPath() throws Exception {
        byte[] data = new byte[30000];
        new Random(1).nextBytes(data);
        File f = new File(activity.getCacheDir(), "dl/a.bin");
        ExtHttpConnection c = req("GET", serve("/d", 200, "application/octet-stream", data), 1, 0, 0.001);
        c.setLocalPath(f.getPath());
        c.setHasProgressCallBack(true);
        c.start();
        await(CB + "DownloadCallback(200, " + f.getPath() + ")");
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
        // Exactly one progress report, at 100.0, is expected for this download.
        assertEquals(1, count(CB + "ProgressCallback(100.0, 0 bytes)"));
    }

    @Test
    public void errorsReachErrorCallbackAndEmptyBodyNone() throws Exception {
        // Binding and then closing a socket gives a port with nothing listening on it, and the URL
        // also lacks a scheme. The failure reaches ErrorCallback with status 0.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        req("GET", "127.0.0.1:" + s.getLocalPort(), 2, 2, 5).start();
        await(CB + "ErrorCallback(0, ");
        // A 404 with a body still goes to TextCallback, not ErrorCallback.
        req("GET", serve("/404", 404, "text/plain", "gone"), 2, 2, 0.3).start();
        // An empty 200 body produces no callback at all, which the counts at the end check.
        req("GET", serve("/e", 200, "text/plain", ""), 2, 2, 0.3).start();
        // Plain JSON under mode 0 fails decryption and is reported with the real 200 status.
        req("GET", serve("/p", 200, "application/json", "{}"), 0, 1, 5).start();
        req("GET", serve("/slow", 200, "text/plain", "late"), 2, 2, 0.5).start();
        await(CB + "TextCallback(404, gone)");
        await(CB + "ErrorCallback(200, Connection get null json, maybe AES Decryption Error)");
        await(CB + "ErrorCallback(0, Connection Timout)");
        Engine.idleFor(200);
        // The three errors are the refused connection, the failed decryption and the timeout. No
        // 200 text callback means /e and /slow produced none.
        assertEquals(3, count(CB + "ErrorCallback"));
        assertEquals(0, count(CB + "TextCallback(200"));
    }

    @Test
    public void openUrlStartsChooserOrStore() {
        ShadowActivity sa = shadowOf(activity);
        ExtHttpConnection.openURL("localhost/news");
        shadowOf(Looper.getMainLooper()).idle();
        assertChooser(sa.getNextStartedActivity(), "http://localhost/news");
        // A market link is started directly while any activity resolves it.
        ExtHttpConnection.openURL("market://details?id=com.x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.x", sa.getNextStartedActivity().getDataString());
        // From here on, only intents with registered resolve info start, and only the chooser has
        // one. So the market link fails, and openURL falls back to the Play Store web address
        // shown in a chooser.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        ExtHttpConnection.openURL("market://details?id=com.x");
        shadowOf(Looper.getMainLooper()).idle();
        assertChooser(sa.getNextStartedActivity(), "http://play.google.com/store/apps/details?id=com.x");
    }

    static void assertChooser(Intent i, String url) {
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals(url, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void cryptoHelpersGiveRightValues() throws Exception {
        // md5Encode gives uppercase hex, urlEncode turns spaces into plus signs, and
        // aesDefaultEncrypt uses the property key when given null, returning URL-encoded Base64 of
        // the cipher text. Decrypting with the wrong key gives an empty string.
        assertEquals("aGVsbG8=", NetUtils.encodeBase64("hello"));
        assertEquals("5D41402ABC4B2A76B9719D911017C592", NetUtils.md5Encode("hello"));
        assertEquals("a+b%26c%3D%2F", NetUtils.urlEncode("a b&c=/"));
        assertEquals("a b&c=/", NetUtils.urlDecode("a+b%26c%3D%2F"));
        String plain = "{\"a\":\"secret\"}", other = "fedcba9876543210";
        assertEquals(enc(KEY, plain), NetUtils.aesDefaultEncrypt(plain, null));
        assertEquals(enc(other, plain), NetUtils.aesDefaultEncrypt(plain, other));
        assertEquals(plain, NetUtils.aesDefaultDecrypt(aes(KEY, plain)));
        assertEquals("", NetUtils.aesDefaultDecrypt(aes(other, plain)));
        // Without the key property, both AES helpers give an empty string here.
        System.clearProperty("game.aes.key");
        assertEquals("", NetUtils.aesDefaultEncrypt(plain, ""));
        assertEquals("", NetUtils.aesDefaultDecrypt(aes(KEY, plain)));
    }

    static String enc(String key, String plain) throws Exception {
        return URLEncoder.encode(Base64.getEncoder().encodeToString(aes(key, plain)), "UTF-8");
    }
}
