/*
 * Stand-in for the app's backend server, which can't be had: a small in-memory HTTP server on
 * this machine (localhost:18080, the address R.string.future_api and google_places_api name).
 * It answers every RequestSet the app sends through net.HttpHelper with the XML its parsers read
 * (binary JPEG bytes for 209), keeping users, tokens, devices, notes with their images, comments,
 * clips, blocks and action notifications, and answering from what earlier requests stored. It
 * also answers Google Places searches (/places) from places.tsv. Nothing is seeded but the
 * category words in categories.txt. Run alone with main, or start it in-process with start().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {
    public static final int PORT = 18080;

    static final class User {
        String id, email, password, name, birthday, sex, imageId;
        final Set<String> tokens = new HashSet<String>();
        final Set<String> devices = new HashSet<String>();
        final Set<String> blocked = new HashSet<String>();
    }

    static final class Topic {
        int id, relationId, clipSourceId, readCount;
        String authorId, title, text, category, date, scheduleDate, scheduleDateUserId, isShareDate = "1";
        String location, mapImageId, targetUserId, topicKind, lookLimits = "Public", originalAuthorId, beforeAuthorId;
        List<String> imageIds = new ArrayList<String>();
        boolean edited;
    }

    static final class Comment {
        String id, authorId, text, date;
        int topicId;
    }

    static final class Action {
        String userId, actorName, topicTitle, date, scheduleDate;
        int actionId, topicId;
    }

    /** An uploaded file part. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A request that can't be answered with ResCd 0. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Set<String> categories = new LinkedHashSet<String>();
    private final List<Action> actions = new ArrayList<Action>();
    private final List<String[]> places = new ArrayList<String[]>();
    private int nextUser = 1, nextTopic = 1, nextComment = 1;
    /** Image ids are never reused, even by a later run of this server, since clients cache them forever. */
    private int nextImage = (int) (System.currentTimeMillis() / 1000 % 90000000);

    private BackendServer(int port) throws IOException {
        for (String line : readLines("categories.txt")) {
            categories.add(line);
        }
        for (String line : readLines("places.tsv")) {
            places.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer(PORT);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on http://localhost:" + PORT + "/api");
    }

    private static List<String> readLines(String name) throws IOException {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    // ---- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<String, String>();
            List<Part> parts = new ArrayList<Part>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Matcher boundary = Pattern.compile("boundary=([^;\\s]+)").matcher(type);
                boundary.find();
                parseMultipart(body, boundary.group(1), params, parts);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.equals("/places/icon.png")) {
                send(exchange, 200, "image/png", icon());
            } else if (path.startsWith("/places")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, "application/json; charset=UTF-8", places(params, host).getBytes(StandardCharsets.UTF_8));
            } else if ("209".equals(params.get("RequestSet"))) {
                byte[] image;
                synchronized (this) {
                    image = images.get(params.get("ImageID"));
                }
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            } else {
                String xml;
                synchronized (this) {
                    try {
                        xml = ok(dispatch(params, parts));
                    } catch (Refused e) {
                        xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + tag("ResCd", e.code)
                                + tag("ResMsg", e.getMessage()) + "</Response>";
                    }
                }
                send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                parts.add(new Part(file.group(1), content));
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- XML

    private static String ok(String payload) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResCd>0</ResCd><ResMsg>OK</ResMsg>" + payload
                + "</Response>";
    }

    private static String tag(String name, Object value) {
        String text = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static String required(Map<String, String> params, String name) throws Refused {
        String value = param(params, name);
        if (value == null) {
            throw new Refused(2, name + " is missing.");
        }
        return value;
    }

    private static int number(Map<String, String> params, String name) throws Refused {
        try {
            return Integer.parseInt(required(params, name));
        } catch (NumberFormatException e) {
            throw new Refused(2, name + " is not a number.");
        }
    }

    // ---- model helpers

    private User auth(Map<String, String> params) throws Refused {
        String token = param(params, "St");
        User user = users.get(param(params, "UserID"));
        if (token == null || user == null || !user.tokens.contains(token)) {
            throw new Refused(9, "Please log in again.");
        }
        return user;
    }

    private String issueToken(User user) {
        String token = "ST" + UUID.randomUUID().toString().replace("-", "");
        user.tokens.add(token);
        return token;
    }

    private Topic topic(int id) throws Refused {
        Topic topic = topics.get(id);
        if (topic == null) {
            throw new Refused(3, "The note does not exist.");
        }
        return topic;
    }

    private String storeImage(byte[] bytes) {
        String id = String.format("IMG%08d", nextImage++);
        images.put(id, bytes);
        return id;
    }

    private static String category(String name) {
        String[] words = name.trim().split("\\s+");
        return words.length == 1 ? words[0] + " その他" : words[0] + " " + words[1];
    }

    private String name(String userId) {
        User user = users.get(userId);
        return user == null ? "" : user.name;
    }

    private String imageOf(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.imageId;
    }

    private int clipCount(Topic topic) {
        int count = 0;
        for (Topic t : topics.values()) {
            if (t.clipSourceId == topic.id) {
                count++;
            }
        }
        return count;
    }

    private List<Comment> commentsOf(Topic topic) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.topicId == topic.id) {
                list.add(0, c);
            }
        }
        return list;
    }

    private void notify(String userId, int actionId, Topic topic, String actorName) {
        if (userId == null || !users.containsKey(userId)) {
            return;
        }
        Action action = new Action();
        action.userId = userId;
        action.actionId = actionId;
        action.topicId = topic.id;
        action.topicTitle = topic.title;
        action.actorName = actorName;
        action.date = now();
        action.scheduleDate = topic.scheduleDate;
        actions.add(action);
    }

    /**
     * The canonical TopicResponse: a recommendation reads as F to the user it is addressed to, and
     * a clip copy as T (kept on the timeline) to its owner.
     */
    private String topicXml(Topic t, User viewer, boolean topicType) {
        boolean toViewer = "00".equals(t.topicKind) && viewer.id.equals(t.targetUserId);
        String recommendType = toViewer ? "F" : t.clipSourceId != 0 && t.authorId.equals(viewer.id) ? "T" : null;
        StringBuilder images = new StringBuilder();
        for (String id : t.imageIds) {
            images.append(tag("ImageID", id));
        }
        return "<TopicResponse>" + tag("TopicID", t.id) + tag("TargetUserID", t.targetUserId)
                + tag("TopicKind", t.topicKind) + tag("AuthorID", t.authorId) + tag("UserName", name(t.authorId))
                + tag("UserImageID", imageOf(t.authorId)) + tag("CategoryName", t.category) + tag("Title", t.title)
                + tag("Text", t.text) + tag("Date", t.date) + tag("ScheduleDate", t.scheduleDate)
                + tag("ScheduleDateUserID", t.scheduleDateUserId) + tag("IsShareDate", t.isShareDate)
                + tag("Location", t.location) + tag("MapImages", t.mapImageId)
                + "<Images>" + (images.length() == 0 ? " " : images) + "</Images>"
                + tag("OriginalAuthorID", t.originalAuthorId) + tag("OriginalAuthorName", name(t.originalAuthorId))
                + tag("BeforeAuthorID", t.beforeAuthorId) + tag("BeforeAuthorName", name(t.beforeAuthorId))
                + tag("ClipCount", clipCount(t)) + tag("ReadCount", t.readCount)
                + tag("CommentCount", commentsOf(t).size()) + tag("LastUpdateDate", t.date) + tag("Feeling", null)
                + tag("LookLimits", t.lookLimits) + tag("RelationID", t.relationId)
                + tag("RecommendType", recommendType) + (topicType ? tag("TopicType", "0") : "")
                + "</TopicResponse>";
    }

    private String topicXml(Topic t, User viewer) {
        return topicXml(t, viewer, false);
    }

    /** Photos and map from the uploaded parts; a map part is Map.jpg or names MAP-----. */
    private void applyImages(Topic topic, List<Part> parts, boolean replacePhotos) {
        List<String> photos = new ArrayList<String>();
        for (Part part : parts) {
            if (part.fileName.equals("Map.jpg") || part.fileName.contains("MAP-----")) {
                topic.mapImageId = storeImage(part.bytes);
            } else {
                photos.add(storeImage(part.bytes));
            }
        }
        if (replacePhotos || !photos.isEmpty()) {
            topic.imageIds = photos;
        }
    }

    // ---- requests

    private String dispatch(Map<String, String> p, List<Part> parts) throws Refused {
        String set = required(p, "RequestSet");
        switch (set) {
        case "000": return register(p, parts);
        case "001": return updateUser(p, parts);
        case "002": return login(p);
        case "003": return logout(p);
        case "101": return post(p, parts);
        case "102": return update(p, parts);
        case "103": return delete(p);
        case "104": return clip(p);
        case "105": return schedule(p);
        case "106": return block(p);
        case "107": return addComment(p);
        case "108": return deleteComment(p);
        case "109": return device(p, true);
        case "110": return device(p, false);
        case "201": return timeline(p);
        case "202": return canvas(p, false);
        case "204": return detail(p);
        case "206": return relationUsers(p);
        case "207": return notifications(p);
        case "208": return profile(p);
        case "210": return canvas(p, true);
        case "211": return clipUsers(p);
        case "901": return categoryList(p);
        default: throw new Refused(1, "Unknown request " + set + ".");
        }
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private String register(Map<String, String> p, List<Part> parts) throws Refused {
        String email = required(p, "Email");
        if (userByEmail(email) != null) {
            throw new Refused(4, "This email address is already registered.");
        }
        User user = new User();
        user.id = String.format("U%06d", nextUser++);
        user.email = email;
        user.password = required(p, "Password");
        user.name = required(p, "UserName");
        user.birthday = param(p, "Birthday");
        user.sex = param(p, "Sex");
        if (!parts.isEmpty()) {
            user.imageId = storeImage(parts.get(0).bytes);
        }
        users.put(user.id, user);
        return tag("UserID", user.id) + tag("St", issueToken(user));
    }

    private String updateUser(Map<String, String> p, List<Part> parts) throws Refused {
        User user = auth(p);
        if (!user.password.equals(param(p, "Password"))) {
            throw new Refused(5, "The current password is wrong.");
        }
        String email = param(p, "Email");
        if (email != null && userByEmail(email) != null && userByEmail(email) != user) {
            throw new Refused(4, "This email address is already registered.");
        }
        if (param(p, "NewPassword") != null) {
            user.password = param(p, "NewPassword");
        }
        if (param(p, "UserName") != null) {
            user.name = param(p, "UserName");
        }
        if (param(p, "Birthday") != null) {
            user.birthday = param(p, "Birthday");
        }
        if (param(p, "Sex") != null) {
            user.sex = param(p, "Sex");
        }
        if (email != null) {
            user.email = email;
        }
        for (Part part : parts) {
            if (!part.fileName.equals("UP-----" + user.imageId + ".jpg")) {
                user.imageId = storeImage(part.bytes);
            }
        }
        return tag("UserID", user.id) + tag("St", param(p, "St"));
    }

    private String login(Map<String, String> p) throws Refused {
        User user = userByEmail(required(p, "Email"));
        if (user == null || !user.password.equals(param(p, "Password"))) {
            throw new Refused(5, "The email address or password is wrong.");
        }
        return tag("St", issueToken(user)) + tag("UserID", user.id);
    }

    private String logout(Map<String, String> p) throws Refused {
        User user = userByEmail(required(p, "Email"));
        if (user == null || !user.tokens.contains(param(p, "St")) || !user.password.equals(param(p, "Password"))) {
            throw new Refused(9, "Please log in again.");
        }
        return "";
    }

    private String post(Map<String, String> p, List<Part> parts) throws Refused {
        User user = auth(p);
        Topic topic = new Topic();
        topic.title = required(p, "Title");
        topic.category = category(required(p, "CategoryName"));
        topic.id = nextTopic++;
        topic.authorId = user.id;
        topic.originalAuthorId = user.id;
        topic.beforeAuthorId = user.id;
        topic.text = param(p, "Text");
        topic.date = now();
        topic.scheduleDate = param(p, "ScheduleDate");
        topic.scheduleDateUserId = topic.scheduleDate == null ? null : user.id;
        topic.location = param(p, "Location");
        topic.targetUserId = param(p, "TargetUserID");
        topic.topicKind = param(p, "TopicKind");
        if (param(p, "IsShareDate") != null) {
            topic.isShareDate = param(p, "IsShareDate");
        }
        if (param(p, "RelationID") != null) {
            topic.relationId = number(p, "RelationID");
        }
        applyImages(topic, parts, true);
        topics.put(topic.id, topic);
        categories.add(topic.category);
        if (topic.targetUserId != null) {
            notify(topic.targetUserId, 0, topic, user.name);
        }
        if (topic.relationId != 0 && topics.containsKey(topic.relationId) && "01".equals(topic.topicKind)) {
            notify(topics.get(topic.relationId).authorId, 3, topics.get(topic.relationId), user.name);
        }
        return topicXml(topic, user);
    }

    private String update(Map<String, String> p, List<Part> parts) throws Refused {
        User user = auth(p);
        Topic topic = topic(number(p, "TopicID"));
        if (!topic.authorId.equals(user.id)) {
            throw new Refused(6, "Only the author can change this note.");
        }
        if (param(p, "Title") != null) {
            topic.title = param(p, "Title");
        }
        if (param(p, "CategoryName") != null) {
            topic.category = category(param(p, "CategoryName"));
            categories.add(topic.category);
        }
        for (String[] field : new String[][] {{"Text", "text"}, {"ScheduleDate", "scheduleDate"},
                {"Location", "location"}, {"TargetUserID", "targetUserId"}, {"IsShareDate", "isShareDate"},
                {"LookLimits", "lookLimits"}}) {
            String value = param(p, field[0]);
            if (value != null) {
                switch (field[1]) {
                case "text": topic.text = value; break;
                case "scheduleDate": topic.scheduleDate = value; topic.scheduleDateUserId = user.id; break;
                case "location": topic.location = value; break;
                case "targetUserId": topic.targetUserId = value; break;
                case "isShareDate": topic.isShareDate = value; break;
                default: topic.lookLimits = value; break;
                }
            }
        }
        int relationId = param(p, "RelationID") == null ? 0 : number(p, "RelationID");
        if (relationId != 0 && relationId != topic.relationId && topics.containsKey(relationId)) {
            topic.relationId = relationId;
            notify(topics.get(relationId).authorId, 3, topics.get(relationId), user.name);
        }
        applyImages(topic, parts, true);
        topic.date = now();
        topic.edited = true;
        for (Topic t : topics.values()) {
            if (t.clipSourceId == topic.id) {
                notify(t.authorId, 2, topic, user.name);
            }
        }
        return topicXml(topic, user);
    }

    private String delete(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic topic = topic(number(p, "TopicID"));
        if (!topic.authorId.equals(user.id)) {
            throw new Refused(6, "Only the author can delete this note.");
        }
        topics.remove(topic.id);
        comments.values().removeIf(c -> c.topicId == topic.id);
        return "";
    }

    private String clip(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic source = topic(number(p, "TopicID"));
        if (source.authorId.equals(user.id)) {
            return topicXml(source, user);
        }
        for (Topic t : topics.values()) {
            if (t.clipSourceId == source.id && t.authorId.equals(user.id)) {
                return topicXml(t, user);
            }
        }
        Topic copy = new Topic();
        copy.id = nextTopic++;
        copy.authorId = user.id;
        copy.clipSourceId = source.id;
        copy.originalAuthorId = source.originalAuthorId;
        copy.beforeAuthorId = source.authorId;
        copy.title = source.title;
        copy.text = source.text;
        copy.category = source.category;
        copy.imageIds = new ArrayList<String>(source.imageIds);
        copy.mapImageId = source.mapImageId;
        copy.location = source.location;
        copy.date = now();
        topics.put(copy.id, copy);
        notify(source.authorId, "00".equals(source.topicKind) ? 4 : 5, source, user.name);
        return topicXml(copy, user);
    }

    private String schedule(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic topic = topic(number(p, "TopicID"));
        if (!topic.authorId.equals(user.id)) {
            throw new Refused(6, "Only the owner can date this note.");
        }
        if ("2".equals(param(p, "IsRegist"))) {
            topic.scheduleDate = null;
            topic.scheduleDateUserId = null;
        } else {
            String date = required(p, "Date");
            if (!date.matches("\\d{4}/\\d{2}/\\d{2}")) {
                throw new Refused(2, "Date is not yyyy/MM/dd.");
            }
            topic.scheduleDate = date;
            topic.scheduleDateUserId = user.id;
        }
        if (param(p, "IsShareDate") != null) {
            topic.isShareDate = param(p, "IsShareDate");
        }
        return topicXml(topic, user);
    }

    private String block(Map<String, String> p) throws Refused {
        User user = auth(p);
        String target = required(p, "TargetUserID");
        if (target.equals(user.id) || !users.containsKey(target)) {
            throw new Refused(7, "This user cannot be blocked.");
        }
        user.blocked.add(target);
        return "";
    }

    private String addComment(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic topic = topic(number(p, "TopicID"));
        Comment comment = new Comment();
        comment.id = String.format("C%06d", nextComment++);
        comment.topicId = topic.id;
        comment.authorId = user.id;
        comment.text = required(p, "Text");
        comment.date = now();
        comments.put(comment.id, comment);
        if (!topic.authorId.equals(user.id)) {
            notify(topic.authorId, 6, topic, user.name);
        }
        return "<CommentResponse>" + tag("CommentID", comment.id) + tag("AuthorID", user.id) + tag("UserName", user.name)
                + tag("UserImageID", user.imageId) + tag("Text", comment.text) + tag("Date", comment.date)
                + "</CommentResponse>";
    }

    /** 108 carries the comment id in TopicID. */
    private String deleteComment(Map<String, String> p) throws Refused {
        User user = auth(p);
        Comment comment = comments.get(required(p, "TopicID"));
        if (comment == null) {
            throw new Refused(3, "The comment does not exist.");
        }
        Topic topic = topics.get(comment.topicId);
        if (!comment.authorId.equals(user.id) && (topic == null || !topic.authorId.equals(user.id))) {
            throw new Refused(6, "Only the commenter or the note's author can delete this comment.");
        }
        comments.remove(comment.id);
        return "";
    }

    private String device(Map<String, String> p, boolean add) throws Refused {
        User user = auth(p);
        String token = required(p, "DeviceToken");
        if (add) {
            user.devices.add(token);
        } else if (!user.devices.remove(token)) {
            throw new Refused(3, "The device is not registered.");
        }
        return "";
    }

    private boolean visible(Topic t, User viewer) {
        return !viewer.blocked.contains(t.authorId);
    }

    private static final Comparator<Topic> BY_SCHEDULE = (a, b) -> b.scheduleDate.compareTo(a.scheduleDate);
    private static final Comparator<Topic> NEWEST = (a, b) -> b.date.compareTo(a.date) != 0
            ? b.date.compareTo(a.date) : b.id - a.id;

    private String timeline(Map<String, String> p) throws Refused {
        User user = auth(p);
        String target = param(p, "TargetUserID");
        boolean everyone = "4".equals(param(p, "ViewPattern")) && target == null;
        String owner = target == null ? user.id : target;
        List<Topic> list = new ArrayList<Topic>();
        List<Topic> recommendations = new ArrayList<Topic>();
        for (Topic t : topics.values()) {
            if (t.scheduleDate != null && visible(t, user) && (everyone || t.authorId.equals(owner))) {
                list.add(t);
            } else if (target == null && !everyone && user.id.equals(t.targetUserId) && "00".equals(t.topicKind)
                    && topics.containsKey(t.relationId)) {
                recommendations.add(t);
            }
        }
        list.sort(BY_SCHEDULE);
        StringBuilder xml = new StringBuilder();
        for (Topic t : list) {
            xml.append(topicXml(t, user, true));
        }
        // A recommendation rides on the note it recommends for, which every item needs a date for.
        for (Topic t : recommendations) {
            String xmlItem = topicXml(t, user, true);
            if (t.scheduleDate == null) {
                xmlItem = xmlItem.replace("<ScheduleDate></ScheduleDate>",
                        tag("ScheduleDate", topics.get(t.relationId).scheduleDate));
            }
            xml.append(xmlItem);
        }
        return xml.toString();
    }

    private String canvas(Map<String, String> p, boolean everyone) throws Refused {
        User user = auth(p);
        String owner = param(p, "TargetUserID") == null ? user.id : param(p, "TargetUserID");
        String category = param(p, "CategoryName");
        String keyword = param(p, "Keyword");
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : topics.values()) {
            boolean mine = everyone ? visible(t, user) && t.clipSourceId == 0 : t.authorId.equals(owner);
            if (mine && (category == null || category(category).equals(t.category))
                    && (keyword == null || contains(t.title, keyword) || contains(t.text, keyword))) {
                list.add(t);
            }
        }
        String pattern = param(p, "ViewPattern");
        String location = param(p, "Location");
        if ("2".equals(pattern) && location != null) {
            list.sort(Comparator.comparingDouble(t -> distance(location, t.location)));
        } else if ("1".equals(pattern)) {
            // Synapse order: the most connected notes (clips and comments) first.
            list.sort(Comparator.comparingInt((Topic t) -> -(clipCount(t) + commentsOf(t).size())).thenComparing(NEWEST));
        } else {
            list.sort(NEWEST);
        }
        int offset = param(p, "Offset") == null ? 0 : number(p, "Offset");
        int limit = param(p, "Limit") == null ? Integer.MAX_VALUE : number(p, "Limit");
        StringBuilder xml = new StringBuilder();
        for (int i = offset; i < list.size() && i < (long) offset + limit; i++) {
            xml.append(topicXml(list.get(i), user));
        }
        return xml.toString();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Metres between two "lat,lng" values; an unknown place is farthest. */
    private static double distance(String from, String to) {
        if (from == null || to == null || !from.contains(",") || !to.contains(",")) {
            return Double.MAX_VALUE;
        }
        String[] a = from.split(",");
        String[] b = to.split(",");
        return metres(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(b[0]),
                Double.parseDouble(b[1]));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private String detail(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic topic = topic(number(p, "TopicID"));
        if (!topic.authorId.equals(user.id)) {
            topic.readCount++;
        }
        String xml = topicXml(topic, user);
        StringBuilder extra = new StringBuilder("<CommentList>");
        for (Comment c : commentsOf(topic)) {
            extra.append("<CommentResponse>").append(tag("CommentID", c.id)).append(tag("AuthorID", c.authorId))
                    .append(tag("UserName", name(c.authorId))).append(tag("UserImageID", imageOf(c.authorId)))
                    .append(tag("Text", c.text)).append(tag("Date", c.date)).append("</CommentResponse>");
        }
        extra.append("</CommentList><RelationTopic>");
        for (Topic t : topics.values()) {
            int type = t.relationId == topic.id ? ("00".equals(t.topicKind) ? 1 : 2)
                    : t.clipSourceId == topic.id && t.edited ? 3 : 0;
            if (type != 0 && visible(t, user)) {
                StringBuilder images = new StringBuilder();
                for (String id : t.imageIds) {
                    images.append(tag("ImageID", id));
                }
                extra.append("<TopicResponse>").append(tag("TopicID", t.id)).append(tag("AuthorID", t.authorId))
                        .append(tag("UserName", name(t.authorId))).append(tag("UserImageID", imageOf(t.authorId)))
                        .append(tag("CategoryName", t.category)).append(tag("Title", t.title)).append(tag("Text", t.text))
                        .append("<Images>").append(images.length() == 0 ? " " : images).append("</Images>")
                        .append(tag("ClipCount", clipCount(t))).append(tag("CommentCount", commentsOf(t).size()))
                        .append(tag("RecommendType", type)).append("</TopicResponse>");
            }
        }
        extra.append("</RelationTopic>");
        return xml.replace("</TopicResponse>", extra + "</TopicResponse>");
    }

    /** Users linked to mine by clips, recommendations or relations, with the nearest shared date. */
    private String relationUsers(Map<String, String> p) throws Refused {
        User user = auth(p);
        String today = today();
        Map<String, String> nearest = new LinkedHashMap<String, String>();
        Map<String, String> categoryOf = new HashMap<String, String>();
        for (Topic t : topics.values()) {
            Topic other = t.clipSourceId != 0 ? topics.get(t.clipSourceId) : topics.get(t.relationId);
            if (other == null) {
                continue;
            }
            Topic mine = t.authorId.equals(user.id) ? t : other.authorId.equals(user.id) ? other : null;
            Topic theirs = mine == t ? other : t;
            if (mine == null || theirs.authorId.equals(user.id) || user.blocked.contains(theirs.authorId)) {
                continue;
            }
            for (String date : new String[] {t.scheduleDate, other.scheduleDate}) {
                String known = nearest.get(theirs.authorId);
                if (date != null && date.compareTo(today) >= 0 && (known == null || date.compareTo(known) < 0)) {
                    nearest.put(theirs.authorId, date);
                    categoryOf.put(theirs.authorId, theirs.category);
                }
            }
        }
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> e : nearest.entrySet()) {
            xml.append("<TopicResponse>").append(tag("AuthorID", e.getKey())).append(tag("UserName", name(e.getKey())))
                    .append(tag("UserImageID", imageOf(e.getKey()))).append(tag("CategoryName", categoryOf.get(e.getKey())))
                    .append(tag("ExpiryDate", e.getValue() + " 00:00:00")).append("</TopicResponse>");
        }
        return xml.toString();
    }

    /** Stored actions, newest first, plus dated notes of mine that come within a week (7) or today (8). */
    private String notifications(Map<String, String> p) throws Refused {
        User user = auth(p);
        StringBuilder xml = new StringBuilder();
        String today = today();
        String weekLater = new SimpleDateFormat("yyyy/MM/dd", Locale.US)
                .format(new Date(System.currentTimeMillis() + 7L * 86400000L));
        for (Topic t : topics.values()) {
            if (t.authorId.equals(user.id) && t.scheduleDate != null && t.scheduleDate.compareTo(today) >= 0
                    && t.scheduleDate.compareTo(weekLater) <= 0) {
                xml.append(actionXml(t.scheduleDate.equals(today) ? 8 : 7, t.id, user.name, t.title, t.date, t.scheduleDate));
            }
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            Action a = actions.get(i);
            if (a.userId.equals(user.id) && topics.containsKey(a.topicId)
                    && !user.blocked.contains(topics.get(a.topicId).authorId)) {
                xml.append(actionXml(a.actionId, a.topicId, a.actorName, a.topicTitle, a.date, a.scheduleDate));
            }
        }
        return xml.toString();
    }

    private static String actionXml(int actionId, int topicId, String userName, String title, String date, String scheduleDate) {
        return "<TopicResponse>" + tag("ActionID", actionId) + tag("TopicID", topicId) + tag("UserName", userName)
                + tag("TopicTitle", title) + tag("LastUpdateDate", date) + tag("LastReadDate", date)
                + tag("ScheduleDate", scheduleDate) + "</TopicResponse>";
    }

    private String profile(Map<String, String> p) throws Refused {
        User user = auth(p);
        User target = users.get(required(p, "TargetUserID"));
        if (target == null) {
            throw new Refused(3, "The user does not exist.");
        }
        boolean self = target == user;
        int count = 0;
        String year = null;
        for (Topic t : topics.values()) {
            if (t.authorId.equals(target.id) && t.scheduleDate != null) {
                count++;
                String y = t.scheduleDate.substring(0, 4);
                year = year == null || y.compareTo(year) > 0 ? y : year;
            }
        }
        return tag("UserID", target.id) + (self ? tag("Password", target.password) : "") + tag("UserName", target.name)
                + tag("Birthday", target.birthday) + tag("Sex", target.sex) + (self ? tag("Email", target.email) : "")
                + (target.imageId != null ? tag("ImageID", target.imageId) : "") + tag("FtureCount", count)
                + tag("FtureYear", year);
    }

    private String clipUsers(Map<String, String> p) throws Refused {
        User user = auth(p);
        Topic source = topic(number(p, "TopicID"));
        StringBuilder xml = new StringBuilder();
        for (Topic t : topics.values()) {
            if (t.clipSourceId == source.id && !user.blocked.contains(t.authorId)) {
                xml.append("<TopicResponse>").append(tag("TopicID", t.id)).append(tag("AuthorID", t.authorId))
                        .append(tag("UserName", name(t.authorId))).append(tag("UserImageID", imageOf(t.authorId)))
                        .append("</TopicResponse>");
            }
        }
        return xml.toString();
    }

    private String categoryList(Map<String, String> p) throws Refused {
        auth(p);
        StringBuilder xml = new StringBuilder();
        for (String name : categories) {
            xml.append("<TopicResponse>").append(tag("CategoryName", name)).append("</TopicResponse>");
        }
        return xml.toString();
    }

    // ---- places

    /** Google Places search results within radius metres of location, nearest first. */
    private String places(Map<String, String> p, String host) {
        // The public Places Nearby Search answers REQUEST_DENIED without a key and INVALID_REQUEST
        // without a location or radius; this stub reads no key, uses 0,0 as the location and 300
        // as the radius when they are absent.
        String[] at = p.getOrDefault("location", "0,0").split(",");
        double lat = Double.parseDouble(at[0]);
        double lng = Double.parseDouble(at[1]);
        double radius = Double.parseDouble(p.getOrDefault("radius", "300"));
        List<String[]> found = new ArrayList<String[]>();
        for (String[] place : places) {
            if (metres(lat, lng, Double.parseDouble(place[2]), Double.parseDouble(place[3])) <= radius) {
                found.add(place);
            }
        }
        // The public API ranks by prominence unless rankby=distance is sent; this stub ignores
        // rankby and always sorts by distance, nearest first.
        found.sort(Comparator.comparingDouble(
                place -> metres(lat, lng, Double.parseDouble(place[2]), Double.parseDouble(place[3]))));
        StringBuilder json = new StringBuilder("{\"status\":\"" + (found.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[");
        for (String[] place : found) {
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            StringBuilder types = new StringBuilder();
            for (String type : place[5].split(",")) {
                types.append(types.length() == 0 ? "" : ",").append('"').append(type).append('"');
            }
            json.append("{\"geometry\":{\"location\":{\"lat\":").append(place[2]).append(",\"lng\":").append(place[3])
                    .append("}},\"icon\":\"http://").append(host).append("/places/icon.png\",\"id\":\"").append(place[0])
                    .append("\",\"name\":\"").append(place[1]).append("\",\"reference\":\"ref-").append(place[0])
                    .append("\",\"types\":[").append(types).append("],\"vicinity\":\"").append(place[4]).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, new Color(0x1E, 0x88, 0xE5).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
