/*
 * STAND-IN for the app's backend, for runs and tests on this machine (named in the README).
 * A small working server for the calls the app makes: each call posts the request envelope built
 * by helper/Utils.getRequestDataString to Services.API, and is dispatched on its "action". It
 * works on the data set in stubs/data/backend.json (loaded fresh for each server), checks the
 * institute, the credentials and the session token, and serves the file bucket the app downloads
 * from under /bucket/.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Backend {

    /** The one endpoint of interfaces.Services. */
    public static final String API = "/api/v1/service";

    private final HttpServer server;
    private final JsonObject data;
    private volatile Duration sessionLifetime;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Files stored by the app's calls (registration photos), served under /bucket/ beside the data set's. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, JsonObject>> actions = new ConcurrentHashMap<>();

    private static class Session {
        final String email;
        volatile long expiresAt;

        Session(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    /** One call: the envelope, its parameters, its institute and, for a live session, the student. */
    private static class Request {
        JsonObject envelope;
        JsonObject parameter;
        JsonObject institute;
        JsonObject student;
    }

    public Backend(int port, Duration sessionLifetime) throws IOException {
        this.sessionLifetime = sessionLifetime;
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/backend.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        actions.put("getInstituteDetail", this::instituteDetail);
        actions.put("checkLogin", this::checkLogin);
        actions.put("studentRegistration", this::register);
        actions.put("forgotPassword", this::forgotPassword);
        actions.put("getTestCategory", this::testCategories);
        actions.put("getReportsList", this::reportsList);
        actions.put("getQuestionReport", this::questionReport);
        actions.put("getAllSolutionService", this::solutions);
        actions.put("jsonForTestQuiz", this::poolQuestions);
        actions.put("jsonForTestSolQuiz", this::poolSolutions);
        actions.put("insertFlag", this::insertFlag);
        actions.put("updateBookmark", this::updateBookmark);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::service);
        server.createContext("/bucket/", this::bucket);
        server.start();
    }

    /** Starts the backend with one-hour sessions. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, Duration.ofHours(1));
    }

    /** How long a session lasts after its last call; sessions issued later get the new lifetime. */
    public void setSessionLifetime(Duration sessionLifetime) {
        this.sessionLifetime = sessionLifetime;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the envelope ----

    private void service(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = dispatch(JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = error("1000", "Malformed request");
        }
        send(exchange, 200, "application/json", reply.toString().replace("{BASE}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject dispatch(JsonObject envelope) {
        Request request = new Request();
        request.envelope = envelope;
        request.parameter = envelope.has("parameter") && envelope.get("parameter").isJsonObject()
                ? envelope.getAsJsonObject("parameter") : new JsonObject();
        String action = text(envelope, "action");
        if (!"TEMbl".equals(text(envelope, "service")) || !actions.containsKey(action)) {
            return error("1001", "Unknown action " + action);
        }
        request.institute = institute(text(envelope, "requestUrl"));
        if (request.institute == null) {
            return error("1002", "Unknown institute");
        }
        // The institute's own details are asked for before the app knows its public key.
        if (!action.equals("getInstituteDetail")
                && !text(envelope, "publicKey").equals(text(config(request), "PUBLIC_KEY") + "@pt")) {
            return error("1003", "Invalid public key");
        }
        // The account calls are made without a session; any other call that carries a token
        // must carry a live one, and each such call extends it.
        boolean accountCall = action.equals("checkLogin") || action.equals("studentRegistration") || action.equals("forgotPassword");
        String token = text(envelope, "accessToken");
        if (!accountCall && !token.isEmpty()) {
            Session session = sessions.get(token);
            if (session == null) {
                return error("3013", "Invalid access token");
            }
            if (session.expiresAt <= System.currentTimeMillis()) {
                sessions.remove(token);
                return error("3041", "Your session has expired");
            }
            session.expiresAt = System.currentTimeMillis() + sessionLifetime.toMillis();
            request.student = student(session.email);
        }
        JsonObject reply = actions.get(action).apply(request);
        if (request.student != null && "success".equals(text(reply, "result"))) {
            reply.addProperty("ACCESS_TOKEN", token);
        }
        return reply;
    }

    // ---- actions ----

    private JsonObject instituteDetail(Request request) {
        return config(request).deepCopy();
    }

    private JsonObject checkLogin(Request request) {
        String login = text(request.parameter, "email").trim().toLowerCase();
        JsonObject student = null;
        for (JsonElement each : students()) {
            JsonObject candidate = each.getAsJsonObject();
            if (text(candidate, "email").equals(login) || text(candidate, "enrollmentNo").equalsIgnoreCase(login)) {
                student = candidate;
            }
        }
        if (student == null) {
            return noRecord("No account found for " + login);
        }
        if (!text(student, "password").equals(decode(text(request.parameter, "password")))) {
            return error("1101", "Invalid password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(text(student, "email"), System.currentTimeMillis() + sessionLifetime.toMillis()));

        JsonObject userDetail = new JsonObject();
        for (String key : new String[]{"email", "name", "studentId", "course", "batch", "profilePic"}) {
            userDetail.add(key, student.get(key));
        }
        JsonObject reply = success("Login successful");
        reply.addProperty("ACCESS_TOKEN", token);
        reply.add("userDetail", userDetail);
        return reply;
    }

    private synchronized JsonObject register(Request request) {
        JsonObject parameter = request.parameter;
        if (!"1".equals(text(config(request), "studentReg"))) {
            return error("1201", "Registration is closed");
        }
        String email = text(parameter, "email").trim().toLowerCase();
        String mobile = text(parameter, "mobile").trim();
        String password = decode(text(parameter, "password"));
        if (text(parameter, "name").isBlank() || !email.contains("@") || !mobile.matches("[0-9]{10}") || password.length() < 6) {
            return error("1202", "Name, a valid email, a 10 digit mobile number and a password of 6 or more characters are required");
        }
        for (JsonElement each : students()) {
            JsonObject other = each.getAsJsonObject();
            if (text(other, "email").equals(email) || text(other, "mobile").equals(mobile)) {
                return error("1203", "This email or mobile number is already registered");
            }
        }
        String studentId = String.valueOf(501 + students().size());
        JsonObject student = new JsonObject();
        student.addProperty("studentId", studentId);
        student.addProperty("name", text(parameter, "name").trim());
        student.addProperty("email", email);
        student.addProperty("enrollmentNo", "");
        student.addProperty("mobile", mobile);
        student.addProperty("password", password);
        student.add("course", null);
        student.add("batch", null);
        student.addProperty("profilePic", "");
        for (String image : new String[]{"photo", "signature"}) {
            if (!text(parameter, image).isEmpty()) {
                String path = text(config(request), "clientId") + "/students/" + studentId + "_" + image + ".jpg";
                uploads.put(path, Base64.getDecoder().decode(text(parameter, image)));
                if (image.equals("photo")) {
                    student.addProperty("profilePic", "{BASE}/bucket/" + path);
                }
            }
        }
        students().add(student);
        return success("Registration successful. Please sign in.");
    }

    private synchronized JsonObject forgotPassword(Request request) {
        JsonObject student = student(text(request.parameter, "email").trim().toLowerCase());
        if (student == null) {
            return noRecord("No account found for this email");
        }
        // The new password goes to the student's email: here, the server's log.
        String password = UUID.randomUUID().toString().substring(0, 8);
        student.addProperty("password", password);
        System.out.println("[backend] mail to " + text(student, "email") + ": your new password is " + password);
        return success("A new password has been sent to your registered email");
    }

    // ---- tests ----

    private JsonObject testCategories(Request request) {
        JsonObject reply = success("Test categories");
        reply.add("data", request.institute.get("testCategories"));
        return reply;
    }

    // ---- tests and attempts ----

    JsonArray tests() {
        return data.has("tests") ? data.getAsJsonArray("tests") : new JsonArray();
    }

    JsonObject test(String testId) {
        for (JsonElement each : tests()) {
            if (text(each.getAsJsonObject(), "testId").equals(testId)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The student's recorded attempts at the test, oldest first. */
    JsonArray attempts(JsonObject student, String testId) {
        JsonArray attempts = new JsonArray();
        if (data.has("attempts")) {
            for (JsonElement each : data.getAsJsonArray("attempts")) {
                JsonObject attempt = each.getAsJsonObject();
                if (text(attempt, "email").equals(text(student, "email")) && text(attempt, "testId").equals(testId)) {
                    attempts.add(attempt);
                }
            }
        }
        return attempts;
    }

    /** "r" (right), "w" (wrong) or "l" (left unanswered), comparing answers without case or spaces. */
    static String questionStatus(JsonObject question, String response) {
        String answer = response == null ? "" : response.replace(" ", "").toLowerCase();
        if (answer.isEmpty()) {
            return "l";
        }
        return answer.equals(text(question, "CORRECT_ANSWER").replace(" ", "").toLowerCase()) ? "r" : "w";
    }

    // ---- reports and solutions ----

    /**
     * A test's questions in SERIAL_NO order: from the data set for a pool test (testFlag "2"),
     * else from the bucket's Mobile<id>.json, the file the app reads (with MobileSolution<id>.json
     * for the solutions).
     */
    private JsonArray questions(Request request, JsonObject test) {
        if ("2".equals(text(test, "testFlag"))) {
            return test.getAsJsonArray("questions");
        }
        String folder = "/stubs/bucket/" + text(config(request), "clientId") + "/Autoupdate/test/";
        JsonArray questions = bucketJson(folder + "Mobile" + decode(text(test, "testId")) + ".json");
        JsonArray solutions = bucketJson(folder + "MobileSolution" + decode(text(test, "testId")) + ".json");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            question.addProperty("SERIAL_NO", String.valueOf(i + 1));
            question.add("SOLUTION", solutions.get(i).getAsJsonObject().get("SOLUTION"));
        }
        return questions;
    }

    private static JsonArray bucketJson(String resource) {
        try (InputStream in = Backend.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Missing bucket file " + resource, e);
        }
    }

    /** The signed-in student's attempt named by the call's testId and attemptNumber, or null. */
    private JsonObject attempt(Request request) {
        if (request.student == null) {
            return null;
        }
        for (JsonElement each : attempts(request.student, text(request.parameter, "testId"))) {
            if (text(each.getAsJsonObject(), "attemptNumber").equals(text(request.parameter, "attemptNumber"))) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static String entry(JsonObject attempt, String key, int index) {
        JsonArray values = attempt.has(key) ? attempt.getAsJsonArray(key) : new JsonArray();
        return index < values.size() ? values.get(index).getAsString() : "";
    }

    private static double score(JsonArray questions, JsonObject attempt) {
        double score = 0;
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            String status = questionStatus(question, entry(attempt, "responses", i));
            score += status.equals("r") ? Double.parseDouble(text(question, "RIGHT_MARKS"))
                    : status.equals("w") ? -Double.parseDouble(text(question, "WRONG_MARKS")) : 0;
        }
        return score;
    }

    /** Each student's latest attempt at the test. */
    private List<JsonObject> latestAttempts(String testId) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement each : data.getAsJsonArray("attempts")) {
            JsonObject attempt = each.getAsJsonObject();
            if (text(attempt, "testId").equals(testId)) {
                latest.put(text(attempt, "email"), attempt);
            }
        }
        return new ArrayList<>(latest.values());
    }

    private JsonObject reportsList(Request request) {
        if (request.student == null) {
            return error("1301", "Please sign in");
        }
        JsonArray completed = new JsonArray();
        for (JsonElement each : tests()) {
            JsonObject test = each.getAsJsonObject();
            JsonArray attempts = attempts(request.student, text(test, "testId"));
            if (attempts.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("testId", text(test, "testId"));
                row.addProperty("testName", text(test, "testName"));
                row.addProperty("testCategory", text(test, "testcategory"));
                row.addProperty("attemptCount", text(attempts.get(attempts.size() - 1).getAsJsonObject(), "attemptNumber"));
                completed.add(row);
            }
        }
        if (completed.size() == 0) {
            return noRecord("No completed tests");
        }
        JsonObject reply = success("Completed tests");
        reply.add("data", completed);
        return reply;
    }

    /**
     * Per question of the attempt: its status, response, marks and time, the share of students
     * (their latest attempts) who answered it right, and the time of the top scorer.
     */
    private JsonObject questionReport(Request request) {
        JsonObject attempt = attempt(request);
        if (attempt == null) {
            return noRecord("No such attempt");
        }
        String testId = text(attempt, "testId");
        JsonArray questions = questions(request, test(testId));
        List<JsonObject> everyone = latestAttempts(testId);
        JsonObject topper = everyone.stream().max(Comparator.comparingDouble(other -> score(questions, other))).orElse(attempt);
        JsonArray details = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            String response = entry(attempt, "responses", i);
            String status = questionStatus(question, response);
            int right = 0;
            for (JsonObject other : everyone) {
                right += questionStatus(question, entry(other, "responses", i)).equals("r") ? 1 : 0;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("studentStatus", status);
            detail.addProperty("studentResponse", response);
            detail.addProperty("isSubjective", text(question, "QUESTION_TYPE").equals("10") ? "1" : "0");
            detail.addProperty("isImage", "0");
            detail.addProperty("testResponse", text(question, "CORRECT_ANSWER"));
            detail.addProperty("studentMarks", status.equals("r") ? text(question, "RIGHT_MARKS")
                    : status.equals("w") ? "-" + text(question, "WRONG_MARKS") : "0");
            detail.addProperty("studentTime", entry(attempt, "timeTaken", i));
            detail.addProperty("topperTime", entry(topper, "timeTaken", i).isEmpty() ? "-" : entry(topper, "timeTaken", i));
            detail.addProperty("correctPercentCnt", String.valueOf(Math.round(100.0 * right / everyone.size())));
            details.add(detail);
        }
        JsonObject reply = success("Question report");
        JsonObject body = new JsonObject();
        body.add("detailArr", details);
        reply.add("data", body);
        return reply;
    }

    private static JsonObject part(JsonObject data) {
        JsonObject part = new JsonObject();
        part.addProperty("result", "success");
        part.add("data", data);
        return part;
    }

    /** The attempt's test information, subjects, responses, bookmarks and flags, as '#'-joined lists. */
    private JsonObject solutions(Request request) {
        JsonObject attempt = attempt(request);
        if (attempt == null) {
            JsonObject reply = noRecord("No such attempt");
            reply.add("testInformation", noRecord("No such attempt"));
            return reply;
        }
        JsonObject test = test(text(attempt, "testId"));
        JsonArray questions = questions(request, test);
        List<String> subjects = new ArrayList<>(), firstSerials = new ArrayList<>();
        List<String> responses = new ArrayList<>(), statuses = new ArrayList<>(), times = new ArrayList<>();
        JsonObject subjective = new JsonObject();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (!subjects.contains(text(question, "SUBJECT_NAME"))) {
                subjects.add(text(question, "SUBJECT_NAME"));
                firstSerials.add(String.valueOf(i + 1));
            }
            String response = entry(attempt, "responses", i);
            responses.add(response);
            statuses.add(questionStatus(question, response));
            String time = entry(attempt, "timeTaken", i);
            times.add(time.isEmpty() ? "0" : time);
            if (text(question, "QUESTION_TYPE").equals("10")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("response", response);
                answer.addProperty("file_type", "text");
                subjective.add("s" + (i + 1), answer);
            }
        }
        JsonObject information = new JsonObject();
        information.addProperty("subjectGrouping", subjects.size() > 1 ? "1" : "0");
        information.addProperty("testFlag", text(test, "testFlag"));
        JsonObject subjectInfo = new JsonObject();
        subjectInfo.addProperty("subjectName", String.join("#", subjects));
        subjectInfo.addProperty("maxSubSerialNo", String.join("#", firstSerials));
        JsonObject studentResponse = new JsonObject();
        studentResponse.addProperty("response", String.join("#", responses));
        studentResponse.addProperty("quesStatus", String.join("#", statuses));
        studentResponse.addProperty("timeDiff", String.join("#", times));
        List<String> flagged = new ArrayList<>(), messages = new ArrayList<>();
        for (JsonElement each : attempt.has("flags") ? attempt.getAsJsonArray("flags") : new JsonArray()) {
            flagged.add(text(each.getAsJsonObject(), "quesId"));
            messages.add(text(each.getAsJsonObject(), "message"));
        }
        JsonObject flags = new JsonObject();
        flags.addProperty("questionFlag", String.join(",", flagged));
        flags.addProperty("flagMsgsForMbl", String.join("$#$", messages));
        JsonObject bookmarks = new JsonObject();
        bookmarks.addProperty("bookmark", text(attempt, "bookmarks"));
        JsonObject subjectiveResponse = new JsonObject();
        subjectiveResponse.addProperty("status", subjective.size() > 0 ? "1" : "0");
        subjectiveResponse.add("data", subjective);

        JsonObject reply = success("Solutions");
        reply.add("testInformation", part(information));
        reply.add("subjectInfo", part(subjectInfo));
        reply.add("studentResponse", part(studentResponse));
        reply.add("bookmarkData", bookmarks);
        reply.add("questionFlagData", flags);
        reply.add("subjectiveResponse", subjectiveResponse);
        reply.addProperty("isSample", "0");
        reply.addProperty("sample_client_id", "");
        return reply;
    }

    private static final String[] QUESTION_KEYS = {"SERIAL_NO", "QN_ID", "QUESTION_TEXT", "OPT1", "OPT2", "OPT3", "OPT4",
            "OPT5", "OPT6", "OPT7", "OPT8", "CORRECT_ANSWER", "ESSAY_ID", "SUBJECT_NAME", "QUESTION_TYPE", "RIGHT_MARKS",
            "WRONG_MARKS", "EASSY_DETAILS"};

    /** A pool test's questions (data: a JSON array in a string), for a student who has taken it. */
    private JsonObject poolQuestions(Request request) {
        JsonObject attempt = attempt(request);
        if (attempt == null) {
            return noRecord("No such attempt");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : questions(request, test(text(attempt, "testId")))) {
            JsonObject row = new JsonObject();
            for (String key : QUESTION_KEYS) {
                row.addProperty(key, text(each.getAsJsonObject(), key));
            }
            rows.add(row);
        }
        JsonObject reply = success("Questions");
        reply.addProperty("data", rows.toString());
        return reply;
    }

    /** A pool test's solutions, in question order, with the video link where a question has one. */
    private JsonObject poolSolutions(Request request) {
        JsonObject attempt = attempt(request);
        if (attempt == null) {
            return noRecord("No such attempt");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : questions(request, test(text(attempt, "testId")))) {
            JsonObject row = new JsonObject();
            row.addProperty("SOLUTION", text(each.getAsJsonObject(), "SOLUTION"));
            if (each.getAsJsonObject().has("VIDEO_LINK_APP")) {
                row.add("VIDEO_LINK_APP", each.getAsJsonObject().get("VIDEO_LINK_APP"));
            }
            rows.add(row);
        }
        JsonObject reply = success("Solutions");
        reply.addProperty("data", rows.toString());
        return reply;
    }

    /** Stores a question's flag on the attempt; its message comes Base64 and must not be blank. */
    private synchronized JsonObject insertFlag(Request request) {
        JsonObject attempt = attempt(request);
        String message = decode(text(request.parameter, "flagMsg")).trim();
        if (attempt == null) {
            return noRecord("No such attempt");
        }
        if (message.isEmpty() || text(request.parameter, "quesId").isEmpty()) {
            return error("1401", "Please write what is wrong with this question");
        }
        if (!attempt.has("flags")) {
            attempt.add("flags", new JsonArray());
        }
        JsonObject flag = new JsonObject();
        flag.addProperty("quesId", text(request.parameter, "quesId"));
        flag.addProperty("message", message);
        attempt.getAsJsonArray("flags").add(flag);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "Successfully Submit");
        reply.addProperty("ACCESS_TOKEN", text(request.envelope, "accessToken"));
        return reply;
    }

    // ---- bookmarks ----

    /**
     * The app sends the attempt's whole bookmark list, question numbers joined by '#' ("3#7", ""
     * for none); it is kept on the student's attempt as "bookmarks".
     */
    private synchronized JsonObject updateBookmark(Request request) {
        JsonObject attempt = attempt(request);
        String bookmarks = text(request.parameter, "bookmark").trim();
        if (attempt == null) {
            return noRecord("No such attempt");
        }
        if (!bookmarks.matches("([0-9]+(#[0-9]+)*)?")) {
            return error("1402", "Invalid bookmark list");
        }
        attempt.addProperty("bookmarks", bookmarks);
        return success("Bookmarks saved");
    }

    // ---- the file bucket ----

    private void bucket(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/bucket/".length());
        byte[] file = uploads.get(path);
        if (file == null && !path.contains("..")) {
            try (InputStream in = Backend.class.getResourceAsStream("/stubs/bucket/" + path)) {
                file = in == null ? null : in.readAllBytes();
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), file);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    // ---- helpers ----

    private JsonObject institute(String requestUrl) {
        for (JsonElement each : data.getAsJsonArray("institutes")) {
            if (text(each.getAsJsonObject(), "requestUrl").equals(requestUrl)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject config(Request request) {
        return request.institute.getAsJsonObject("config");
    }

    private JsonArray students() {
        return data.getAsJsonArray("students");
    }

    private JsonObject student(String email) {
        for (JsonElement each : students()) {
            if (text(each.getAsJsonObject(), "email").equals(email)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject withMessage(String result, String code, String message) {
        JsonObject detail = new JsonObject();
        if (code != null) {
            detail.addProperty("code", code);
        }
        detail.addProperty("msg", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.add(result, detail);
        return reply;
    }

    private static JsonObject success(String message) {
        return withMessage("success", null, message);
    }

    private static JsonObject error(String code, String message) {
        return withMessage("error", code, message);
    }

    private static JsonObject noRecord(String message) {
        return withMessage("no_record", null, message);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
