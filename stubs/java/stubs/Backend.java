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
    private volatile long lastAnsweredAt;
    /** Where the data set's live classes ({LIVE}) are served: the live stand-in a run started. */
    private volatile String liveOrigin = "";
    /** Per student's email: the mobile number an OTP was sent for, the OTP, and whether it was verified. */
    private final Map<String, String[]> otps = new ConcurrentHashMap<>();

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
        actions.put("getTestDetail", this::testDetails);
        actions.put("getTestInstruction", this::testInstruction);
        actions.put("saveSubjectiveResponse", this::saveSubjective);
        actions.put("deleteSubjectiveResponse", this::deleteSubjective);
        actions.put("submitTest", this::submitTest);
        actions.put("getStudentProfile", this::profile);
        actions.put("getState", this::states);
        actions.put("getCity", this::cities);
        actions.put("checkMobileNo", this::checkMobileNo);
        actions.put("sendStudentMobileOTP", this::sendOtp);
        actions.put("verifyStudentMobileOTP", this::verifyOtp);
        actions.put("setPersonalInfo", this::updateProfile);
        actions.put("getBookmarkQuestions", this::bookmarks);
        actions.put("updateBookmark", this::updateBookmark);
        actions.put("getPackageDetail", this::packageList);
        actions.put("getProductDetail", this::productDetail);
        actions.put("getSpecificTestDetail", this::specificTestDetail);
        actions.put("liveSteamStartAndExpireDetail", this::liveStreamStatus);
        actions.put("getVideoDownloadLinks", this::videoDownloadLinks);
        actions.put("checkCoupon", this::checkCoupon);
        actions.put("savePackagePayment", this::savePackagePayment);
        actions.put("getReportsList", this::reportsList);
        actions.put("getQuestionReport", this::questionReport);
        actions.put("getAllSolutionService", this::solutions);
        actions.put("jsonForTestQuiz", this::testQuestions);
        actions.put("jsonForTestSolQuiz", this::poolSolutions);
        actions.put("insertFlag", this::insertFlag);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::service);
        server.createContext("/bucket/", this::bucket);
        server.createContext("/api/config/", this::configPage);
        server.createContext(VIDEO_PLAYER, this::videoPlayer);
        server.createContext(RECEIPT, this::receipt);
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

    /** Points the data set's live classes at the live stream's origin (LiveServer's url). */
    public void setLiveOrigin(String liveOrigin) {
        this.liveOrigin = liveOrigin;
    }

    /** When the backend last answered a call, for runs that wait for the app's calls to settle. */
    public long lastAnsweredAt() {
        return lastAnsweredAt;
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
        lastAnsweredAt = System.currentTimeMillis();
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

    // ---- profile and bookmarks ----

    /** The profile fields a student record keeps besides its name, email, mobile and course. */
    private static final String[] PROFILE_FIELDS = {"gender", "address", "countryId", "stateId", "cityId", "zipcode", "phone",
            "extra1", "extra2", "extra3", "extra4", "extra5", "extra6", "extra7", "dob"};

    private JsonObject profile(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        JsonObject student = request.student;
        JsonObject personal = new JsonObject();
        for (String key : PROFILE_FIELDS) {
            personal.addProperty(key, text(student, key));
        }
        for (String key : new String[]{"name", "mobile", "email", "enrollmentNo", "courseId"}) {
            personal.addProperty(key, text(student, key));
        }
        personal.addProperty("courseName", text(student, "course"));
        JsonObject country = find(countries(), "countryId", text(student, "countryId"));
        JsonObject state = country == null ? null : find(country.getAsJsonArray("states"), "stateId", text(student, "stateId"));
        JsonObject city = state == null ? null : find(state.getAsJsonArray("cities"), "cityId", text(student, "cityId"));
        personal.addProperty("countryName", country == null ? "" : text(country, "countryName"));
        personal.addProperty("stateName", state == null ? "" : text(state, "stateName"));
        personal.addProperty("cityName", city == null ? "" : text(city, "cityName"));

        JsonObject reply = success("Profile");
        reply.add("personalDetail", dataOf(personal));
        reply.add("courseDetail", dataOf(request.institute.get("courses")));
        reply.add("countryDetail", dataOf(names(countries(), "countryId", "countryName")));
        reply.add("stateDetail", dataOf(country == null ? null : names(country.getAsJsonArray("states"), "stateId", "stateName")));
        reply.add("cityDetail", dataOf(state == null ? null : names(state.getAsJsonArray("cities"), "cityId", "cityName")));
        reply.add("registration_fields", request.institute.get("registrationFields"));
        return reply;
    }

    private JsonObject states(Request request) {
        JsonObject country = find(countries(), "countryId", text(request.parameter, "countryId"));
        return list(country == null ? null : names(country.getAsJsonArray("states"), "stateId", "stateName"));
    }

    private JsonObject cities(Request request) {
        String stateId = text(request.parameter, "stateId");
        for (JsonElement country : countries()) {
            JsonObject state = find(country.getAsJsonObject().getAsJsonArray("states"), "stateId", stateId);
            if (state != null) {
                return list(names(state.getAsJsonArray("cities"), "cityId", "cityName"));
            }
        }
        return list(null);
    }

    /** A mobile number may be used when it has 10 digits and no other student has it. */
    private JsonObject checkMobileNo(Request request) {
        String mobile = text(request.parameter, "mobile").trim();
        if (!mobile.matches("[0-9]{10}")) {
            return error("1301", "Enter a valid 10 digit mobile number");
        }
        if (mobileTaken(mobile, text(request.parameter, "email"))) {
            return error("1302", "This mobile number is already registered with another account");
        }
        return success("Mobile number available");
    }

    private synchronized JsonObject sendOtp(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        String mobile = text(request.parameter, "mobile").trim();
        if (!mobile.matches("[0-9]{10}")) {
            return error("1301", "Enter a valid 10 digit mobile number");
        }
        // The OTP goes to the mobile number by SMS: here, the server's log.
        String otp = String.valueOf(1000 + new java.security.SecureRandom().nextInt(9000));
        otps.put(text(request.student, "email"), new String[]{mobile, otp, ""});
        System.out.println("[backend] SMS to " + mobile + ": your OTP is " + otp);
        return success("OTP sent");
    }

    private synchronized JsonObject verifyOtp(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        String[] sent = otps.get(text(request.student, "email"));
        if (sent == null || !sent[0].equals(text(request.parameter, "mobile").trim())) {
            return noRecord("No OTP was sent to this mobile number");
        }
        if (!sent[1].equals(text(request.parameter, "otp").trim())) {
            return error("1303", "Invalid OTP");
        }
        sent[2] = "verified";
        return success("OTP verified");
    }

    /** Stores the profile; a new mobile number needs the OTP verified for it when the institute asks for one. */
    private synchronized JsonObject updateProfile(Request request) {
        JsonObject student = request.student;
        JsonObject parameter = request.parameter;
        if (student == null) {
            return error("3013", "Invalid access token");
        }
        if (!text(parameter, "email").equalsIgnoreCase(text(student, "email"))) {
            return error("1304", "The email of the profile cannot be changed");
        }
        String mobile = text(parameter, "mobile").trim();
        if (text(parameter, "name").isBlank() || !mobile.matches("[0-9]{10}")) {
            return error("1305", "Name and a valid 10 digit mobile number are required");
        }
        if (!mobile.equals(text(student, "mobile"))) {
            if (mobileTaken(mobile, text(student, "email"))) {
                return error("1302", "This mobile number is already registered with another account");
            }
            String[] sent = otps.get(text(student, "email"));
            if (mobileVerified(request) && (sent == null || !sent[0].equals(mobile) || !sent[1].equals(text(parameter, "otp")) || sent[2].isEmpty())) {
                return error("1303", "Verify the new mobile number with its OTP");
            }
            otps.remove(text(student, "email"));
        }
        student.addProperty("name", text(parameter, "name").trim());
        student.addProperty("mobile", mobile);
        JsonObject course = find(request.institute.getAsJsonArray("courses"), "courseId", text(parameter, "courseId"));
        if (course != null) {
            student.addProperty("courseId", text(course, "courseId"));
            student.addProperty("course", text(course, "courseName"));
        }
        parameter.addProperty("countryId", text(parameter, "country"));
        parameter.addProperty("stateId", text(parameter, "state"));
        parameter.addProperty("cityId", text(parameter, "city"));
        parameter.addProperty("zipcode", text(parameter, "pincode"));
        for (String key : PROFILE_FIELDS) {
            student.addProperty(key, text(parameter, key).trim());
        }
        return success("Profile updated");
    }

    /**
     * The student's bookmarks, each a reference {TEST_ID, ATTEMPT_NUMBER, SERIAL_NO} kept under
     * "bookmarks"/studentId, joined with its question in "questionBank"/testId, or in the test's own
     * questions for a test the student has taken.
     */
    private JsonObject bookmarks(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        JsonArray details = new JsonArray();
        for (JsonElement each : bookmarksOf(request.student)) {
            JsonObject bookmark = each.getAsJsonObject();
            JsonObject test = data.getAsJsonObject("questionBank").getAsJsonObject(text(bookmark, "TEST_ID"));
            JsonObject question = test == null ? null : test.getAsJsonObject("questions").getAsJsonObject(text(bookmark, "SERIAL_NO"));
            if (test == null && test(text(bookmark, "TEST_ID")) != null) {
                // a question bookmarked in the solution viewer: its test's own questions
                test = test(text(bookmark, "TEST_ID"));
                JsonArray questions = questions(request, test);
                int serial = Integer.parseInt(text(bookmark, "SERIAL_NO"));
                question = serial >= 1 && serial <= questions.size() ? questions.get(serial - 1).getAsJsonObject() : null;
            }
            if (question == null) {
                continue;
            }
            JsonObject detail = new JsonObject();
            for (String key : BOOKMARK_FIELDS) {
                detail.addProperty(key, text(question, key));
                detail.addProperty(key + "_H", text(question, key + "_H"));
            }
            for (String key : new String[]{"TEST_ID", "ATTEMPT_NUMBER", "SERIAL_NO"}) {
                detail.addProperty(key, text(bookmark, key));
            }
            detail.addProperty("TEST_NAME", text(test, "testName"));
            detail.addProperty("QUESTION_TYPE", text(question, "QUESTION_TYPE"));
            details.add(detail);
        }
        if (details.isEmpty()) {
            return noRecord("No bookmarked questions");
        }
        JsonObject reply = success("Bookmarks");
        JsonObject payload = new JsonObject();
        payload.add("bookmarkDetail", details);
        reply.add("data", payload);
        return reply;
    }

    private static final String[] BOOKMARK_FIELDS = {"QUESTION_TEXT", "OPT1", "OPT2", "OPT3", "OPT4", "OPT5", "OPT6", "OPT7", "OPT8",
            "OPTB1", "OPTB2", "OPTB3", "OPTB4", "OPTB5", "OPTB6", "OPTB7", "OPTB8", "CORRECT_ANSWER", "SOLUTION", "EASSY_ID", "EASSY_DETAILS"};

    /** Sets the bookmarked serial numbers ("3#7") of one attempt of one test: the solution viewer and the bookmark screen send the whole set. */
    private synchronized JsonObject updateBookmark(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        String testId = text(request.parameter, "testId");
        String attempt = text(request.parameter, "attemptNumber");
        JsonArray kept = new JsonArray();
        for (JsonElement each : bookmarksOf(request.student)) {
            JsonObject bookmark = each.getAsJsonObject();
            if (!text(bookmark, "TEST_ID").equals(testId) || !text(bookmark, "ATTEMPT_NUMBER").equals(attempt)) {
                kept.add(bookmark);
            }
        }
        for (String serial : text(request.parameter, "bookmark").split("#")) {
            if (!serial.isBlank()) {
                JsonObject bookmark = new JsonObject();
                bookmark.addProperty("TEST_ID", testId);
                bookmark.addProperty("ATTEMPT_NUMBER", attempt);
                bookmark.addProperty("SERIAL_NO", serial.trim());
                kept.add(bookmark);
            }
        }
        data.getAsJsonObject("bookmarks").add(text(request.student, "studentId"), kept);
        return success("Bookmarks updated");
    }

    private JsonArray bookmarksOf(JsonObject student) {
        JsonArray bookmarks = data.getAsJsonObject("bookmarks").getAsJsonArray(text(student, "studentId"));
        return bookmarks == null ? new JsonArray() : bookmarks;
    }

    private JsonArray countries() {
        return data.getAsJsonArray("countries");
    }

    private boolean mobileTaken(String mobile, String email) {
        for (JsonElement each : students()) {
            JsonObject other = each.getAsJsonObject();
            if (text(other, "mobile").equals(mobile) && !text(other, "email").equalsIgnoreCase(email.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the institute's registration fields ask to verify a changed mobile number. */
    private static boolean mobileVerified(Request request) {
        for (JsonElement each : request.institute.getAsJsonArray("registrationFields")) {
            JsonObject field = each.getAsJsonObject();
            if (text(field, "actual_field").equals("mobile") && text(field, "verify_field").equals("1")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement each : list == null ? new JsonArray() : list) {
            if (text(each.getAsJsonObject(), key).equals(value)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id and name of each entry, without what it nests. */
    private static JsonArray names(JsonArray list, String id, String name) {
        JsonArray names = new JsonArray();
        for (JsonElement each : list) {
            JsonObject entry = new JsonObject();
            entry.addProperty(id, text(each.getAsJsonObject(), id));
            entry.addProperty(name, text(each.getAsJsonObject(), name));
            names.add(entry);
        }
        return names;
    }

    private static JsonObject dataOf(JsonElement value) {
        JsonObject detail = new JsonObject();
        detail.add("data", value);
        return detail;
    }

    private static JsonObject list(JsonArray entries) {
        if (entries == null || entries.isEmpty()) {
            return noRecord("No record found");
        }
        JsonObject reply = success("List");
        reply.add("data", entries);
        return reply;
    }

    // ---- packages, product page, content and checkout ----

    /** The server page that plays a Vimeo link (the app's vimeoPlayerLink setting points here). */
    public static final String VIDEO_PLAYER = "/api/v1/src/controller/videoplay.php";

    /** Where a bought package's receipt is, by payment id. */
    public static final String RECEIPT = "/receipt/";

    private JsonArray packages() {
        return data.getAsJsonArray("packages");
    }

    private JsonObject findPackage(String packageId) {
        for (JsonElement each : packages()) {
            if (text(each.getAsJsonObject(), "packageId").equals(packageId)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject purchase(JsonObject pack, JsonObject student) {
        for (JsonElement each : pack.getAsJsonArray("purchases")) {
            if (student != null && text(each.getAsJsonObject(), "email").equals(text(student, "email"))) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject packageList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement each : packages()) {
            JsonObject pack = each.getAsJsonObject().deepCopy();
            JsonObject purchase = purchase(pack, request.student);
            pack.remove("purchases");
            pack.remove("product");
            pack.addProperty("taxableValue", text(pack, "packageCost"));
            pack.addProperty("packagePercentage", discountPercent(pack));
            pack.addProperty("status", purchase == null ? "unsold" : "sold");
            pack.addProperty("receiptUrl", purchase == null ? "" : url() + RECEIPT + text(purchase, "paymentId"));
            list.add(pack);
        }
        JsonObject reply = success("Packages");
        reply.addProperty("showPackage", text(config(request), "showPackage"));
        reply.add("data", list);
        return reply;
    }

    private static String discountPercent(JsonObject pack) {
        long mrp = Long.parseLong(text(pack, "packageMRP"));
        long cost = Long.parseLong(text(pack, "packageCost"));
        return String.valueOf(mrp == 0 ? 0 : Math.round((mrp - cost) * 100.0 / mrp));
    }

    /**
     * The package's content, with counts per type, each live class's state as of now, and the
     * links to the files left out unless the student has bought the package.
     */
    private JsonObject productDetail(Request request) {
        JsonObject pack = findPackage(text(request.parameter, "productId"));
        if (pack == null || !pack.has("product")) {
            return error("1301", "This product is not available");
        }
        boolean bought = purchase(pack, request.student) != null;
        JsonObject product = pack.getAsJsonObject("product").deepCopy();
        Map<String, Integer> counts = new java.util.HashMap<>();
        forEachContent(product, content -> {
            String type = text(content, "type");
            counts.merge(type, 1, Integer::sum);
            if (type.equals("liveStream")) {
                liveState(content);
            }
            if (!bought) {
                content.addProperty("path", "");
                content.addProperty("content", "");
                content.remove("vodUrl");
                content.remove("streamLinkDirect");
            }
        });
        product.addProperty("totalTest", String.valueOf(counts.getOrDefault("test", 0)));
        product.addProperty("totalPdf", String.valueOf(counts.getOrDefault("pdf", 0)));
        product.addProperty("totalVideo", String.valueOf(counts.getOrDefault("video", 0)));
        product.addProperty("totalLiveStream", String.valueOf(counts.getOrDefault("liveStream", 0)));
        JsonObject reply = success("Product detail");
        reply.add("data", product);
        return reply;
    }

    private static void forEachContent(JsonElement node, java.util.function.Consumer<JsonObject> action) {
        if (node.isJsonArray()) {
            for (JsonElement each : node.getAsJsonArray()) {
                forEachContent(each, action);
            }
        } else if (node.isJsonObject()) {
            JsonObject object = node.getAsJsonObject();
            if (object.has("contentId")) {
                action.accept(object);
            }
            for (String key : new String[]{"subject", "topic", "concept", "content"}) {
                if (object.has(key) && !object.has("contentId")) {
                    forEachContent(object.get(key), action);
                }
            }
        }
    }

    private JsonObject liveStream(String streamCode) {
        for (JsonElement each : data.getAsJsonArray("liveStreams")) {
            if (text(each.getAsJsonObject(), "streamCode").equals(streamCode)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** Status "0": not started yet, "2": live now, "1": over (its recording in vodUrl). */
    private void liveState(JsonObject content) {
        JsonObject stream = liveStream(text(content, "streamCode"));
        java.time.Instant now = java.time.Instant.now();
        if (now.isBefore(java.time.Instant.parse(text(stream, "start")))) {
            content.addProperty("status", "0");
            content.addProperty("message", "This live class starts at " + text(stream, "start"));
        } else if (now.isBefore(java.time.Instant.parse(text(stream, "end")))) {
            content.addProperty("status", "2");
            content.addProperty("message", "This live class is on now");
            content.addProperty("streamLinkDirect", text(stream, "streamLink").replace("{LIVE}", liveOrigin));
        } else {
            content.addProperty("status", "1");
            content.addProperty("message", "This live class is over");
            content.addProperty("vodUrl", text(stream, "vodUrl").replace("{BASE}", url()));
        }
    }

    private JsonObject liveStreamStatus(Request request) {
        if (liveStream(text(request.parameter, "streamId")) == null) {
            return error("1302", "Unknown live class");
        }
        JsonObject content = new JsonObject();
        content.addProperty("streamCode", text(request.parameter, "streamId"));
        liveState(content);
        JsonObject reply = success(text(content, "message"));
        reply.addProperty("status", text(content, "status"));
        reply.addProperty("message", text(content, "message"));
        return reply;
    }

    private JsonArray videoFiles(String videoLink) {
        JsonObject links = data.getAsJsonObject("videoLinks");
        return links.has(videoLink) ? links.getAsJsonArray(videoLink) : null;
    }

    /** The downloadable versions of a video link, with their qualities and sizes. */
    private JsonObject videoDownloadLinks(Request request) {
        JsonArray files = videoFiles(text(request.parameter, "videoLink"));
        if (files == null) {
            return error("1304", "This video cannot be downloaded");
        }
        JsonArray list = new JsonArray();
        for (JsonElement each : files) {
            String path = text(each.getAsJsonObject(), "path");
            JsonObject link = new JsonObject();
            link.addProperty("quality", text(each.getAsJsonObject(), "quality"));
            link.addProperty("link", url() + "/bucket/" + path);
            try (InputStream in = Backend.class.getResourceAsStream("/stubs/bucket/" + path)) {
                link.addProperty("size", (in.readAllBytes().length + 1023) / 1024 + " KB");
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            list.add(link);
        }
        JsonObject reply = success("Video links");
        reply.add("data", list);
        return reply;
    }

    /** Plays a video link: sends the player to its best file in the bucket. */
    private void videoPlayer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String link = query == null || !query.startsWith("videourl=") ? ""
                : java.net.URLDecoder.decode(query.substring("videourl=".length()), StandardCharsets.UTF_8);
        JsonArray files = videoFiles(link);
        if (files == null) {
            send(exchange, 404, "text/plain", "Unknown video".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", url() + "/bucket/" + text(files.get(0).getAsJsonObject(), "path"));
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private void receipt(HttpExchange exchange) throws IOException {
        String paymentId = exchange.getRequestURI().getPath().substring(RECEIPT.length());
        for (JsonElement each : packages()) {
            for (JsonElement bought : each.getAsJsonObject().getAsJsonArray("purchases")) {
                if (text(bought.getAsJsonObject(), "paymentId").equals(paymentId)) {
                    String html = "<html><body><h1>Receipt</h1><p>" + text(each.getAsJsonObject(), "packageName")
                            + "</p><p>Paid: " + text(bought.getAsJsonObject(), "amount") + "</p><p>Payment: " + paymentId
                            + "</p><p>Student: " + text(bought.getAsJsonObject(), "email") + "</p></body></html>";
                    send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The coupon's discount on the package's cost, or null when it doesn't apply to the package. */
    private JsonObject coupon(String code, JsonObject pack) {
        for (JsonElement each : data.getAsJsonArray("coupons")) {
            JsonObject coupon = each.getAsJsonObject();
            JsonArray only = coupon.getAsJsonArray("packages");
            if (text(coupon, "code").equalsIgnoreCase(code)
                    && (only.size() == 0 || only.contains(pack.get("packageId")))) {
                return coupon;
            }
        }
        return null;
    }

    private static long discount(JsonObject coupon, JsonObject pack) {
        return coupon == null ? 0 : Math.round(Long.parseLong(text(pack, "packageCost")) * coupon.get("percent").getAsInt() / 100.0);
    }

    private JsonObject checkCoupon(Request request) {
        JsonObject pack = findPackage(text(request.parameter, "packageId"));
        JsonObject coupon = pack == null ? null : coupon(text(request.parameter, "couponCode"), pack);
        if (coupon == null) {
            return error("1305", "Invalid coupon code");
        }
        JsonObject reply = success("Coupon applied: " + coupon.get("percent").getAsInt() + "% off");
        reply.addProperty("discount", String.valueOf(discount(coupon, pack)));
        return reply;
    }

    /** Records a payment the gateway made, once the amount is the package's price after coupon and tax. */
    private synchronized JsonObject savePackagePayment(Request request) {
        if (request.student == null) {
            return error("3013", "Invalid access token");
        }
        JsonObject pack = findPackage(text(request.parameter, "packageId"));
        if (pack == null) {
            return error("1301", "This product is not available");
        }
        if (purchase(pack, request.student) != null) {
            return error("1306", "You have already bought this package");
        }
        String code = text(request.parameter, "couponCode");
        JsonObject coupon = code.isEmpty() ? null : coupon(code, pack);
        long taxable = Long.parseLong(text(pack, "packageCost")) - discount(coupon, pack);
        long tax = "1".equals(text(pack, "istaxable")) ? Math.round(taxable * Double.parseDouble(text(pack, "tax")) / 100) : 0;
        String paymentId = text(request.parameter, "paymentId");
        if (paymentId.isEmpty() || (!code.isEmpty() && coupon == null)
                || !String.valueOf(taxable + tax).equals(text(request.parameter, "amount"))) {
            return error("1307", "The payment does not match this package's price");
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("email", text(request.student, "email"));
        purchase.addProperty("paymentId", paymentId);
        purchase.addProperty("amount", String.valueOf(taxable + tax));
        pack.getAsJsonArray("purchases").add(purchase);
        return success("Payment successful. " + text(pack, "packageName") + " is now yours.");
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

    // ---- reports and solutions ----

    /** "r" (right), "w" (wrong) or "l" (left) for a response as the app sends it. */
    static String questionStatus(JsonObject question, String response) {
        String given = response == null ? "" : response.trim();
        // a subjective answer ("s" typed, "i" attached) is the teacher's to mark, not scored here
        if (given.isEmpty() || text(question, "QUESTION_TYPE").equals("10")) {
            return "l";
        }
        String correct = text(question, "CORRECT_ANSWER").trim();
        switch (text(question, "QUESTION_TYPE")) {
            case "5": case "4": case "3":
                return answerSet(given).equals(answerSet(correct)) ? "r" : "w";
            default:
                return given.equalsIgnoreCase(correct) || sameNumber(given, correct) ? "r" : "w";
        }
    }

    /** Whether two answers are the same number ("15.0" and "15"); false where either is no number. */
    private static boolean sameNumber(String given, String correct) {
        try {
            return new java.math.BigDecimal(given).compareTo(new java.math.BigDecimal(correct)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The items of a multiple response or match answer ("a,c" or "a-q,b-r"), in any order. */
    private static java.util.Set<String> answerSet(String answer) {
        java.util.Set<String> items = new java.util.TreeSet<>();
        for (String item : answer.toLowerCase().split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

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
        List<String> bookmarked = new ArrayList<>();
        for (JsonElement each : bookmarksOf(request.student)) {
            JsonObject bookmark = each.getAsJsonObject();
            if (text(bookmark, "TEST_ID").equals(text(attempt, "testId")) && text(bookmark, "ATTEMPT_NUMBER").equals(text(attempt, "attemptNumber"))) {
                bookmarked.add(text(bookmark, "SERIAL_NO"));
            }
        }
        bookmarks.addProperty("bookmark", String.join("#", bookmarked));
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

    // ---- taking a test ----
    // Tests are the data set's "tests"; each submitted attempt is appended to its "attempts"
    // ({email, testId, attemptNumber, responses, timeTaken, reviewMarks, subjective, score,
    // submittedAt}). A student's attempt is in progress from the first question load until it is
    // submitted; subjective answers sent during it are kept until then.

    private final Map<String, JsonObject> subjectiveAnswers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> startedAttempts = new ConcurrentHashMap<>();

    private static int allowedAttempts(JsonObject test) {
        return "1".equals(text(test, "isMultiAttempt")) ? Integer.parseInt(text(test, "allowedCount")) : 1;
    }

    /**
     * The test as this student sees it: "upcoming" or "completed" as the data set sets it; an
     * "active" one "start", "incomplete" or, with no attempt left, "completed".
     */
    private JsonObject studentTest(JsonObject test, Request request) {
        JsonObject student = request.student;
        int attempted = attempts(student, text(test, "testId")).size();
        String status = text(test, "status");
        if (status.equals("active")) {
            status = attempted >= allowedAttempts(test) ? "completed"
                    : startedAttempts.containsKey(attemptKey(student, text(test, "testId"), attempted + 1)) ? "incomplete" : "start";
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"testId", "testName", "testType", "testcategory", "startDate", "duration", "publish", "isMultiAttempt", "allowedCount", "randomSequence"}) {
            detail.add(key, test.get(key));
        }
        detail.addProperty("totalQuestion", String.valueOf(questions(request, test).size()));
        detail.addProperty("status", status);
        detail.addProperty("attemptedCount", String.valueOf(attempted));
        detail.addProperty("message", status.equals("completed") ? "You have used all " + allowedAttempts(test) + " attempts of this test"
                : status.equals("upcoming") ? "This test starts on " + text(test, "startDate") : "");
        return detail;
    }

    private static String attemptKey(JsonObject student, String testId, int attemptNumber) {
        return text(student, "email") + "|" + testId + "|" + attemptNumber;
    }

    private static JsonObject signInFirst() {
        return error("1300", "Please sign in");
    }

    private JsonObject testDetails(Request request) {
        if (request.student == null) return signInFirst();
        JsonArray list = new JsonArray();
        for (JsonElement each : tests()) {
            list.add(studentTest(each.getAsJsonObject(), request));
        }
        JsonObject reply = success("Tests");
        reply.add("data", list);
        return reply;
    }

    private JsonObject specificTestDetail(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject reply = success("Test");
        reply.add("data", studentTest(test, request));
        return reply;
    }

    /** The test's settings and instructions; refused when the test can't be taken now. */
    private JsonObject testInstruction(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject detail = studentTest(test, request);
        if (!"1".equals(text(test, "publish"))) return error("1301", "Test is not published by admin");
        if (text(detail, "status").equals("completed") || text(detail, "status").equals("upcoming")) {
            return error("1302", text(detail, "message"));
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("showMarks", text(test, "showMarks"));
        setting.addProperty("settingConfig", text(test, "settingConfig"));
        JsonObject instruction = new JsonObject();
        instruction.addProperty("template", text(test, "template"));
        instruction.addProperty("instructions", text(test, "instructions"));
        JsonObject information = new JsonObject();
        information.addProperty("testFlag", text(test, "testFlag"));
        information.addProperty("attemptNumber", String.valueOf(Integer.parseInt(text(detail, "attemptedCount")) + 1));
        JsonObject reply = success("Instructions");
        reply.add("testSetting", part(setting));
        reply.add("instruction", part(instruction));
        reply.add("testInformation", part(information));
        return reply;
    }

    /** A pool test's questions, "data" being a string of their JSON array; language "2" gives the regional text where there is one. */
    private JsonObject quizQuestions(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null || !test.has("questions")) return noRecord("No questions for this test");
        boolean regional = "2".equals(text(request.parameter, "language"));
        JsonArray questions = new JsonArray();
        for (JsonElement each : test.getAsJsonArray("questions")) {
            JsonObject question = new JsonObject();
            for (Map.Entry<String, JsonElement> field : each.getAsJsonObject().entrySet()) {
                String key = field.getKey();
                if (key.endsWith("_H") || key.equals("SOLUTION") || key.equals("VIDEO_LINK_APP")) continue;
                JsonElement value = regional && each.getAsJsonObject().has(key + "_H") ? each.getAsJsonObject().get(key + "_H") : field.getValue();
                question.add(key, value);
            }
            questions.add(question);
        }
        if (!regional && !text(request.parameter, "attemptNumber").isEmpty()) {
            startedAttempts.put(attemptKey(request.student, text(test, "testId"), Integer.parseInt(text(request.parameter, "attemptNumber"))), true);
        }
        JsonObject reply = success("Questions");
        reply.addProperty("data", questions.toString());
        return reply;
    }

    private String subjectiveKey(Request request) {
        return attemptKey(request.student, text(request.parameter, "testId"), Integer.parseInt(text(request.parameter, "currentAttemptCount")))
                + "|" + text(request.parameter, "serialNo");
    }

    /** Stores an attached answer file in the bucket, as the solutions show it. */
    private JsonObject saveSubjective(Request request) {
        if (request.student == null) return signInFirst();
        String fileName = text(request.parameter, "imageFileName");
        byte[] file;
        try {
            file = Base64.getDecoder().decode(text(request.parameter, "imageFile"));
        } catch (IllegalArgumentException e) {
            return error("1303", "The file is not readable");
        }
        if (test(text(request.parameter, "testId")) == null || file.length == 0 || fileName.isEmpty()) {
            return error("1303", "A test, a question and a file are required");
        }
        String path = text(config(request), "clientId") + "/subjective/" + text(request.student, "studentId") + "_"
                + decode(text(request.parameter, "testId")) + "_" + text(request.parameter, "currentAttemptCount") + "_"
                + text(request.parameter, "serialNo") + "_" + fileName;
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "{BASE}/bucket/" + path);
        answer.addProperty("file_type", fileName.toLowerCase().endsWith(".pdf") ? "pdf" : "image");
        answer.addProperty("path", path);
        JsonObject old = subjectiveAnswers.put(subjectiveKey(request), answer);
        if (old != null) uploads.remove(text(old, "path"));
        uploads.put(path, file);
        return success("Answer saved");
    }

    private JsonObject deleteSubjective(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject old = subjectiveAnswers.remove(subjectiveKey(request));
        if (old != null) uploads.remove(text(old, "path"));
        return success("Answer removed");
    }

    /** Scores the answer sheet with each question's marks and records the attempt. */
    private synchronized JsonObject submitTest(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject detail = studentTest(test, request);
        if (!text(detail, "status").equals("start") && !text(detail, "status").equals("incomplete")) {
            return error("1302", text(detail, "message").isEmpty() ? "This test can't be submitted now" : text(detail, "message"));
        }
        int attemptNumber = Integer.parseInt(text(detail, "attemptedCount")) + 1;
        if (!String.valueOf(attemptNumber).equals(text(request.parameter, "attemptNumber"))) {
            return error("1304", "This attempt was already submitted");
        }
        Map<String, JsonObject> given = new java.util.HashMap<>();
        for (JsonElement each : request.parameter.getAsJsonArray("answers")) {
            given.put(text(each.getAsJsonObject(), "qnId"), each.getAsJsonObject());
        }
        JsonArray responses = new JsonArray(), timeTaken = new JsonArray(), reviewMarks = new JsonArray();
        JsonObject subjective = new JsonObject();
        double score = 0, total = 0;
        for (JsonElement each : questions(request, test)) {
            JsonObject question = each.getAsJsonObject();
            JsonObject answer = given.getOrDefault(text(question, "QN_ID"), new JsonObject());
            String response = text(answer, "response");
            responses.add(response);
            timeTaken.add(text(answer, "timeTaken").isEmpty() ? "0" : text(answer, "timeTaken"));
            reviewMarks.add(text(answer, "reviewMark"));
            String status = questionStatus(question, response);
            total += Double.parseDouble(text(question, "RIGHT_MARKS"));
            if (status.equals("r")) score += Double.parseDouble(text(question, "RIGHT_MARKS"));
            if (status.equals("w")) score -= Math.abs(Double.parseDouble(text(question, "WRONG_MARKS")));
            String key = attemptKey(request.student, text(test, "testId"), attemptNumber) + "|" + text(question, "SERIAL_NO");
            JsonObject file = subjectiveAnswers.remove(key);
            if (file != null) {
                subjective.add("s" + text(question, "SERIAL_NO"), file);
            } else if (!text(answer, "subjective").isEmpty()) {
                JsonObject typed = new JsonObject();
                typed.addProperty("response", decode(text(answer, "subjective")));
                typed.addProperty("file_type", "text");
                subjective.add("s" + text(question, "SERIAL_NO"), typed);
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("email", text(request.student, "email"));
        attempt.addProperty("testId", text(test, "testId"));
        attempt.addProperty("attemptNumber", String.valueOf(attemptNumber));
        attempt.add("responses", responses);
        attempt.add("timeTaken", timeTaken);
        attempt.add("reviewMarks", reviewMarks);
        attempt.add("subjective", subjective);
        attempt.addProperty("score", marks(score));
        attempt.addProperty("submittedAt", java.time.Instant.now().toString());
        if (!data.has("attempts")) data.add("attempts", new JsonArray());
        data.getAsJsonArray("attempts").add(attempt);
        startedAttempts.remove(attemptKey(request.student, text(test, "testId"), attemptNumber));
        JsonObject reply = success("Test submitted. You scored " + marks(score) + " of " + marks(total) + ".");
        reply.addProperty("score", marks(score));
        reply.addProperty("totalMarks", marks(total));
        return reply;
    }

    private static String marks(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The questions of a test: those of a recorded attempt for its solutions, else to take it. */
    private JsonObject testQuestions(Request request) {
        return attempt(request) != null ? poolQuestions(request) : quizQuestions(request);
    }

    // ---- the file bucket ----

    private void bucket(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/bucket/".length());
        byte[] file = uploads.get(path);
        if (file == null && !path.contains("..")) {
            java.net.URL resource = Backend.class.getResource("/stubs/bucket/" + path);
            // a folder's resource is its listing: a path that names no file is not found
            if (resource != null && !new java.io.File(java.net.URI.create(resource.toString())).isDirectory()) {
                try (InputStream in = resource.openStream()) {
                    file = in.readAllBytes();
                }
            }
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (range != null && range.matches("bytes=\\d+-")) {
            // a resumed download: the rest of the file from the given offset
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= file.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(exchange, 416, "text/plain", new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                send(exchange, 206, contentType(path), java.util.Arrays.copyOfRange(file, from, file.length));
            }
        } else {
            send(exchange, 200, contentType(path), file);
        }
    }

    /** The institute's pages the app loads from its base URL: the calculator. */
    private void configPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try (InputStream in = path.contains("..") ? null : Backend.class.getResourceAsStream("/stubs/" + path)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", in.readAllBytes());
            }
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".mp4")) return "video/mp4";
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
