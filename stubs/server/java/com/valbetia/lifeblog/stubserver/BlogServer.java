/*
 * Stand-in for the two servers the app talks to, which tests cannot reach: the blog's WordPress JSON API
 * (http://www.blog-host.example/life/...) and the app's own server (http://app-server.example/lifeblog/...).
 * One small com.sun.net.httpserver server on 127.0.0.1 that sets the JVM's http.proxyHost/http.proxyPort to
 * itself, so the app's URLs stay unchanged: it receives absolute URIs and answers by path and query.
 * It keeps a small blog in memory, seeded from stubs/server/blog.json (read relative to the working directory),
 * and computes every answer from that state, in the shapes DataFetchFromJson reads:
 *   /life/api/get_category_index/, /life/?json=get_category_posts&id=&count=, /life/?json=get_recent_posts&count=,
 *   /life/api/get_posts/, /life/api/get_search_results/?s=, /life/?json=get_post&post_id= (with its comments),
 *   /life/api/submit_comment/?post_id=&name=&email=&content= (stores the comment),
 *   /life/wp-content/uploads/<post id>.png (a small generated image, one colour per post);
 * (a method is taken from /life/api/<method>/ or from /life/?json=<method>, as WordPress does).
 * The app server's POST endpoints feedback, ping, read_report and register_token record their bodies and
 * answer 200 {"success":1}, or 500 {"success":0} after setAppServerAccepts(false). Anything else: 404.
 */
