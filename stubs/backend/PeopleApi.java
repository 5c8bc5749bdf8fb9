/*
 * Part of the replacement of the app's backend: people and their dealings. Follows, private
 * messages (with the unread count), a user's page, my topics and deleting my post, and the users
 * near a point; each endpoint written from its callers in the app.
 */
package backend;

import backend.BackendServer.Reply;
import backend.ForumApi.Comment;
import backend.ForumApi.Post;
import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.json;

public class PeopleApi {

    public static class Follow {
        public int id;
        public User follower;
        public User followee;
    }

    public static class Message {
        public int id;
        public User sender;
        public User recipient;
        public String content;
        public String addTime;
        /** Set once the recipient's message list has shown it. */
        public boolean read;
    }

    private final Store store;
    private final ForumApi forum;
    /** One id sequence for follows (au_id) and messages (me_id). */
    private final AtomicInteger ids = new AtomicInteger();
    /** Oldest first. */
    public final List<Follow> follows = new CopyOnWriteArrayList<>();
    /** Oldest first. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();

    public PeopleApi(Store store, ForumApi forum) {
        this.store = store;
        this.forum = forum;
    }

    public void register(BackendServer server) {
        server.on("User/GetUserInfo", this::userInfo);
        server.on("User/AddAttention", this::addAttention);
        server.on("User/DelAttention", this::delAttention);
        server.on("User/AttentionUser", this::attentionUser);
        server.on("User/PushMessage", this::pushMessage);
        server.on("User/Message", this::message);
        server.on("User/DelMessage", this::delMessage);
        server.on("User/Unread", this::unread);
        server.on("User/MyTopic", this::myTopic);
        server.on("Friends/DelForum", this::delForum);
        server.on("User/NearbyUser", this::nearbyUser);
    }

    private Follow follow(User follower, User followee) {
        for (Follow f : follows) {
            if (f.follower == follower && f.followee == followee) {
                return f;
            }
        }
        return null;
    }

    /** A user as ParicularBean reads it, seen by the viewer (null when signed out). */
    private JSONObject person(User u, User viewer) {
        Follow f = viewer == null ? null : follow(viewer, u);
        return json("user_id", String.valueOf(forum.userId(u)), "name", u.name, "signature", u.signature,
                "header", u.header, "is_my", u == viewer ? 1 : 0, "is_attention", f == null ? "0" : "1",
                "au_id", f == null ? "" : String.valueOf(f.id));
    }

