/*
 * Answers the app's HTTP calls inside the test process, where handle routes each request by its
 * path prefix to the core, logistics or geocoding handler while holding the instance's lock.
 * Registration, login, password reset, certification and uploads all work on the same in-memory
 * maps, so an account exists only after checkCode and then regist on the same running instance,
 * and it is gone once the process ends. Tests read what the app sent back through lastCode,
 * getCertification and getOnline instead of through a real SMS or back office.
 */
package stubserver;

import com.branoro.annto.tools.PasswordUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the three servers the app talks to, on 127.0.0.1 at the port of the app's setting
 * (src/main/assets/server.properties, read from the working folder, the project's root):
 * the core server under /ws (version check, module list, downloads of module bundles and the APK,
 * head icon uploads),
 * the logistics server under /annto (/api/v2/...: SMS codes, registration, login, password reset,
 * online state, locations, the two certification posts, data lists, pay user id) and Baidu's
 * reverse geocoding under /baidu. State is kept in memory; lists come from stubs/data, read from
 * the class path under /stubdata/. SMS messages (codes, reset passwords) go to standard output.
 */
public class StubServer implements HttpHandler {

    private static StubServer sInstance;

    private final Random mRandom = new Random();
    private final JsonObject mCore = readJson("core.json").getAsJsonObject();
    /** mobile -> {checkCodeId, code} of the last code sent */
    private final Map<String, String[]> mCodes = new HashMap<String, String[]>();
    /** ztbAccount -> account */
    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    /** ztbAccountId -> last online report */
    private final Map<String, Map<String, String>> mOnline = new HashMap<String, Map<String, String>>();
    private final List<JsonElement> mLocations = new ArrayList<JsonElement>();
    /** ztbAccount -> last certification form */
    private final Map<String, Map<String, String>> mCertifications = new HashMap<String, Map<String, String>>();
    /** download path -> uploaded file */
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();

    private static class Account {
        String ztbAccountId;
        String ztbAccount;
        String password;
        String role;
        String companyName;
        String identifyStatus = "0";
        String payUserId;
    }

    /**
     * Starts the server once; later calls return the running instance.
     */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                StubServer stub = new StubServer();
                Properties setting = new Properties();
                InputStream in = new FileInputStream("src/main/assets/server.properties");
                setting.load(in);
                in.close();
                int port = new java.net.URL(setting.getProperty("base_annto")).getPort();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", stub);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                sInstance = stub;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** The last SMS code sent to a mobile, or null. */
    public synchronized String lastCode(String mobile) {
        String[] code = mCodes.get(mobile);
        return code == null ? null : code[1];
    }

    public synchronized Map<String, String> getCertification(String ztbAccount) {
        return mCertifications.get(ztbAccount);
    }

    public synchronized Map<String, String> getOnline(String ztbAccountId) {
        return mOnline.get(ztbAccountId);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith("/ws/download/")) {
                    download(ex, path.substring("/ws/download/".length()));
                } else if (path.equals("/ws/user/uploadHeadIcon")) {
                    sendJson(ex, upload(ex.getRequestHeaders().getFirst("username"),
                            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type")),
                            "http://" + ex.getRequestHeaders().getFirst("Host")));
                } else if (path.startsWith("/ws/")) {
                    sendJson(ex, core(path.substring(3), q));
                } else if (path.startsWith("/annto/api/v2/")) {
                    sendJson(ex, annto(path.substring(13), q, body, ex.getRequestHeaders().getFirst("Content-Type")));
                } else if (path.startsWith("/baidu/geocoder/v2")) {
                    sendJson(ex, geocoder(q));
                } else {
                    send(ex, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- core server (/ws)

    private JsonObject core(String path, Map<String, String> q) {
        JsonObject r = new JsonObject();
        JsonElement content = null;
        if (!mCore.get("appKey").getAsString().equals(q.get("appKey"))) {
            r.addProperty("errorCode", "APPKEY_INVALID");
        } else if (path.equals("/app/version")) {
            content = mCore.getAsJsonObject("versions").get(q.get("packageName"));
            r.addProperty("errorCode", content == null ? "VERSION_NOT_FOUND" : "");
        } else if (path.equals("/app/modules")) {
            // The module list of the service number for the user's role.
            content = mCore.getAsJsonObject("apps").get(q.get("uid"));
            r.addProperty("errorCode", content == null ? "APP_NOT_FOUND" : "");
        } else {
            r.addProperty("errorCode", "NOT_FOUND");
        }
        r.addProperty("result", content != null);
        r.addProperty("msgCode", "");
        r.add("content", content);
        return r;
    }

    /**
     * Keeps the file part "userfile" of a registered account's upload; the answer's content is the
     * URL that serves it.
     */
    private JsonObject upload(String username, Map<String, String> form, String host) {
        JsonObject r = new JsonObject();
        String file = form.get("userfile");
        String errorCode = !mAccounts.containsKey(username) ? "USER_NOT_FOUND" : file == null ? "FILE_MISSING" : "";
        if (errorCode.isEmpty()) {
            String name = "heads/" + username + "-" + (mUploads.size() + 1) + ".jpg";
            mUploads.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
            r.addProperty("content", host + "/ws/download/" + name);
        }
        r.addProperty("result", errorCode.isEmpty());
        r.addProperty("errorCode", errorCode);
        r.addProperty("msgCode", "");
        return r;
    }

    /**
     * Uploaded files by their path; modules/<identifier>.zip is zipped from
     * /stubdata/modules/<identifier>/index.html; other bundles are files under /stubdata/download/.
     */
    private void download(HttpExchange ex, String bundle) throws IOException {
        byte[] data;
        if (mUploads.containsKey(bundle)) {
            data = mUploads.get(bundle);
        } else if (bundle.startsWith("modules/") && bundle.endsWith(".zip")) {
            byte[] page = readResource("modules/" + bundle.substring(8, bundle.length() - 4) + "/index.html");
            data = page == null ? null : zip("index.html", page);
        } else {
            data = bundle.contains("..") ? null : readResource("download/" + bundle);
        }
        if (data == null) {
            send(ex, 404, "text/plain", bundle.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    // ---------------------------------------------------------------- logistics server (/annto)

    private JsonObject annto(String path, Map<String, String> q, byte[] body, String contentType) {
        if (path.equals("/core/checkCode")) {
            return checkCode(q.get("mobile"));
        } else if (path.equals("/core/regist")) {
            return regist(q);
        } else if (path.equals("/core/login")) {
            return login(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (path.equals("/core/findPass")) {
            return findPass(q);
        } else if (path.equals("/core/online")) {
            if (accountById(q.get("ztbAccountId")) == null) {
                return result(false, "账号不存在");
            }
            mOnline.put(q.get("ztbAccountId"), q);
            return result(true, "");
        } else if (path.equals("/core/companyIdentify") || path.equals("/core/driverIdentify")) {
            return identify(parseMultipart(body, contentType), path.equals("/core/driverIdentify"));
        } else if (path.equals("/data/getCarInfoList")) {
            return list("carInfo.json");
        } else if (path.equals("/data/getCarTypeList")) {
            return list("carType.json");
        } else if (path.equals("/data/getGoodsTypeList")) {
            return list("goodsType.json");
        } else if (path.equals("/data/getProvinceCities")) {
            return list("provinceCities.json");
        } else if (path.equals("/data/updateUserLocation")) {
            mLocations.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
            return result(true, "");
        } else if (path.equals("/order/getPayUserId")) {
            Account account = mAccounts.get(q.get("ztbAccount"));
            JsonObject r = result(account != null, account != null ? "" : "账号不存在");
            r.addProperty("userId", account != null ? account.payUserId : null);
            return r;
        }
        return result(false, "接口不存在");
    }

    private JsonObject checkCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result(false, "手机号码不正确");
        }
        String[] code = {UUID.randomUUID().toString(), String.format("%06d", mRandom.nextInt(1000000))};
        mCodes.put(mobile, code);
        System.out.println("[StubServer] SMS to " + mobile + ": 验证码 " + code[1]);
        JsonObject data = new JsonObject();
        data.addProperty("checkCodeId", code[0]);
        JsonObject r = result(true, "");
        r.add("data", data);
        return r;
    }

    /**
     * Refusal message when the code or the digest does not hold, else null. The digest is
     * PasswordUtils.encrypt of "checkCodeId=<id>ztbAccount=<mobile>checkCode=<code>" (empty parts
     * left out) followed by random.
     */
    private String checkCodeAndSign(Map<String, String> q) {
        String account = q.get("ztbAccount");
        String[] code = mCodes.get(account);
        if (code == null || !code[0].equals(q.get("checkCodeId")) || !code[1].equals(q.get("checkCode"))) {
            return "验证码错误";
        }
        StringBuilder src = new StringBuilder();
        for (String key : new String[]{"checkCodeId", "ztbAccount", "checkCode"}) {
            if (q.get(key) != null && q.get(key).length() > 0) {
                src.append(key).append('=').append(q.get(key));
            }
        }
        src.append(q.get("random"));
        if (q.get("random") == null || !PasswordUtils.encrypt(src.toString()).equals(q.get("signSrc"))) {
            return "签名错误";
        }
        return null;
    }

    private JsonObject regist(Map<String, String> q) {
        String error = checkCodeAndSign(q);
        if (error == null && mAccounts.containsKey(q.get("ztbAccount"))) {
            error = "该手机号已注册";
        } else if (error == null && (isEmpty(q.get("password")) || isEmpty(q.get("role")))) {
            error = "参数错误";
        }
        if (error != null) {
            return result(false, error);
        }
        mCodes.remove(q.get("ztbAccount"));
        Account account = new Account();
        account.ztbAccountId = String.valueOf(10000 + mAccounts.size());
        account.ztbAccount = q.get("ztbAccount");
        account.password = q.get("password");
        account.role = q.get("role");
        account.companyName = q.get("companyName");
        account.payUserId = "PAY" + account.ztbAccountId;
        mAccounts.put(account.ztbAccount, account);
        return result(true, "注册成功");
    }

    private JsonObject login(JsonObject request) {
        Account account = mAccounts.get(string(request, "ztbAccount"));
        if (account == null || !account.password.equals(string(request, "password"))) {
            return result(false, "账号或密码错误");
        }
        // from 0 is the driver app, 1 the shipper app; each takes only its own role's accounts.
        String from = string(request, "from");
        if (("0".equals(from) && !"annto_driver_role_id".equals(account.role))
                || ("1".equals(from) && !"annto_shipper_role_id".equals(account.role))) {
            return result(false, "账号角色不符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ztbAccountId", account.ztbAccountId);
        data.addProperty("ztbAccount", account.ztbAccount);
        data.addProperty("role", account.role);
        data.addProperty("identifyStatus", account.identifyStatus);
        JsonObject r = result(true, "登录成功");
        r.add("data", data);
        return r;
    }

    /** A new six-digit password is set and sent by SMS. */
    private JsonObject findPass(Map<String, String> q) {
        String error = checkCodeAndSign(q);
        Account account = mAccounts.get(q.get("ztbAccount"));
        if (error == null && account == null) {
            error = "该手机号未注册";
        }
        if (error != null) {
            return result(false, error);
        }
        mCodes.remove(account.ztbAccount);
        String password = String.format("%06d", mRandom.nextInt(1000000));
        account.password = PasswordUtils.encrypt(account.ztbAccount, password);
        System.out.println("[StubServer] SMS to " + account.ztbAccount + ": 新密码 " + password);
        return result(true, "新密码已发送");
    }

    private JsonObject identify(Map<String, String> form, boolean driver) {
        Account account = mAccounts.get(form.get("ztbAccount"));
        if (account == null || !account.ztbAccountId.equals(form.get("ztbAccountId"))) {
            return result(false, "账号不存在");
        }
        String[] required = driver ? new String[]{"driverName", "idcardNo"} : new String[]{"companyName", "idcardNo", "identifyType"};
        for (String key : required) {
            if (isEmpty(form.get(key))) {
                return result(false, "参数错误: " + key);
            }
        }
        mCertifications.put(account.ztbAccount, form);
        account.identifyStatus = "1"; // 已提交，待审核
        if (!driver) {
            account.companyName = form.get("companyName");
        }
        return result(true, "提交成功");
    }

    private JsonObject list(String file) {
        JsonObject r = result(true, "");
        r.add("data", readJson(file));
        return r;
    }

    private Account accountById(String ztbAccountId) {
        for (Account account : mAccounts.values()) {
            if (account.ztbAccountId.equals(ztbAccountId)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("msg", msg);
        return r;
    }

    // ---------------------------------------------------------------- Baidu (/baidu)

    /** The nearest place of places.json to location "lat,lng". */
    private JsonObject geocoder(Map<String, String> q) {
        JsonObject r = new JsonObject();
        String[] location = q.get("location") == null ? new String[0] : q.get("location").split(",");
        // Any ak that is not empty is accepted here, while Baidu checks the key itself and refuses
        // one it does not know.
        if (isEmpty(q.get("ak"))) {
            r.addProperty("status", 101);
            r.addProperty("message", "AK参数不存在");
            return r;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
        } catch (RuntimeException e) {
            r.addProperty("status", 2);
            r.addProperty("message", "参数错误");
            return r;
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        // Any point resolves to the entry of the fixed places.json list that lies closest,
        // compared as squared degrees with the longitude difference scaled by the cosine of the
        // latitude, so at latitude 60 one degree of longitude counts as half a degree; the real
        // service builds the address from its own map data.
        for (JsonElement e : readJson("places.json").getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        // Only location and formatted_address are filled in, while Baidu's answer also carries
        // fields such as addressComponent, which stay absent here.
        JsonObject result = new JsonObject();
        result.add("location", point);
        result.addProperty("formatted_address", best.get("address").getAsString());
        r.addProperty("status", 0);
        r.add("result", result);
        return r;
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Percent-decodes only: a '+' stays a '+', as the client's URI templates leave it unencoded. */
    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                q.put(URLDecoder.decode(key.replace("+", "%2B"), "UTF-8"), URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            }
        }
        return q;
    }

    /** Fields of a multipart/form-data body: text read as UTF-8, files kept byte for byte as ISO-8859-1 text. */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> form = new HashMap<String, String>();
        String boundary = contentType == null ? null : contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        if (boundary == null || boundary.equals(contentType)) {
            return form;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (!name.equals(headers)) {
                form.put(name, headers.contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static JsonElement readJson(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static byte[] readResource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