package com.valbetia.lifeblog.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BlogServer {

    private static final String SEED = "stubs/server/blog.json";
    private static final String BLOG = "http://www.blog-host.example/life/";
    private static final String UPLOADS = "/life/wp-content/uploads/";
    private static final List<String> APP_ENDPOINTS = Arrays.asList("feedback", "ping", "read_report", "register_token");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String oldProxyHost;
    private final String oldProxyPort;

    // The blog, guarded by this: seed categories and posts, and the comments of each post.
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    private final Map<Integer, byte[]> thumbnails = new HashMap<>();
    private int nextCommentId = 1;

    private boolean appServerAccepts = true;
    private final Map<String, List<String>> appServerRequests = new HashMap<>();
    private final List<String> requestedUris = new ArrayList<>();

    public static BlogServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new BlogServer();
    }

    private BlogServer() throws IOException {
        try {
            JSONObject seed = new JSONObject(new String(readAll(new FileInputStream(new File(SEED))), StandardCharsets.UTF_8));
            JSONArray c = seed.getJSONArray("categories");
            for (int i = 0; i < c.length(); i++) {
                categories.add(c.getJSONObject(i));
            }
            JSONArray p = seed.getJSONArray("posts");
            for (int i = 0; i < p.length(); i++) {
                posts.add(p.getJSONObject(i));
                comments.put(p.getJSONObject(i).getInt("id"), new ArrayList<JSONObject>());
            }
            JSONArray m = seed.getJSONArray("comments");
            for (int i = 0; i < m.length(); i++) {
                JSONObject s = m.getJSONObject(i);
                comments.get(s.getInt("post")).add(comment(s.getString("name"), s.getString("date"), s.getString("content")));
            }
        } catch (JSONException e) {
            throw new IOException("bad seed " + SEED, e);
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BlogServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();

        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setAppServerAccepts(boolean accepts) {
        appServerAccepts = accepts;
    }

    /** Bodies received, in order, for "feedback", "ping", "read_report" or "register_token". */
    public synchronized List<String> appServerRequests(String endpoint) {
        List<String> bodies = appServerRequests.get(endpoint);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    /** Every absolute URI received, in order. */
    public synchronized List<String> requestedUris() {
        return new ArrayList<>(requestedUris);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                requestedUris.add(uri.toString());
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());

            if (path.startsWith("/lifeblog/") && APP_ENDPOINTS.contains(trim(path.substring(10)))) {
                boolean accepts;
                synchronized (this) {
                    List<String> bodies = appServerRequests.get(trim(path.substring(10)));
                    if (bodies == null) {
                        bodies = new ArrayList<>();
                        appServerRequests.put(trim(path.substring(10)), bodies);
                    }
                    bodies.add(new String(body, StandardCharsets.UTF_8));
                    accepts = appServerAccepts;
                }
                send(exchange, accepts ? 200 : 500, "application/json; charset=UTF-8",
                        (accepts ? "{\"success\":1}" : "{\"success\":0}").getBytes(StandardCharsets.UTF_8));
                return;
            }

            if (path.startsWith(UPLOADS) && path.endsWith(".png")) {
                byte[] png = thumbnail(leadingInt(path.substring(UPLOADS.length()), -1));
                send(exchange, png == null ? 404 : 200, "image/png", png);
                return;
            }

            JSONObject answer = null;
            if (path.startsWith("/life/api/")) {
                answer = answer(trim(path.substring(10)), query);
            } else if ((path.equals("/life/") || path.equals("/life")) && query.containsKey("json")) {
                answer = answer(query.get("json"), query);
            }
            if (answer == null) {
                send(exchange, 404, null, null);
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    /** The WordPress JSON API: the answer to one method, or null for an unknown method. */
    private synchronized JSONObject answer(String method, Map<String, String> query) throws JSONException {
        switch (method) {
            case "get_category_index": {
                JSONArray list = new JSONArray();
                for (JSONObject category : categories) {
                    // Each category gets an empty description and parent 0 here, whereas WordPress
                    // reports each category's own description and parent id; post_count counts
                    // only the posts held in memory.
                    list.put(category(category)
                            .put("description", "")
                            .put("parent", 0)
                            .put("post_count", postsOf(category.getInt("id")).size()));
                }
                return new JSONObject().put("status", "ok").put("count", list.length()).put("categories", list);
            }
            case "get_category_posts": {
                JSONObject category = findCategory(leadingInt(query.get("id"), -1));
                if (category == null) {
                    return error("Not found.");
                }
                return postList(postsOf(category.getInt("id")), leadingInt(query.get("count"), 10))
                        .put("category", category(category));
            }
            case "get_recent_posts":
            case "get_posts":
                // Every query argument except count is ignored here, so get_posts answers just
                // like get_recent_posts, and with no page argument every list starts at the newest
                // post. The WordPress JSON API's get_posts passes its arguments on as a post
                // query.
                return postList(new ArrayList<>(posts), leadingInt(query.get("count"), 10));
            case "get_search_results": {
                String s = query.get("s") == null ? "" : query.get("s").toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject post : posts) {
                    if (post.getString("title").toLowerCase(Locale.ROOT).contains(s)
                            || post.getString("content").toLowerCase(Locale.ROOT).contains(s)) {
                        found.add(post);
                    }
                }
                return postList(found, leadingInt(query.get("count"), 10));
            }
            case "get_post": {
                JSONObject post = findPost(leadingInt(query.get("post_id"), -1));
                if (post == null) {
                    return error("Not found.");
                }
                List<JSONObject> list = comments.get(post.getInt("id"));
                return new JSONObject().put("status", "ok").put("post", post(post)
                        .put("comments", new JSONArray(list))
                        .put("comment_count", list.size()));
            }
            case "submit_comment": {
                String postId = query.get("post_id");
                String name = query.get("name");
                String email = query.get("email");
                String content = query.get("content");
                if (empty(postId) || empty(name) || empty(email) || empty(content)) {
                    return error("Please include all required arguments (post_id, name, email, content).");
                }
                JSONObject post = findPost(leadingInt(postId, -1));
                if (post == null) {
                    return error("Post ID '" + postId + "' not found.");
                }
                JSONObject comment = comment(name, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()), content);
                comments.get(post.getInt("id")).add(comment);
                JSONObject answer = new JSONObject().put("status", "ok");
                for (String key : Arrays.asList("id", "parent", "name", "url", "date", "content")) {
                    answer.put(key, comment.get(key));
                }
                return answer;
            }
            default:
                return null;
        }
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("error", message);
    }

    private JSONObject comment(String name, String date, String content) throws JSONException {
        return new JSONObject()
                .put("id", nextCommentId++)
                .put("parent", 0)
                .put("name", name)
                .put("url", "")
                .put("date", date)
                .put("content", content);
    }

    private static JSONObject category(JSONObject category) throws JSONException {
        return new JSONObject()
                .put("id", category.getInt("id"))
                .put("slug", category.getString("slug"))
                .put("title", category.getString("title"));
    }

    /** A post as the API lists it; its thumbnail is named in thumbnail, thumbnail_images and attachments. */
    private JSONObject post(JSONObject post) throws JSONException {
        int id = post.getInt("id");
        String thumbnail = BLOG + "wp-content/uploads/" + id + ".png";
        JSONObject author = post.getJSONObject("author");
        // Each post lists only a medium image size, fixed at 320 by 180 to match the generated
        // thumbnail, and a single attachment. WordPress lists the sizes it actually generated for
        // each uploaded image.
        return new JSONObject()
                .put("id", id)
                .put("url", BLOG + post.getString("slug") + "/")
                .put("title", post.getString("title"))
                .put("content", post.getString("content"))
                .put("date", post.getString("date"))
                .put("categories", new JSONArray().put(category(findCategory(post.getInt("category")))))
                .put("author", new JSONObject().put("id", author.getInt("id")).put("name", author.getString("name")))
                .put("thumbnail", thumbnail)
                .put("thumbnail_images", new JSONObject().put("medium",
                        new JSONObject().put("url", thumbnail).put("width", 320).put("height", 180)))
                .put("attachments", new JSONArray().put(new JSONObject().put("url", thumbnail).put("parent", id)));
    }

    /** Newest first, at most count. */
    private JSONObject postList(List<JSONObject> list, int count) throws JSONException {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byDate = b.optString("date").compareTo(a.optString("date"));
                return byDate != 0 ? byDate : b.optInt("id") - a.optInt("id");
            }
        });
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size() && i < count; i++) {
            array.put(post(list.get(i)));
        }
        return new JSONObject().put("status", "ok").put("count", array.length()).put("posts", array);
    }

    private List<JSONObject> postsOf(int categoryId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : posts) {
            if (post.getInt("category") == categoryId) {
                list.add(post);
            }
        }
        return list;
    }

    private JSONObject findCategory(int id) throws JSONException {
        for (JSONObject category : categories) {
            if (category.getInt("id") == id) {
                return category;
            }
        }
        return null;
    }

    private JSONObject findPost(int id) throws JSONException {
        for (JSONObject post : posts) {
            if (post.getInt("id") == id) {
                return post;
            }
        }
        return null;
    }

    /** A small PNG of one colour per post, or null when no post has that id. */
    private synchronized byte[] thumbnail(int postId) throws IOException, JSONException {
        if (findPost(postId) == null) {
            return null;
        }
        byte[] png = thumbnails.get(postId);
        if (png == null) {
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            // Every post gets one solid colour computed from its id, not an uploaded picture; for
            // example, post 2 gives hue 0.236068.
            int rgb = Color.HSBtoRGB((postId * 0.618034f) % 1f, 0.45f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            thumbnails.put(postId, png);
        }
        return png;
    }

    /** WordPress reads a number by its leading digits. */
    private static int leadingInt(String value, int otherwise) {
        int end = 0;
        while (value != null && end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == 0 ? otherwise : Integer.parseInt(value.substring(0, end));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!query.containsKey(key)) {
                    query.put(key, value);
                }
            }
        }
        return query;
    }

    private static String trim(String method) {
        return method.endsWith("/") ? method.substring(0, method.length() - 1) : method;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
