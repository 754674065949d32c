/*
 * Serves the app's HTTP calls from one in-memory JSON tree. handle wraps route and turns a thrown
 * Fail into its status code with {"message"}, a Gson parse or type error into 400, and any other
 * runtime error into 500. A Bytes answer is written with a content type guessed from its name, and
 * every other answer as JSON. GET paths for files, media, streams and org batches need no token,
 * but /user/profile does; among POST calls only /org/package/ and the OPEN paths skip the bearer
 * check. Sessions, reset tokens, visits, quiz attempts and uploads live only in this instance's
 * maps, while login-related, register and profile calls change the loaded data in place. Links in
 * answers are built from the request's Host header.
 */
package com.talnenia.stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stub of the Connect app's REST backend (the calls of UserService) on the JDK's HTTP server. Its data is
 * read from a JSON file at start and kept in memory; changes are not written back.
 * Alone: java -cp <classes>:<gson-2.8.5.jar> com.talnenia.stubbackend.StubBackend [port] [data.json]
 */
public class StubBackend {
    private static final Pattern ORG_BATCHES = Pattern.compile("/org/([^/]+)/batches");
    private static final Set<String> OPEN = Set.of("/auth/login", "/auth/forgot-password", "/auth/reset-password",
            "/auth/register");
    private static final Pattern MEDIA = Pattern.compile("(.+)-(360|720)\\.mp4");
    /** An MP4 "ftyp" box: the few bytes served as a stream's media. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject data;
    private final byte[] logo = logoPng();
    /** Session token -> user. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Unused forgot-password token -> user. */
    private final Map<String, JsonObject> resetTokens = new HashMap<>();
    /** "userId/lectureId" -> visits logged. */
    private final Map<String, Integer> visits = new HashMap<>();
    /** attemptId -> {attemptId, userId, quizId, responses: {questionId: answer}}. */
    private final Map<String, JsonObject> attempts = new HashMap<>();
    /** "<id>.<ext>" -> uploaded bytes. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StubBackend(int port, String dataPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a backend on port (0 = a free port) with the data of dataPath. */
    public static StubBackend start(int port, String dataPath) throws IOException {
        return new StubBackend(port, dataPath);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataPath = args.length > 1 ? args[1] : "stubs/backend/data.json";
        System.out.println(start(port, dataPath).baseUrl());
    }

