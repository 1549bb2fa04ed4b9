/*
 * Stands in front of the app's network as an HTTP proxy on a free local port, answering each
 * requested URL with the status and bytes recorded for it. Because requests reach a proxy with
 * their full URL, replies are keyed by the whole http URL. Tests call reply before or during a run
 * and read requested afterwards. The static helpers build RSS bodies and PNG bytes, and waitFor
 * drives Robolectric's main looper while network threads work.
 */
package com.elnenia.tg24info;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Serves feeds and images on 127.0.0.1; the app's http URLs reach it as their proxy. An URL
 * with no reply set gets 404.
 */
public class FeedServer {

    /**
     * Written on the server's thread and read by the test thread, hence a list that is safe to
     * read while another thread adds to it.
     */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Each value is {status, body}; tests may replace a reply mid-run, as
     * ArticleListFragmentTest's refresh does.
     */
    private final Map<String, Object[]> mReplies = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            requested.add(url);
            Object[] reply = mReplies.getOrDefault(url, new Object[] {404, new byte[0]});
            byte[] body = (byte[]) reply[1];
            // A length of -1 tells HttpExchange there is no body, which covers the default 404
            // reply with its empty bytes.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // Plain http connections made through the JVM's URL handling then go to this server as
        // their proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void reply(String url, int status, String body) {
        reply(url, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(String url, int status, byte[] body) {
        mReplies.put(url, new Object[] {status, body});
    }

    public void stop() {
        mServer.stop(0);
        // Cleared so that a later test cannot send its requests to this stopped server's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static String rss(String... items) {
        // Declares the content namespace so that each item's content:encoded element is
        // namespaced; with no items it gives an empty channel.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>"
                + "<link>http://www.tg24.info/</link>" + String.join("", items) + "</channel></rss>";
    }

    public static String item(String title, String description, String link, String content) {
        // Each field is wrapped in CDATA, so markup such as "Primo &amp; <b>titolo</b>" reaches
        // the app as raw text, to be decoded and stripped by the app itself.
        return "<item><title><![CDATA[" + title + "]]></title><link>" + link + "</link><description><![CDATA["
                + description + "]]></description><content:encoded><![CDATA[" + content
                + "]]></content:encoded></item>";
    }

    public static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank size x size ARGB bitmap, for example 8 x 8 for the feed image, encoded as PNG at
        // quality 100.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any looper step, so a condition that already holds
        // returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                // The real-time pause gives HTTP threads a chance to answer between looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
