// A stand-in for the app's server (mg.do API, privacy-policy PDF, report page, files), for development and tests.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests from the seed data in its data folder (seed.json, privacy-policy.pdf,
 * files/) and from what the app sent. Every API reply is compact JSON with HTTP 200 and a lower-case
 * respCode. Tests start it with start(port, dataDir); main starts it for development.
 */
public class IdeaStubServer {

    /**
     * Configuration call name to the root key of its reply, which is also the app's table name.
     * Besides these, "search" followed by an event id (search1120) answers that event's search
     * records under root key "search", with the event id at the top level.
     */
    public static final Map<String, String> CALLS = new LinkedHashMap<>();

    static {
        CALLS.put("settings", "settings");
        CALLS.put("workflows", "workflows");
        CALLS.put("events", "events");
        CALLS.put("dynafields", "dynafields");
        CALLS.put("regionDetails", "regionDetails");
        CALLS.put("hierarchyDetails", "hierarchyDetails");
        CALLS.put("detEnqStaus", "detEnqStaus");
        CALLS.put("detEnqReason", "detEnqReason");
        CALLS.put("detEnq", "detEnq");
        CALLS.put("msg", "messages");
        CALLS.put("folderDetails", "folderDetails");
        CALLS.put("fileDetails", "fileDetails");
        CALLS.put("details", "details");
    }

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Kolkata");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataDir;
    private final JsonObject defaults;
    private final JsonObject tables = new JsonObject();
    private final JsonArray plan;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private long nextId = 10000;
    private HttpServer http;
    private ExecutorService executor;

    /** One account with its own rows, its queues of changes and what it sent. */
    private static class User {
        JsonObject account;
        JsonArray messages;
        JsonArray enquiries;
        JsonObject search;
        Set<String> closed = new HashSet<>();
        Set<String> ackedMessages = new HashSet<>();
        Set<String> pendingCalls = new LinkedHashSet<>();
        List<String> lastUpdateGet = new ArrayList<>();
        Set<String> pendingEnquiries = new LinkedHashSet<>();
        Map<String, List<JsonObject>> sent = new HashMap<>();
    }