    /** An error answer: {"message": ...} with its status code. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    private static class Bytes {
        final String type;
        final byte[] body;

        Bytes(String name, byte[] body) {
            String type = URLConnection.guessContentTypeFromName(name);
            this.type = type != null ? type : "application/octet-stream";
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            out = route(ex);
        } catch (Fail f) {
            code = f.code;
            out = message(f.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            code = 400;
            out = message("Invalid request body");
        } catch (RuntimeException e) {
            code = 500;
            out = message(String.valueOf(e));
        }
        byte[] body;
        if (out instanceof Bytes) {
            ex.getResponseHeaders().set("Content-Type", ((Bytes) out).type);
            body = ((Bytes) out).body;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            body = gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + server.getAddress().getPort());
        if ("GET".equals(ex.getRequestMethod())) {
            Matcher orgBatches = ORG_BATCHES.matcher(path);
            if (path.startsWith("/files/uploads/")) {
                byte[] bytes = uploads.get(path.substring(15));
                if (bytes == null) throw new Fail(404, "File not found");
                return new Bytes(path, bytes);
            } else if (path.startsWith("/files/")) {
                return file(path.substring(7));
            } else if (path.startsWith("/media/")) {
                Matcher m = MEDIA.matcher(path.substring(7));
                if (!m.matches() || !has(data.getAsJsonArray("videos"), m.group(1))) throw new Fail(404, "Media not found");
                return new Bytes(path, MP4);
            } else if (path.equals("/streams")) {
                return streams(query(ex, "v"), host);
            } else if (path.equals("/user/profile")) {
                return pick(auth(ex), "name", "extras");
            } else if (orgBatches.matches()) {
                JsonArray out = new JsonArray();
                for (JsonObject batch : all("batches", "orgId", orgBatches.group(1))) out.add(pick(batch, "_id", "name"));
                return out;
            }
            throw new Fail(404, "Not found");
        }
        if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "Method not allowed");
        if (path.startsWith("/org/package/")) return organisation(path.substring(13), host);
        JsonObject user = OPEN.contains(path) ? null : auth(ex);
        if (path.equals("/upload")) return upload(ex, host);
        JsonObject b = body(ex);
        switch (path) {
            case "/auth/login": return login(b);
            case "/auth/forgot-password": return forgotPassword(b);
            case "/auth/reset-password": return resetPassword(b);
            case "/auth/register": return register(b);
            case "/user/fcm-token":
                user.addProperty("fcmToken", str(b, "fcmToken"));
                return message("Token saved");
            case "/auth/change-password": return changePassword(user, b);
            case "/user/profile": return updateProfile(user, b);
            case "/content/folders": return folders(b);
            case "/content/folder":
            case "/content/subfolder": return folderContent(b, host);
            case "/lectures/sections": return sections(b, host);
            case "/lectures/visit": return visit(user, b);
            case "/batches/user": return userBatches(b);
            case "/zoom/meetings": return meetings(b);
            case "/zoom/keys": return zoomKeys(b);
            case "/events": return events(b);
            case "/quiz/attempt": return quizAttempt(user, b);
            case "/quiz/response": return quizResponse(user, b);
            case "/videos/reference": return referenceVideos(b);
            default: throw new Fail(404, "Not found");
        }
    }

    // ---- organisation and accounts

    private JsonObject organisation(String packageName, String host) {
        JsonObject org = find("organisations", "packageName", packageName);
        if (org == null) throw new Fail(404, "Organisation not found");
        JsonObject out = pick(org, "_id", "name", "appName", "paymentLink", "childOrganisation", "store");
        out.addProperty("appLogo", host + str(org, "appLogo"));
        return out;
    }

    private JsonObject login(JsonObject b) {
        String field = "loginviaemail".equals(str(b, "type")) ? "email"
                : "loginviaphoneno".equals(str(b, "type")) ? "phone" : null;
        if (field == null) throw new Fail(400, "Invalid login type");
        JsonObject user = find("users", field, str(b, "username"));
        if (user == null) throw new Fail(404, "User not found");
        if (!str(user, "password").equals(str(b, "password"))) throw new Fail(401, "Invalid password");
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.add("user", pick(user, "userId", "name", "organisations", "roles", "extras"));
        return out;
    }

    private JsonObject auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = header != null && header.startsWith("Bearer ") ? sessions.get(header.substring(7)) : null;
        if (user == null) throw new Fail(401, "Unauthorized");
        return user;
    }

    private JsonObject changePassword(JsonObject user, JsonObject b) {
        if (!str(user, "password").equals(str(b, "oldPassword"))) throw new Fail(400, "Old password is incorrect");
        user.addProperty("password", str(b, "newPassword"));
        return message("Password changed successfully");
    }

    private JsonObject forgotPassword(JsonObject b) {
        String username = str(b, "username");
        JsonObject user = find("users", "email", username);
        if (user == null) user = find("users", "phone", username);
        if (user == null) throw new Fail(404, "User not found");
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, user);
        JsonObject out = message("Use this token to reset your password");
        out.addProperty("tempToken", token);
        return out;
    }

    private JsonObject resetPassword(JsonObject b) {
        JsonObject user = resetTokens.remove(str(b, "tempToken"));
        if (user == null) throw new Fail(400, "Invalid or expired token");
        user.addProperty("password", str(b, "newPassword"));
        return message("Password reset successfully");
    }

    private JsonObject register(JsonObject b) {
        for (String key : new String[]{"name", "email", "phone", "password", "orgId", "batchId"}) {
            if (str(b, key).trim().isEmpty()) throw new Fail(400, key + " is required");
        }
        if (find("users", "email", str(b, "email")) != null || find("users", "phone", str(b, "phone")) != null) {
            throw new Fail(409, "User already exists");
        }
        JsonObject org = find("organisations", "_id", str(b, "orgId"));
        JsonObject batch = find("batches", "_id", str(b, "batchId"));
        if (org == null || batch == null || !str(batch, "orgId").equals(str(org, "_id"))) {
            throw new Fail(400, "Batch does not belong to the organisation");
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject user = pick(b, "name", "email", "phone", "password");
        user.addProperty("userId", "u" + (users.size() + 1));
        JsonObject membership = pick(org, "name");
        membership.addProperty("id", str(org, "_id"));
        membership.addProperty("amount", 0);
        user.add("organisations", array(membership));
        JsonObject role = new JsonObject();
        role.addProperty("orgId", str(org, "_id"));
        role.addProperty("role", "student");
        role.addProperty("active", true);
        user.add("roles", array(role));
        JsonObject extras = new JsonObject();
        for (String key : new String[]{"avatar", "parentPhone", "city", "state", "address", "fathersName"}) {
            extras.addProperty(key, "");
        }
        extras.addProperty("email", str(b, "email"));
        user.add("extras", extras);
        user.add("batches", array(batch.get("_id")));
        users.add(user);
        return message("Registered successfully");
    }

    private JsonObject updateProfile(JsonObject user, JsonObject b) {
        if (b.has("name") && !b.get("name").isJsonNull()) user.add("name", b.get("name"));
        if (b.has("extras") && b.get("extras").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("extras").entrySet()) {
                if (!e.getValue().isJsonNull()) user.getAsJsonObject("extras").add(e.getKey(), e.getValue());
            }
        }
        return message("Profile updated");
    }

    // ---- files

    private Bytes file(String name) {
        if (name.equals("logo.png")) return new Bytes(name, logo);
        if (find("files", "file", name) == null) throw new Fail(404, "File not found");
        String text = name.endsWith(".pdf") ? "%PDF-1.4\n% " + name + "\n%%EOF\n" : "Stub file " + name + "\n";
        return new Bytes(name, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the first part with a filename of a multipart/form-data body. */
    private JsonObject upload(HttpExchange ex, String host) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) throw new Fail(400, "Expected multipart/form-data");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), at + 1);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) {
                String name = filename.group(1);
                String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "bin";
                String key = UUID.randomUUID().toString().replace("-", "") + "." + ext;
                byte[] bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
                uploads.put(key, bytes);
                JsonObject out = new JsonObject();
                out.addProperty("url", host + "/files/uploads/" + key);
                return out;
            }
            at = next + 2;
        }
        throw new Fail(400, "No file in the request");
    }

    // ---- content

    private JsonArray folders(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject folder : all("folders", "orgId", str(b, "orgId"))) {
            if (!str(folder, "parentFolderId").isEmpty()) continue;
            JsonObject item = pick(folder, "name");
            item.addProperty("folderId", str(folder, "_id"));
            item.addProperty("files", all("files", "folderId", str(folder, "_id")).size());
            out.add(item);
        }
        return out;
    }

    private JsonArray folderContent(JsonObject b, String host) {
        String folderId = str(b, "folderId");
        int filter = b.has("folderFilter") ? b.get("folderFilter").getAsInt() : 1;
        JsonArray out = new JsonArray();
        if (find("folders", "_id", folderId) == null) return out;
        JsonArray subFolders = new JsonArray();
        for (JsonObject sub : sorted(all("folders", "parentFolderId", folderId), filter)) {
            JsonObject item = pick(sub, "_id", "name", "parentFolderId");
            item.add("files", files(str(sub, "_id"), filter, host));
            subFolders.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("files", files(folderId, filter, host));
        content.add("subFolder", subFolders);
        out.add(content);
        return out;
    }

    private JsonArray files(String folderId, int filter, String host) {
        JsonArray out = new JsonArray();
        for (JsonObject file : sorted(all("files", "folderId", folderId), filter)) {
            JsonObject item = pick(file, "_id", "name", "downloadable");
            item.addProperty("url", host + "/files/" + str(file, "file"));
            out.add(item);
        }
        return out;
    }

    /** Filter 1 name A-Z, 2 name Z-A, 3 newest first, 4 oldest first (createdAt); others keep the order. */
    private static List<JsonObject> sorted(List<JsonObject> items, int filter) {
        Comparator<JsonObject> byName = Comparator.comparing(o -> str(o, "name").toLowerCase());
        Comparator<JsonObject> byDate = Comparator.comparing(o -> str(o, "createdAt"));
        if (filter == 1) items.sort(byName);
        if (filter == 2) items.sort(byName.reversed());
        if (filter == 3) items.sort(byDate.reversed());
        if (filter == 4) items.sort(byDate);
        return items;
    }

    // ---- lectures

    private JsonArray sections(JsonObject b, String host) {
        int filter = b.has("sectionFilter") ? b.get("sectionFilter").getAsInt() : 1;
        JsonArray out = new JsonArray();
        for (JsonObject section : sorted(all("sections", "classId", str(b, "classId")), filter)) {
            JsonArray lectures = new JsonArray();
            for (JsonElement e : lectures(section)) {
                JsonObject lecture = pick(e.getAsJsonObject(), "_id", "name", "description");
                String link = host + "/watch?v=" + str(e.getAsJsonObject(), "videoId");
                lecture.addProperty("videoUrl", Crypt.encrypt(link, "videoLibrary"));
                lectures.add(lecture);
            }
            JsonObject item = pick(section, "_id", "name");
            if (section.has("lectures")) item.add("lectures", lectures);
            out.add(item);
        }
        return out;
    }

    /** A section's lectures; a section may have no list of them. */
    private static JsonArray lectures(JsonObject section) {
        return section.has("lectures") ? section.getAsJsonArray("lectures") : new JsonArray();
    }

    private JsonObject visit(JsonObject user, JsonObject b) {
        JsonObject lecture = null;
        for (JsonElement section : data.getAsJsonArray("sections")) {
            for (JsonElement e : lectures(section.getAsJsonObject())) {
                if (str(e.getAsJsonObject(), "_id").equals(str(b, "lectureId"))) lecture = e.getAsJsonObject();
            }
        }
        if (lecture == null) throw new Fail(404, "Lecture not found");
        String key = str(user, "userId") + "/" + str(lecture, "_id");
        int count = visits.getOrDefault(key, 0);
        if (count >= lecture.get("viewLimit").getAsInt()) throw new Fail(426, "View limit reached");
        visits.put(key, count + 1);
        return message("Visit logged");
    }

    private JsonArray streams(String videoId, String host) {
        if (videoId == null || !has(data.getAsJsonArray("videos"), videoId)) throw new Fail(404, "Video not found");
        JsonArray out = new JsonArray();
        int[][] formats = {{18, 360}, {22, 720}};
        for (int[] format : formats) {
            JsonObject stream = new JsonObject();
            stream.addProperty("itag", format[0]);
            stream.addProperty("height", format[1]);
            stream.addProperty("url", host + "/media/" + videoId + "-" + format[1] + ".mp4");
            out.add(stream);
        }
        return out;
    }

    // ---- batches, live classes, events

    private JsonArray userBatches(JsonObject b) {
        JsonObject user = find("users", "userId", str(b, "userId"));
        JsonArray out = new JsonArray();
        for (JsonObject batch : all("batches", "orgId", str(b, "orgId"))) {
            if (user == null || !has(user.getAsJsonArray("batches"), str(batch, "_id"))) continue;
            JsonObject item = new JsonObject();
            item.add("batches", pick(batch, "_id", "name"));
            out.add(item);
        }
        return out;
    }

    private JsonObject meetings(JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject m : all("meetings", "batchId", str(b, "batchId"))) {
            list.add(pick(m, "_id", "topic", "description", "startsAt", "endsAt", "meetingNumber", "password",
                    "joinUrl", "recurring"));
        }
        JsonObject out = new JsonObject();
        out.add("response", list);
        return out;
    }

    private JsonObject zoomKeys(JsonObject b) {
        JsonObject meeting = find("meetings", "_id", str(b, "zoomMeetingId"));
        if (meeting == null) throw new Fail(404, "Meeting not found");
        JsonObject out = new JsonObject();
        out.addProperty("tokenA", Crypt.encrypt(str(meeting, "apiKey"), "zoomkey"));
        out.addProperty("tokenS", Crypt.encrypt(str(meeting, "apiSecret"), "zoomkey"));
        return out;
    }

    private JsonArray events(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject e : all("events", "orgId", str(b, "orgId"))) {
            out.add(pick(e, "title", "description", "type", "scheduleStart", "scheduleEnd", "joinUrl"));
        }
        return out;
    }

    // ---- quiz and reference videos

    private JsonObject quizAttempt(JsonObject user, JsonObject b) {
        JsonObject quiz = find("quizzes", "batchId", str(b, "batchId"));
        if (quiz == null) throw new Fail(404, "Quiz not found");
        JsonObject attempt = null;
        for (JsonObject a : attempts.values()) {
            if (str(a, "userId").equals(str(user, "userId")) && str(a, "quizId").equals(str(quiz, "_id"))) attempt = a;
        }
        if (attempt == null) {
            attempt = new JsonObject();
            attempt.addProperty("attemptId", UUID.randomUUID().toString());
            attempt.addProperty("userId", str(user, "userId"));
            attempt.addProperty("quizId", str(quiz, "_id"));
            attempt.add("responses", new JsonObject());
            attempts.put(str(attempt, "attemptId"), attempt);
        }
        JsonArray responses = new JsonArray();
        for (Map.Entry<String, JsonElement> e : attempt.getAsJsonObject("responses").entrySet()) {
            JsonObject response = new JsonObject();
            response.addProperty("questionId", e.getKey());
            response.add("answer", e.getValue());
            responses.add(response);
        }
        JsonObject previous = pick(attempt, "attemptId");
        previous.add("responses", responses);
        JsonObject out = new JsonObject();
        out.addProperty("quizId", str(quiz, "_id"));
        out.addProperty("attemptId", str(attempt, "attemptId"));
        out.add("questions", quiz.get("questions"));
        out.add("previous", array(previous));
        return out;
    }

    private JsonObject quizResponse(JsonObject user, JsonObject b) {
        JsonObject attempt = attempts.get(str(b, "attemptId"));
        if (attempt == null || !str(attempt, "userId").equals(str(user, "userId"))
                || !str(attempt, "quizId").equals(str(b, "quizId"))) {
            throw new Fail(400, "Invalid attempt id");
        }
        boolean known = false;
        for (JsonElement q : find("quizzes", "_id", str(attempt, "quizId")).getAsJsonArray("questions")) {
            known |= str(q.getAsJsonObject(), "id").equals(str(b, "questionId"));
        }
        if (!known) throw new Fail(400, "Invalid question id");
        attempt.getAsJsonObject("responses").add(str(b, "questionId"), b.has("answer") ? b.get("answer") : null);
        JsonObject out = message("Response saved");
        out.addProperty("questionId", str(b, "questionId"));
        return out;
    }

    private JsonArray referenceVideos(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject v : all("referenceVideos", "batchId", str(b, "batchId"))) {
            JsonObject item = pick(v, "title");
            item.addProperty("videoType", "https://www.youtube.com/watch?v=" + str(v, "youtubeId"));
            out.add(item);
        }
        return out;
    }

    // ---- helpers

    /** The items of data[kind] whose field equals value (a missing field counts as ""). */
    private List<JsonObject> all(String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String kind, String field, String value) {
        List<JsonObject> found = all(kind, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** A new object with those of keys that o has. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) if (o.has(key)) out.add(key, o.get(key));
        return out;
    }

    private static JsonArray array(JsonElement item) {
        JsonArray out = new JsonArray();
        out.add(item);
        return out;
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 48x48 PNG in the store's theme colour, served as the organisation's logo. */
    private static byte[] logoPng() {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, 0x3F51B5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
