package com.welsalio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.welsalio.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs HttpHelper against a server on the port that R.string.future_api names. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /**
     * Written by the server's handler thread and read by the test after the HttpHelper call
     * returns, so each one holds only the latest request.
     */
    private HttpServer server;
    private String method;
    private String query;
    private String body;
    /**
     * Read by the handler when it replies; JUnit 4 builds a new instance for each test method, so
     * every test starts at 200.
     */
    private int status = 200;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before the bind, since HttpServer.create throws a BindException if port 18080 is
        // still held.
        AppHost.stopBackend();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                // The whole request body is drained before the reply, so body holds the complete
                // form or multipart payload.
                is.transferTo(in);
            }
            body = in.toString(StandardCharsets.UTF_8);
            byte[] reply = "<Response><ResCd>0</ResCd></Response>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Pairs up alternating names and values, so kv needs an even length or the last step throws
     * ArrayIndexOutOfBoundsException; values may be null, e.g. params("a", "1", "b", null) gives
     * [a=1, b=null].
     */
    private static List<NameValuePair> params(String... kv) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return list;
    }

    @Test
    public void getDropsEveryEmptyParamAndAddsVersion() throws Exception {
        HttpHelper helper = new HttpHelper();
        int code = helper.get(context, params("Empty", "", "RequestSet", "201", "Keyword", "a b", "St", null));
        assertEquals(200, code);
        assertEquals("GET", method);
        // Both Empty ("") and St (null) are expected to be missing, the space in "a b" to arrive
        // as '+', and Version=200 to be appended last.
        assertEquals("RequestSet=201&Keyword=a+b&Version=200", query);
        assertEquals("<Response><ResCd>0</ResCd></Response>", helper.responseBody);
    }

    @Test
    public void postKeepsTheFirstPairEvenWhenEmpty() throws Exception {
        HttpHelper helper = new HttpHelper();
        assertEquals(200, helper.post(context, params("RequestSet", "", "Email", "a@b.example", "Password", "")));
        assertEquals("POST", method);
        // RequestSet stays although empty, while the empty Password is expected to vanish; '@'
        // arrives percent-encoded as %40.
        assertEquals("RequestSet=&Email=a%40b.example&Version=200", body);
    }

    @Test
    public void multipartSendsTextPartsAndJpegFilesUnderImageBody() throws Exception {
        File dir = new File(context.getCacheDir(), "up");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.jpg"))) {
            out.write(new byte[] {1, 2, 3});
        }
        HttpHelper helper = new HttpHelper();
        // The assertions below expect the name "1" to be sent as 1.jpg and the nonexistent
        // missing.jpg to produce no ImageBody part; the empty Text pair must be left out.
        int code = helper.multipartPost(context, params("RequestSet", "101", "Title", "Tea", "Text", ""),
                dir.getPath(), new ArrayList<String>(Arrays.asList("1", "missing.jpg")));
        assertEquals(200, code);
        assertTrue(body.contains("name=\"Title\"") && body.contains("Tea"));
        assertTrue(!body.contains("name=\"Text\""));
        assertTrue(body.contains("name=\"Version\""));
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of occurrences, even at the very end of the body.
        assertEquals(1, body.split("name=\"ImageBody\"", -1).length - 1);
        assertTrue(body.contains("filename=\"1.jpg\""));
    }

    @Test
    public void reportsServerStatusAndConnectionFailure() {
        status = 500;
        HttpHelper helper = new HttpHelper();
        assertEquals(500, helper.get(context, params("RequestSet", "201")));
        // Stopping the server and clearing the field keeps stopServer from stopping it twice; the
        // next request is refused, which the test expects HttpHelper to report as -2.
        server.stop(0);
        server = null;
        HttpHelper refused = new HttpHelper();
        assertEquals(-2, refused.get(context, params("RequestSet", "201")));
    }
}
