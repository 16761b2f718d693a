/*
 * Stand-in for Facebook and Twitter, which this machine can't reach: one HTTPS server on
 * 127.0.0.1:443 answering, for the hosts graph.facebook.com, m.facebook.com and api.twitter.com,
 * just the calls the app and its libraries (restfb, twitter4j) make: Facebook's OAuth dialog,
 * code and token exchanges, profile, picture, me/feed and me/photos; Twitter's OAuth request
 * token, authorisation and access token, verify_credentials, users/show, statuses/update and
 * update_with_media. It keeps the codes and tokens it issued and the posts it was sent, and
 * answers from them; each service has the one account in accounts.properties. The JVM reaches it
 * through settings alone: a hosts file names those hosts as 127.0.0.1, and the trust store is the
 * key this server makes with keytool at the path javax.net.ssl.trustStore gives.
 */
package social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class SocialServer {
    /** A post as sent: the service, its text and whether a picture came with it. */
    public static final class Post {
        public final String service;
        public final String text;
        public final boolean withPicture;

        Post(String service, String text, boolean withPicture) {
            this.service = service;
            this.text = text;
            this.withPicture = withPicture;
        }
    }

    private final HttpsServer server;
    private final Properties accounts = new Properties();
    private final Set<String> facebookCodes = new HashSet<String>();
    private final Set<String> facebookTokens = new HashSet<String>();
    private final Map<String, String> twitterRequestTokens = new HashMap<String, String>();
    private final Map<String, String> twitterVerifiers = new HashMap<String, String>();
    private final Set<String> twitterTokens = new HashSet<String>();
    /** Everything posted, in order. */
    public final List<Post> posts = new ArrayList<Post>();

    private SocialServer(int port) throws Exception {
        try (InputStream in = SocialServer.class.getResourceAsStream("accounts.properties")) {
            accounts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (!new File(store).exists()) {
            new File(store).getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=graph.facebook.com",
                    "-ext", "SAN=dns:graph.facebook.com,dns:m.facebook.com,dns:api.twitter.com,dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store, "-storepass", new String(password),
                    "-keypass", new String(password)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new TrustManager[0], null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public static SocialServer start() throws Exception {
        return new SocialServer(443);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Facebook and Twitter stand-in on https://127.0.0.1:443");
    }

    // ---- transport

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply form(String form) {
            return new Reply(200, "text/plain; charset=UTF-8", form.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply redirect(String location) {
            return new Reply(302, "text/plain", new byte[0], location);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/form-data");
        if (multipart) {
            parseMultipart(body, type, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Reply reply;
        synchronized (this) {
            // Every path ending in .png, on any host, gets the same plain green square here, not
            // the account's own picture.
            if (path.endsWith(".png")) {
                reply = new Reply(200, "image/png", picture(), null);
            } else if (host.equals("api.twitter.com")) {
                reply = twitter(path, params, oauth(authorization), multipart);
            } else {
                reply = facebook(path, params, multipart);
            }
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The text parts of a multipart body; a file part is recorded under its name as "(file)". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params) {
        Matcher boundary = Pattern.compile("boundary=\"?([^;\"\\s]+)").matcher(type);
        boundary.find();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            boolean file = part.substring(0, split).contains("filename=");
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            params.put(name.group(1), file ? "(file)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The oauth_* values of an OAuth Authorization header. */
    private static Map<String, String> oauth(String authorization) {
        Map<String, String> values = new HashMap<String, String>();
        if (authorization != null) {
            Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(authorization);
            while (m.find()) {
                values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String issue(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, new Color(0x43, 0xA0, 0x47).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- Facebook

    private Reply facebook(String path, Map<String, String> p, boolean multipart) {
        String id = accounts.getProperty("facebook.id");
        // Unlike Facebook, no page is shown and client_id is not read: each request at once gets a
        // fresh code in a redirect to redirect_uri.
        if (path.equals("/dialog/oauth")) {
            // The sign-in page: the user signs in and is sent back with a code.
            String code = issue("FC");
            facebookCodes.add(code);
            return Reply.redirect(p.get("redirect_uri") + "?code=" + code);
        }
        if (path.equals("/oauth/access_token")) {
            // Facebook also checks the app id, secret and redirect_uri; this checks only that the
            // code was issued here and not yet used, or that fb_exchange_token is a token issued
            // here.
            if (facebookCodes.remove(p.get("code")) || facebookTokens.contains(p.get("fb_exchange_token"))) {
                String token = issue("FT");
                facebookTokens.add(token);
                return Reply.form("access_token=" + token + "&expires=5183999");
            }
            return oauthError("Invalid verification code format.");
        }
        if (path.equals("/" + id)) {
            // The public picture field needs no token.
            return Reply.json(200, "{\"id\":" + quote(id) + ",\"picture\":\"https://graph.facebook.com/" + id + "/picture.png\"}");
        }
        String token = p.get("access_token");
        // Tokens stay valid for as long as the server runs; the expires value sent with them is
        // never enforced, unlike Facebook's.
        if (!facebookTokens.contains(token)) {
            return oauthError("Error validating access token: The session has been invalidated.");
        }
        if (path.equals("/me")) {
            return Reply.json(200, "{\"id\":" + quote(id) + ",\"first_name\":" + quote(accounts.getProperty("facebook.first_name"))
                    + ",\"last_name\":" + quote(accounts.getProperty("facebook.last_name")) + ",\"gender\":"
                    + quote(accounts.getProperty("facebook.gender")) + ",\"birthday\":"
                    + quote(accounts.getProperty("facebook.birthday")) + ",\"email\":"
                    + quote(accounts.getProperty("facebook.email")) + "}");
        }
        // The id given back is the account id joined to the count of posts from both services so
        // far, so a post after four earlier ones gets the suffix 5.
        if (path.equals("/me/feed") || path.equals("/me/photos")) {
            String text = p.get("message");
            posts.add(new Post("facebook", text, multipart));
            return Reply.json(200, "{\"id\":\"" + id + "_" + posts.size() + "\"}");
        }
        return Reply.json(404, "{\"error\":{\"message\":\"Unknown path\",\"type\":\"GraphMethodException\",\"code\":100}}");
    }

    private static Reply oauthError(String message) {
        return Reply.json(400, "{\"error\":{\"message\":" + quote(message) + ",\"type\":\"OAuthException\",\"code\":190}}");
    }

    // ---- Twitter

    private String twitterUser() {
        // Every user reply carries this same fixed creation time.
        String created = "Sat Dec 12 10:00:00 +0000 2026";
        return "{\"id\":" + accounts.getProperty("twitter.id") + ",\"id_str\":" + quote(accounts.getProperty("twitter.id"))
                + ",\"screen_name\":" + quote(accounts.getProperty("twitter.screen_name")) + ",\"name\":"
                + quote(accounts.getProperty("twitter.name")) + ",\"created_at\":" + quote(created)
                + ",\"profile_image_url\":\"https://api.twitter.com/profile/" + accounts.getProperty("twitter.id")
                + ".png\",\"profile_image_url_https\":\"https://api.twitter.com/profile/" + accounts.getProperty("twitter.id")
                + ".png\"}";
    }

    private Reply twitter(String path, Map<String, String> p, Map<String, String> header, boolean multipart) {
        // OAuth values come in the Authorization header or as request parameters.
        Map<String, String> oauth = new HashMap<String, String>(p);
        oauth.putAll(header);
        // No request here checks the OAuth signature, consumer key or timestamp, whereas Twitter
        // refuses a request whose signature does not verify.
        if (path.equals("/oauth/request_token")) {
            String token = issue("TR");
            twitterRequestTokens.put(token, oauth.get("oauth_callback"));
            return Reply.form("oauth_token=" + token + "&oauth_token_secret=" + issue("TS") + "&oauth_callback_confirmed=true");
        }
        if (path.equals("/oauth/authorize")) {
            // The authorisation page: the user allows the app and is sent back with a verifier, or
            // cancels and is sent back with denied.
            String callback = twitterRequestTokens.get(p.get("oauth_token"));
            if (callback == null) {
                return Reply.json(401, "{\"errors\":[{\"message\":\"Invalid request token\",\"code\":89}]}");
            }
            if (p.containsKey("cancel")) {
                twitterRequestTokens.remove(p.get("oauth_token"));
                return Reply.redirect(callback + "?denied=" + p.get("oauth_token"));
            }
            String verifier = issue("TV");
            twitterVerifiers.put(p.get("oauth_token"), verifier);
            return Reply.redirect(callback + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + verifier);
        }
        if (path.equals("/oauth/access_token")) {
            String verifier = twitterVerifiers.remove(oauth.get("oauth_token"));
            if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                return Reply.json(401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
            }
            twitterRequestTokens.remove(oauth.get("oauth_token"));
            String token = accounts.getProperty("twitter.id") + "-" + issue("TA");
            twitterTokens.add(token);
            return Reply.form("oauth_token=" + token + "&oauth_token_secret=" + issue("TS") + "&user_id="
                    + accounts.getProperty("twitter.id") + "&screen_name=" + accounts.getProperty("twitter.screen_name"));
        }
        if (!twitterTokens.contains(oauth.get("oauth_token"))) {
            return Reply.json(401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
        }
        if (path.equals("/1.1/account/verify_credentials.json") || path.equals("/1.1/users/show.json")) {
            return Reply.json(200, twitterUser());
        }
        // There is no length limit and no duplicate check, so a repeated status is accepted where
        // Twitter refuses it; the id is the count of posts from both services.
        if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
            String text = p.get("status");
            posts.add(new Post("twitter", text, multipart));
            return Reply.json(200, "{\"id\":" + posts.size() + ",\"text\":" + quote(text)
                    + ",\"created_at\":\"Sat Dec 12 10:00:00 +0000 2026\",\"user\":" + twitterUser() + "}");
        }
        return Reply.json(404, "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
    }
}