    private IdeaStubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        defaults = seed.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
            tables.add(table.getKey(), rows(table.getValue().getAsJsonArray(), table.getKey()));
        }
        // A file's size is the size of the file the server holds, so the app can tell a full download.
        for (JsonElement element : tables.getAsJsonArray("fileDetails")) {
            JsonObject row = element.getAsJsonObject();
            Path file = dataDir.resolve("files").resolve(str(row, "cmUniqueName"));
            if (Files.isRegularFile(file)) {
                row.addProperty("size", String.valueOf(Files.size(file)));
            }
        }
        plan = seed.getAsJsonArray("plan");
        JsonObject seedUsers = seed.getAsJsonObject("users");
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            User user = new User();
            user.account = element.getAsJsonObject();
            String uId = str(user.account, "uId");
            JsonObject data = seedUsers.has(uId) ? seedUsers.getAsJsonObject(uId) : new JsonObject();
            user.messages = rows(array(data, "messages"), "messages");
            user.enquiries = rows(array(data, "detEnq"), "detEnq");
            user.search = data.has("search") ? data.getAsJsonObject("search") : new JsonObject();
            users.put(uId, user);
        }
    }

    /** Starts the server on the given port (0 for a free one) with the data in dataDir. */
    public static IdeaStubServer start(int port, Path dataDir) throws IOException {
        IdeaStubServer server = new IdeaStubServer(dataDir);
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext("/ideaMobileApp/mg.do", server::api);
        server.http.createContext("/ideaMobileApp/onlineReports.do", server::report);
        server.http.createContext("/legal/privacy-policy-idea-mobile.pdf", server::policy);
        server.http.createContext("/files/", server::file);
        server.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "idea-stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    /** Starts the server on port 8090, or args[0], with the data in stubs/server/data, or args[1]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        IdeaStubServer server = start(port, dir);
        System.out.println("IDEA stand-in server on " + server.url() + " with data from " + dir.toAbsolutePath());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's address, such as http://127.0.0.1:8090, for the idea.server setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * What the user sent with that call name: one entry per form for eventSend (by uniqueId) and
     * per message for msgCreate (by ts), every request for the other calls.
     */
    public synchronized List<JsonObject> sent(String uId, String callName) {
        User user = users.get(uId);
        return user == null ? new ArrayList<JsonObject>() : new ArrayList<>(sent(user, callName));
    }

    /** Adds a message for the user; the next updateGet lists msg. Returns its messageId. */
    public synchronized String addMessage(String uId, String title, String description) {
        User user = users.get(uId);
        JsonObject row = new JsonObject();
        row.addProperty("messageId", String.valueOf(nextId++));
        row.addProperty("title", title);
        row.addProperty("description", description);
        row.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        JsonObject message = row(row, "messages");
        user.messages.add(message);
        user.pendingCalls.add("msg");
        return str(message, "messageId");
    }

    /**
     * Adds or replaces an enquiry row (detEnq columns) for the user; the next enquiryRe returns it.
     * Returns its id, made up when the row has none.
     */
    public synchronized String addEnquiry(String uId, JsonObject enquiry) {
        User user = users.get(uId);
        JsonObject row = row(enquiry, "detEnq");
        if (str(row, "id").isEmpty()) {
            row.addProperty("id", String.valueOf(nextId++));
        }
        String id = str(row, "id");
        for (int i = user.enquiries.size() - 1; i >= 0; i--) {
            if (str(user.enquiries.get(i).getAsJsonObject(), "id").equals(id)) {
                user.enquiries.remove(i);
            }
        }
        user.enquiries.add(row);
        user.closed.remove(id);
        user.pendingEnquiries.add(id);
        return id;
    }

    // ---- mg.do

    private void api(HttpExchange exchange) throws IOException {
        String jsonString = form(read(exchange.getRequestBody())).get("jsonString");
        String reply;
        synchronized (this) {
            try {
                reply = call(jsonString);
            } catch (RuntimeException e) {
                reply = fail("Invalid request: " + e.getMessage());
            }
        }
        reply = reply.replace("{base}", base(exchange));
        send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String call(String text) {
        JsonObject request;
        try {
            request = text == null ? null : gson.fromJson(text, JsonObject.class);
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null) {
            return fail("Invalid request");
        }
        String callName = str(request, "callName");
        if (callName.equals("login")) {
            return login(request);
        }
        User user = users.get(sessions.get(str(request, "sessionId")));
        if (user == null) {
            return invalidSession(callName);
        }
        switch (callName) {
            case "eventSend":
                return eventSend(user, request);
            case "msgCreate":
                return msgCreate(user, request);
            case "enquiryMdoData":
                return enquiryMdoData(user, request);
            case "ack":
                return ack(user, request);
            case "updateGet":
                return updateGet(user, request);
            case "enquiryRe":
                return enquiryRe(user, request);
            case "es":
                return logout(user, request);
            case "plan_integration":
                return plan(request);
            default:
                return table(user, request, callName);
        }
    }

    /**
     * The app checks enquiryRe for "Invalid session" only when respCode is success
     * (MyFirebaseMessagingService), and enquiryMdoData for "Invalid Session" (DekalbActivity).
     * Every other call gets failure, so a form or a logout is not taken as done.
     */
    private String invalidSession(String callName) {
        if (callName.equals("enquiryRe")) {
            return ok("Invalid session");
        }
        return fail("Invalid Session");
    }

    private String login(JsonObject request) {
        for (User user : users.values()) {
            JsonObject account = user.account;
            if (str(account, "cId").equalsIgnoreCase(str(request, "cId"))
                    && str(account, "ptn").equalsIgnoreCase(str(request, "ptn"))
                    && str(account, "passwd").equals(str(request, "passwd"))) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, str(account, "uId"));
                // The app clears its tables on login and downloads everything again.
                user.ackedMessages.clear();
                user.pendingCalls.clear();
                user.lastUpdateGet.clear();
                user.pendingEnquiries.clear();
                log(user, "login", request);
                JsonObject reply = success("Login successful");
                for (String key : new String[]{"uId", "cId", "teamId", "empCode", "uName"}) {
                    reply.addProperty(key, str(account, key));
                }
                reply.addProperty("lId", str(account, "ptn"));
                reply.addProperty("sessionId", sessionId);
                reply.addProperty("localeId", str(account, "localeId"));
                JsonArray callToDo = new JsonArray();
                for (String name : CALLS.keySet()) {
                    callToDo.add(name);
                }
                for (Map.Entry<String, JsonElement> records : user.search.entrySet()) {
                    if (records.getValue().getAsJsonArray().size() > 0) {
                        callToDo.add("search" + records.getKey());
                    }
                }
                reply.add("callToDo", callToDo);
                return gson.toJson(reply);
            }
        }
        return fail("Invalid Account ID, Login ID or Password");
    }

    /** A configuration call: the user's rows of that table, under the table's root key. */
    private String table(User user, JsonObject request, String callName) {
        JsonObject reply = success(null);
        if (callName.matches("search[0-9]+")) {
            log(user, callName, request);
            String eventId = callName.substring("search".length());
            reply.addProperty("eventId", eventId);
            reply.add("search", user.search.has(eventId) ? user.search.get(eventId) : new JsonArray());
            return gson.toJson(reply);
        }
        String root = CALLS.get(callName);
        if (root == null) {
            return fail("Unknown call " + callName);
        }
        log(user, callName, request);
        JsonArray rows = new JsonArray();
        if (callName.equals("msg")) {
            // Messages already acknowledged since the last login are not sent again.
            for (JsonElement message : user.messages) {
                if (!user.ackedMessages.contains(str(message.getAsJsonObject(), "messageId"))) {
                    rows.add(message);
                }
            }
        } else if (callName.equals("detEnq")) {
            rows = openEnquiries(user);
        } else if (tables.has(root)) {
            rows = tables.getAsJsonArray(root);
        }
        reply.add(root, rows);
        return gson.toJson(reply);
    }

    private String eventSend(User user, JsonObject request) {
        JsonObject event = object(request, "eventData");
        if (event == null || str(event, "eventId").isEmpty()) {
            return fail("eventData is missing");
        }
        String uniqueId = str(event, "uniqueId");
        for (JsonObject earlier : sent(user, "eventSend")) {
            if (!uniqueId.isEmpty() && str(object(earlier, "eventData"), "uniqueId").equals(uniqueId)) {
                return ok("Data already saved");
            }
        }
        // The submission also becomes a search record of its event, keyed by dynafield id.
        JsonObject record = new JsonObject();
        record.addProperty("Unique Id", uniqueId);
        record.addProperty("Date", format("yyyy-MM-dd HH:mm:ss", millis(str(event, "ts"))));
        for (JsonElement element : array(event, "dynafields")) {
            JsonObject field = element.getAsJsonObject();
            if (str(field, "pic").isEmpty()) {
                record.addProperty(str(field, "id"), str(field, "value"));
            }
        }
        log(user, "eventSend", request);
        String eventId = str(event, "eventId");
        if (!user.search.has(eventId)) {
            user.search.add(eventId, new JsonArray());
        }
        user.search.getAsJsonArray(eventId).add(record);
        return ok("Data saved");
    }

    private String msgCreate(User user, JsonObject request) {
        JsonObject message = object(request, "Message");
        if (message == null || str(message, "description").isEmpty()) {
            return fail("Message is missing");
        }
        for (JsonObject earlier : sent(user, "msgCreate")) {
            if (str(object(earlier, "Message"), "ts").equals(str(message, "ts"))) {
                return ok("Message sent");
            }
        }
        log(user, "msgCreate", request);
        return ok("Message sent");
    }

    /**
     * Status 1 (Followup) makes the enquiry a follow-up (statusId 2), status 4 (Open) keeps it open
     * (statusId 0), and the others close it. An enquiry still open goes back to the app through
     * enquiryRe, with a history row of this update.
     */
    private String enquiryMdoData(User user, JsonObject request) {
        JsonObject data = object(request, "data");
        String id = str(data, "id");
        JsonObject enquiry = null;
        for (JsonElement element : openEnquiries(user)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "id").equals(id) && str(row, "historyId").equals("0")) {
                enquiry = row;
            }
        }
        if (enquiry == null) {
            return fail("Enquiry not found");
        }
        String statusId = number(str(data, "statusId"));
        String status = label("detEnqStaus", statusId, "status");
        if (status.isEmpty()) {
            return fail("Unknown status");
        }
        log(user, "enquiryMdoData", request);
        enquiry.addProperty("status", status);
        if (statusId.equals("1")) {
            enquiry.addProperty("statusId", "2");
        } else if (statusId.equals("4")) {
            enquiry.addProperty("statusId", "0");
        } else {
            user.closed.add(id);
        }

        JsonObject history = row(enquiry, "detEnq");
        history.addProperty("id", String.valueOf(nextId++));
        history.addProperty("historyId", id);
        history.addProperty("typeId", "0");
        history.addProperty("statusId", "0");
        history.addProperty("interactionDate", format("dd-MM-yyyy", System.currentTimeMillis()));
        String reason = label("detEnqReason", number(str(data, "reasonId")), "reason");
        history.addProperty("callTypeNames", reason.isEmpty() ? status : status + " - " + reason);
        String notes = str(data, "remarks");
        if (!str(data, "followupDate").isEmpty()) {
            notes = (notes.isEmpty() ? "" : notes + ", ") + "follow-up on " + str(data, "followupDate");
        }
        history.addProperty("notes", notes);
        String hybrids = (str(data, "mhName") + " " + str(data, "mhName2")).trim();
        if (!hybrids.isEmpty()) {
            history.addProperty("hybrids", hybrids);
        }
        history.addProperty("severity", "");
        user.enquiries.add(history);

        if (user.closed.contains(id)) {
            user.pendingEnquiries.remove(id);
        } else {
            user.pendingEnquiries.add(id);
            user.pendingEnquiries.add(str(history, "id"));
        }
        return ok("Enquiry Data updated successfully");
    }

    private String ack(User user, JsonObject request) {
        log(user, "ack", request);
        JsonObject message = object(request, "Message");
        String acked = str(message, "callName");
        List<String> ids = new ArrayList<>();
        for (String id : str(message, "paramValues").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (acked.equals("msg")) {
            user.ackedMessages.addAll(ids);
        } else if (acked.equals("updateGet")) {
            user.pendingCalls.removeAll(user.lastUpdateGet);
            user.lastUpdateGet.clear();
        } else if (acked.equals("enquiryRe")) {
            user.pendingEnquiries.removeAll(ids);
        }
        return ok(null);
    }

    /** The configuration calls whose data changed for the user since the last updateGet ack. */
    private String updateGet(User user, JsonObject request) {
        log(user, "updateGet", request);
        user.lastUpdateGet = new ArrayList<>(user.pendingCalls);
        JsonArray callToDo = new JsonArray();
        for (String name : user.lastUpdateGet) {
            callToDo.add(name);
        }
        JsonObject reply = success(null);
        reply.add("callToDo", callToDo);
        return gson.toJson(reply);
    }

    /** The user's new or changed enquiries not yet acknowledged. */
    private String enquiryRe(User user, JsonObject request) {
        log(user, "enquiryRe", request);
        JsonArray rows = new JsonArray();
        for (JsonElement element : openEnquiries(user)) {
            if (user.pendingEnquiries.contains(str(element.getAsJsonObject(), "id"))) {
                rows.add(element);
            }
        }
        JsonObject reply = success(null);
        reply.add("detEnq", rows);
        return gson.toJson(reply);
    }

    private String logout(User user, JsonObject request) {
        log(user, "es", request);
        sessions.remove(str(request, "sessionId"));
        return ok("Logged out");
    }

    /**
     * Without "type": the month, season, activity and hybrid lists of the plan data, each a comma
     * list, months oldest first. With type getPlanDetails: the plan rows for that month, season and
     * taluk (and hybrid and activity when given), with a count per hybrid and activity.
     */
    private String plan(JsonObject request) {
        String type = str(request, "type");
        if (type.isEmpty()) {
            List<String> months = distinct("month");
            Collections.sort(months, (a, b) -> Integer.compare(monthKey(a), monthKey(b)));
            JsonObject reply = success("");
            reply.addProperty("season", String.join(",", distinct("season")));
            reply.addProperty("activity_type", String.join(",", distinct("activity")));
            reply.addProperty("date_range", String.join(",", months));
            reply.addProperty("hybrid", String.join(",", distinct("hybrid")));
            return gson.toJson(reply);
        }
        if (!type.equalsIgnoreCase("getPlanDetails")) {
            return fail("Unknown plan request " + type);
        }
        String hybrid = str(request, "hybrid").trim();
        String activity = str(request, "activity").trim();
        Map<String, JsonObject> counts = new LinkedHashMap<>();
        JsonArray planned = new JsonArray();
        for (JsonElement element : plan) {
            JsonObject row = element.getAsJsonObject();
            if (!str(row, "month").equals(str(request, "month"))
                    || !str(row, "season").equals(str(request, "season"))
                    || !str(row, "talukId").equals(str(request, "talukId"))
                    || (!hybrid.isEmpty() && !str(row, "hybrid").equalsIgnoreCase(hybrid))
                    || (!activity.isEmpty() && !str(row, "activity").equalsIgnoreCase(activity))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"startDate", "endDate", "district", "taluka", "hybrid", "activity",
                    "activityNo", "epicVillage", "satelliteVillage"}) {
                item.addProperty(key, str(row, key));
            }
            planned.add(item);
            String key = str(row, "hybrid") + "|" + str(row, "activity");
            JsonObject count = counts.get(key);
            if (count == null) {
                count = new JsonObject();
                count.addProperty("hybrid", str(row, "hybrid"));
                count.addProperty("activityType", str(row, "activity"));
                count.addProperty("count", "0");
                counts.put(key, count);
            }
            int total = Integer.parseInt(str(count, "count")) + Integer.parseInt(number(str(row, "activityNo")));
            count.addProperty("count", String.valueOf(total));
        }
        JsonArray activityDetails = new JsonArray();
        for (JsonObject count : counts.values()) {
            activityDetails.add(count);
        }
        JsonObject reply = success(planned.size() == 0 ? "No plan found" : "");
        reply.add("activityDetails", activityDetails);
        reply.add("planedDetails", planned);
        return gson.toJson(reply);
    }

    // ---- other pages

    private void report(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        String uid = query == null ? "" : form(query).getOrDefault("uid", "");
        String html;
        synchronized (this) {
            html = reportHtml(uid);
        }
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's stored submissions: a count per event, then each one, newest first. */
    private String reportHtml(String uid) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>Online Report</title><style>body{font-family:sans-serif;margin:12px}")
                .append("table{border-collapse:collapse;width:100%;margin-bottom:12px}")
                .append("td,th{border:1px solid #ccc;padding:4px;text-align:left}</style></head><body>")
                .append("<h1>Online Report</h1>");
        User user = users.get(uid);
        if (user == null) {
            html.append("<p>No user with id ").append(escape(uid)).append(".</p></body></html>");
            return html.toString();
        }
        List<JsonObject> forms = sent(user, "eventSend");
        html.append("<p id=\"user\">").append(escape(str(user.account, "uName"))).append(" (")
                .append(escape(uid)).append(")</p><p id=\"total\">Submissions: ").append(forms.size()).append("</p>");
        Map<String, Integer> perEvent = new LinkedHashMap<>();
        for (JsonObject form : forms) {
            String name = str(object(form, "eventData"), "eventName");
            perEvent.put(name, perEvent.getOrDefault(name, 0) + 1);
        }
        html.append("<table id=\"summary\"><tr><th>Event</th><th>Count</th></tr>");
        for (Map.Entry<String, Integer> entry : perEvent.entrySet()) {
            html.append("<tr><td>").append(escape(entry.getKey())).append("</td><td>").append(entry.getValue()).append("</td></tr>");
        }
        html.append("</table>");
        for (int i = forms.size() - 1; i >= 0; i--) {
            JsonObject event = object(forms.get(i), "eventData");
            html.append("<h2>").append(escape(str(event, "eventName"))).append("</h2><p>")
                    .append(escape(str(event, "workflowName"))).append(", ")
                    .append(format("dd-MM-yyyy HH:mm", millis(str(event, "ts")))).append("</p><table>");
            for (JsonElement element : array(event, "dynafields")) {
                JsonObject field = element.getAsJsonObject();
                String value = str(field, "pic").isEmpty() ? str(field, "value") : "(picture)";
                html.append("<tr><td>").append(escape(str(field, "name"))).append("</td><td>")
                        .append(escape(value)).append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    /** The privacy policy, for GET and for POST (the app's download sets doOutput, which posts). */
    private void policy(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        send(exchange, 200, "application/pdf", Files.readAllBytes(dataDir.resolve("privacy-policy.pdf")));
    }

    /** A file by name from the data folder's files/, such as a message image or a content file. */
    private void file(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path file = dataDir.resolve("files").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (name.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (name.endsWith(".txt")) {
            type = "text/plain; charset=UTF-8";
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    // ---- helpers

    /** Seed rows as the app stores them: every value as text, missing columns from the defaults. */
    private JsonArray rows(JsonArray seedRows, String table) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : seedRows) {
            rows.add(row(element.getAsJsonObject(), table));
        }
        return rows;
    }

    private JsonObject row(JsonObject seedRow, String table) {
        JsonObject row = new JsonObject();
        if (defaults.has(table)) {
            for (Map.Entry<String, JsonElement> column : defaults.getAsJsonObject(table).entrySet()) {
                JsonElement value = seedRow.has(column.getKey()) ? seedRow.get(column.getKey()) : column.getValue();
                row.addProperty(column.getKey(), text(value));
            }
        }
        for (Map.Entry<String, JsonElement> column : seedRow.entrySet()) {
            if (!row.has(column.getKey())) {
                row.addProperty(column.getKey(), text(column.getValue()));
            }
        }
        return row;
    }

    private String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value);
    }

    /** Main and history rows of the user's enquiries that are not closed. */
    private JsonArray openEnquiries(User user) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : user.enquiries) {
            JsonObject row = element.getAsJsonObject();
            if (!user.closed.contains(str(row, "id")) && !user.closed.contains(str(row, "historyId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The value of column in the row of a shared table whose id is the given one, or "". */
    private String label(String table, String id, String column) {
        for (JsonElement element : tables.getAsJsonArray(table)) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return str(element.getAsJsonObject(), column);
            }
        }
        return "";
    }

    private List<String> distinct(String key) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonElement element : plan) {
            values.add(str(element.getAsJsonObject(), key));
        }
        return new ArrayList<>(values);
    }

    /** "Jan-2024" as 202401, for sorting months; 0 when it does not parse. */
    private static int monthKey(String month) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
            return Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(parser.parse(month)));
        } catch (ParseException e) {
            return 0;
        }
    }

    private List<JsonObject> sent(User user, String callName) {
        List<JsonObject> list = user.sent.get(callName);
        return list == null ? Collections.<JsonObject>emptyList() : list;
    }

    private void log(User user, String callName, JsonObject request) {
        if (!user.sent.containsKey(callName)) {
            user.sent.put(callName, new ArrayList<JsonObject>());
        }
        user.sent.get(callName).add(request);
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("respCode", "success");
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }

    private String ok(String message) {
        return gson.toJson(success(message));
    }

    private String fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("respCode", "failure");
        reply.addProperty("message", message);
        return gson.toJson(reply);
    }

    /** A member as text: "" when absent, null or not a plain value. */
    private static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
            return "";
        }
        return object.get(key).getAsString();
    }

    private static JsonObject object(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : null;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** A whole number sent as 1 or 1.0 (Android's org.json) as "1"; "0" when it is not a number. */
    private static String number(String value) {
        try {
            return String.valueOf((long) Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static long millis(String ts) {
        try {
            return Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        formatter.setTimeZone(ZONE);
        return formatter.format(new Date(millis));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The address the client used, so URLs in replies point back at this server. */
    private String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
