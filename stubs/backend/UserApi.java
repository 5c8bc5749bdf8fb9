/*
 * Part of the replacement of the app's backend: the User/* endpoints, each written from its
 * callers in the app.
 */
package backend;

import backend.Store.User;

import java.security.SecureRandom;

import static backend.BackendServer.json;

public class UserApi {
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    public UserApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("User/Login", this::login);
        server.on("User/GetRegCode", this::getRegCode);
        server.on("User/Register", this::register);
        server.on("User/AddPoint", this::addPoint);
        server.on("User/Unread", this::unread);
    }

    /** MainActivity, LogInActivity: status 1 with the profile and a new token. */
    Object login(Request r) {
        User user = store.usersByPhone.get(r.param("username"));
        if (user == null || !user.password.equals(r.param("password"))) {
            return json("status", 2, "msg", "用户名或密码错误");
        }
        return json("status", 1, "msg", "登录成功",
                "header", user.header, "name", user.name, "signature", user.signature,
                "city_id", user.cityId, "city", user.city, "phone", user.phone, "sex", user.sex,
                "uuid", user.uuid, "token", store.newToken(user));
    }

    /** RegisterActivity: the SMS is not sent; the code comes back in "code". */
    Object getRegCode(Request r) {
        String mobile = r.param("mobile");
        if (store.usersByPhone.containsKey(mobile)) {
            return json("status", 2, "msg", "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.regCodes.put(mobile, code);
        return json("status", 1, "msg", "验证码已发送", "code", code);
    }

    /** RegisterActivity: username (the phone number) and password; the code is checked by the app. */
    Object register(Request r) {
        String phone = r.param("username");
        if (phone.isEmpty() || r.param("password").isEmpty()) {
            return json("status", 2, "msg", "注册失败");
        }
        synchronized (store) {
            if (store.usersByPhone.containsKey(phone)) {
                return json("status", 2, "msg", "该手机号已注册");
            }
            store.addUser(phone, r.param("password"));
        }
        store.regCodes.remove(phone);
        return json("status", 1, "msg", "注册成功");
    }

    /** MainActivity, signed: keeps the user's last location for the nearby search. */
    Object addPoint(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        user.pointLng = r.param("point_lng");
        user.pointLat = r.param("point_lat");
        return json("status", 1, "msg", "成功");
    }

    /** The "me" tab, signed: unread messages; none until messages exist. */
    Object unread(Request r) {
        if (store.signed(r) == null) {
            return Store.notSigned();
        }
        return json("status", 1, "count", 0);
    }
}
