/*
 * Part of the replacement of the app's backend: a new post (ReleaseActivity's User/PushForum),
 * with its text, labels and pictures; the post itself is kept by ForumApi.
 */
package backend;

import backend.Store.User;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.json;

public class ReleaseApi {
    private final Store store;
    private final ForumApi forum;

    public ReleaseApi(Store store, ForumApi forum) {
        this.store = store;
        this.forum = forum;
    }

    public void register(BackendServer server) {
        server.on("User/PushForum", this::push);
    }

    /**
     * ReleaseActivity, signed, multipart: fo_content, fo_label ("a,b,") and the pictures file1..fileN
     * (without pictures file1 is a plain " " field). The post is a user's (push_type "1"); its pictures
     * are kept and served under the paths it lists. Status 1 done, "0" signed in elsewhere, 2 refused.
     */
    Object push(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        if (r.param("fo_content").trim().isEmpty()) {
            return json("status", 2, "msg", "内容不能为空");
        }
        List<String> pictures = new ArrayList<>();
        for (int i = 1; r.files.containsKey("file" + i); i++) {
            pictures.add(store.saveUpload(r.files.get("file" + i)));
        }
        forum.addPost(user, "1", "", r.param("fo_content"), r.param("fo_label"), pictures);
        return json("status", 1, "msg", "发布成功");
    }
}