    /**
     * HomepageActivity: the user_id's profile in "list". Opened from lists while signed out too:
     * a request with a token must sign (else status "0"); without one there is no viewer.
     */
    Object userInfo(Request r) {
        User viewer = store.signed(r);
        if (viewer == null && !r.param("token").isEmpty()) {
            return Store.notSigned();
        }
        User u = forum.user(r.param("user_id"));
        if (u == null) {
            return new Reply(404, "application/json; charset=utf-8",
                    json("status", 2, "msg", "用户不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return json("status", 1, "list", person(u, viewer));
    }

    /** HomepageActivity, signed: follows be_user_id; status 1 with the follow's id (the one there is, if any). */
    Object addAttention(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        User followee = forum.user(r.param("be_user_id"));
        if (followee == null || followee == user) {
            return json("status", 2, "msg", followee == null ? "用户不存在" : "不能关注自己");
        }
        synchronized (follows) {
            Follow f = follow(user, followee);
            if (f == null) {
                f = new Follow();
                f.id = ids.incrementAndGet();
                f.follower = user;
                f.followee = followee;
                follows.add(f);
            }
            return json("status", 1, "msg", "关注成功", "id", String.valueOf(f.id));
        }
    }

    /** HomepageActivity, signed: ends the follow au_id, which must be the signer's. */
    Object delAttention(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        for (Follow f : follows) {
            if (String.valueOf(f.id).equals(r.param("au_id")) && f.follower == user) {
                follows.remove(f);
                return json("status", 1, "msg", "取消关注成功");
            }
        }
        return json("status", 2, "msg", "没有关注");
    }

    /** ParticularActivity, signed: the users I follow, latest follow first, paged (no status: it reads none). */
    Object attentionUser(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Follow f : follows) {
            if (f.follower == user) {
                rows.add(0, person(f.followee, user));
            }
        }
        return ForumApi.page(r, rows);
    }

    /** NewsActivity, signed: me_content to accept_id; not to oneself, not empty. */
    Object pushMessage(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        User recipient = forum.user(r.param("accept_id"));
        String content = r.param("me_content").trim();
        if (recipient == null || recipient == user || content.isEmpty()) {
            return json("status", 2, "msg", recipient == user ? "不能给自己私信" : "发送失败");
        }
        Message m = new Message();
        m.id = ids.incrementAndGet();
        m.sender = user;
        m.recipient = recipient;
        m.content = content;
        m.addTime = ForumApi.now();
        messages.add(m);
        return json("status", 1, "msg", "发送成功");
    }

    /** SiXinActivity, signed: the messages sent to me, newest first, paged; those listed count as read. */
    Object message(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        List<Message> mine = new ArrayList<>();
        for (Message m : messages) {
            if (m.recipient == user) {
                mine.add(0, m);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Message m : mine) {
            rows.add(json("me_id", String.valueOf(m.id), "me_content", m.content, "user_id", String.valueOf(forum.userId(m.sender)),
                    "name", m.sender.name, "header", m.sender.header, "add_time", m.addTime));
        }
        JSONObject reply = ForumApi.page(r, rows);
        for (int i = 0; i < mine.size(); i++) {
            mine.get(i).read |= reply.getJSONArray("list").contains(rows.get(i));
        }
        return reply;
    }

    /**
     * SixinAdpter: me_id with token, timestamp and sign but no uuid, so the message's recipient must
     * be the one who signs. The row goes on any 2xx reply, so refusals are 403 and 404.
     */
    Object delMessage(Request r) {
        for (Message m : messages) {
            if (String.valueOf(m.id).equals(r.param("me_id"))) {
                String token = r.param("token");
                if (token.isEmpty() || !token.equals(m.recipient.token)
                        || !Store.md5(token + r.param("timestamp")).equals(r.param("sign"))) {
                    return refused(403, Store.notSigned());
                }
                messages.remove(m);
                return json("status", 1, "msg", "删除成功");
            }
        }
        return refused(404, json("status", 2, "msg", "私信不存在"));
    }

    private static Reply refused(int code, JSONObject body) {
        return new Reply(code, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The "me" tab (LogInFragment), signed: status 1 with the count of my unread messages. */
    Object unread(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        int count = 0;
        for (Message m : messages) {
            if (m.recipient == user && !m.read) {
                count++;
            }
        }
        return json("status", 1, "count", count);
    }

    /**
     * MyConversationActivity (mine) and OtherTopicsActivity (user_id's), signed: type "1" the posts
     * written, type "2" the posts commented on; newest first, paged, with no status (the topics
     * screen reads any as signed in elsewhere). comment_list: the post's comments joined by "\u3041".
     */
    Object myTopic(Request r) {
        User viewer = store.signed(r);
        if (viewer == null) {
            return Store.notSigned();
        }
        User subject = r.param("user_id").isEmpty() ? viewer : forum.user(r.param("user_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (Post p : forum.posts("", "")) {
            boolean commented = false;
            StringBuilder comments = new StringBuilder();
            for (Comment c : p.comments) {
                commented |= c.user == subject;
                comments.append(comments.length() == 0 ? "" : "\u3041").append(c.content);
            }
            if (subject != null && (r.param("type").equals("2") ? commented : p.author == subject)) {
                JSONObject row = forum.row(p, viewer);
                row.put("comment_list", comments.toString());
                rows.add(row);
            }
        }
        return ForumApi.page(r, rows);
    }

    /** MyConversationActivity, signed: deletes my post fid, with its likes; status 1 done. */
    Object delForum(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        Post p = null;
        try {
            p = forum.posts.get(Integer.parseInt(r.param("fid").trim()));
        } catch (NumberFormatException e) {
            // no such post
        }
        if (p == null || p.author != user) {
            return json("status", 2, "msg", "删除失败");
        }
        forum.posts.remove(p.fid);
        forum.likes.remove(p.fid);
        return json("status", 1, "msg", "删除成功");
    }

    /**
     * NearbyActivity, signed: the other users whose last point (User/AddPoint) the server holds,
     * nearest to point_lat/point_lng first, paged; distance in metres (no status: it reads none).
     */
    Object nearbyUser(Request r) {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        double lat = Double.parseDouble(r.param("point_lat"));
        double lng = Double.parseDouble(r.param("point_lng"));
        List<JSONObject> rows = new ArrayList<>();
        for (User u : store.usersByUuid.values()) {
            if (u != user && !u.pointLat.isEmpty() && !u.pointLng.isEmpty()) {
                JSONObject row = person(u, user);
                row.put("distance", distance(lat, lng, Double.parseDouble(u.pointLat), Double.parseDouble(u.pointLng)));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return ForumApi.page(r, rows);
    }

    /** Great-circle distance in whole metres (haversine, mean earth radius). */
    static long distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
