/*
 * Part of the replacement of the app's backend: the shop page the shop tab's WebView loads
 * (GET Shopping/Index, with the "uuid" cookie the app sets after login).
 */
package backend;

import backend.Store.User;

public class ShopApi {
    private final Store store;

    public ShopApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.on("Shopping/Index", this::index);
    }

    Object index(Request r) {
        String uuid = r.cookies.get("uuid");
        User user = uuid == null ? null : store.usersByUuid.get(uuid);
        String who = user == null ? "未登录" : "用户: " + escape(user.name);
        return BackendServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>商城</title></head>"
                + "<body><h1>商城</h1><p>商城 — " + who + "</p></body></html>");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
