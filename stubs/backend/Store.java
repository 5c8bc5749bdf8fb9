/*
 * Part of the replacement of the app's backend: its state, kept in memory (users, tokens,
 * verification codes, uploaded files), plus the seed data read from backend/seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public static class User {
        public String uuid;
        public String phone;
        /** As the register flow sends it (plain text); login compares the same way. */
        public String password;
        public String name;
        /** Avatar, a path relative to the base URL. */
        public String header = "";
        public String signature = "";
        /** "0" unset, "1" male, "2" female (ModifyActivity). */
        public String sex = "0";
        public String cityId = "";
        public String city = "";
        /** Issued anew at every login. */
        public String token = "";
        /** Last point sent by User/AddPoint. */
        public String pointLng = "";
        public String pointLat = "";
        /** One earned for each User/AddPoint; User/GetIntegral shows them. */
        public int points;
    }

    /** Seed data: the keys its "_about" names. */
    public final JSONObject seed;
    public final Map<String, User> usersByUuid = new ConcurrentHashMap<>();
    public final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    /** Verification codes by mobile number. */
    public final Map<String, String> regCodes = new ConcurrentHashMap<>();
    /** Uploaded files by the relative path they are served under. */
    public final Map<String, Upload> files = new ConcurrentHashMap<>();

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(Request.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("backend/seed.json", e);
        }
    }

    /** Creates a user; the name defaults to the phone number. */
    public synchronized User addUser(String phone, String password) {
        User user = new User();
        user.uuid = UUID.randomUUID().toString();
        user.phone = phone;
        user.password = password;
        user.name = phone;
        usersByUuid.put(user.uuid, user);
        usersByPhone.put(phone, user);
        return user;
    }

    /** Issues a new token, so earlier sessions no longer sign. */
    public String newToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    /**
     * The user a signed request comes from: uuid names the user, token is the user's current
     * one and sign = md5(token + timestamp). Null when any of that does not hold.
     */
    public User signed(Request request) {
        User user = usersByUuid.get(request.param("uuid"));
        String token = request.param("token");
        if (user == null || token.isEmpty() || !token.equals(user.token)) {
            return null;
        }
        return md5(token + request.param("timestamp")).equals(request.param("sign")) ? user : null;
    }

    /** The reply to a request that does not sign: callers read status "0" as signed in elsewhere. */
    public static JSONObject notSigned() {
        return BackendServer.json("status", "0", "msg", "用户在其他地方登录");
    }

    /** Keeps an uploaded file and returns the relative path it is served under. */
    public String saveUpload(Upload upload) {
        String name = upload.filename == null ? "" : upload.filename;
        int dot = name.lastIndexOf('.');
        String path = "Uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
        files.put(path, upload);
        return path;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
