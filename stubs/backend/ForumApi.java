/*
 * Part of the replacement of the app's backend: the community's posts (care posts, push_type "2",
 * from the seed data; posts users write, push_type "1"), their comments and likes, the labels, and
 * the endpoints of the feed, the forum and the care pages, each written from its callers in the app.
 */
package backend;

import backend.BackendServer.Reply;
import backend.Store.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.json;

public class ForumApi {

    /** Rows per page of the paged lists. */
    public static final int PAGE_SIZE = 10;

    public static class Post {
        public int fid;
        public User author;
        /** "1" written by a user, "2" a care post. */
        public String pushType;
        public String title = "";
        public String content = "";
        /** Comma list as ReleaseActivity sends it, e.g. "浇水,多肉,". */
        public String label = "";
        /** Paths relative to the base URL. */
        public final List<String> pictures = new CopyOnWriteArrayList<>();
        /** "yyyy-MM-dd HH:mm:ss", as ToolClass.Difference parses it. */
        public String addTime;
        /** Oldest first. */
        public final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    public static class Comment {
        public User user;
        /** The user replied to, or null. */
        public User beUser;
        public String content;
        public String addTime;
    }

    private final Store store;
    /** One id sequence for posts and events, so a like's data_id names one thing. */
    private final AtomicInteger ids = new AtomicInteger(100);
    /** Posts by fid. */
    public final Map<Integer, Post> posts = new ConcurrentHashMap<>();
    /** Likes: the uuids of the users who liked each data_id. */
    public final Map<Integer, Set<String>> likes = new ConcurrentHashMap<>();
    /** The numeric user_id the app's beans hold, given to users as they first need one. */
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private final Map<Integer, User> usersById = new ConcurrentHashMap<>();
    /** The events, mixed into the feed and liked as posts are (set by EventApi.register). */
    EventApi events;

    public ForumApi(Store store) {
        this.store = store;
        JSONObject author = store.seed.getJSONObject("care_author");
        User care = store.addUser(author.getString("phone"), UUID.randomUUID().toString());
        care.name = author.getString("name");
        for (JSONObject p : store.seed.getJSONArray("care_posts").toJavaList(JSONObject.class)) {
            addPost(care, "2", p.getString("fo_title"), p.getString("fo_content"), p.getString("fo_label"),
                    Collections.singletonList(p.getString("fo_img"))).addTime = p.getString("add_time");
        }
    }

    public void register(BackendServer server) {
        server.on("Friends/Index", this::index);
        server.on("Friends/MyGarden", r -> list(r, "1"));
        server.on("Friends/ConserveGarden", r -> list(r, "2"));
        server.on("User/Label", this::label);
        server.on("User/ForumDetail", this::detail);
        server.on("User/ForumWeb", this::web);
        server.on("User/ForumMoreComment", this::comments);
        server.on("User/CommentForum", this::comment);
        server.on("User/PraiseForum", r -> praise(r, true));
        server.on("User/DelPraiseForum", r -> praise(r, false));
    }

    /** The next id of the sequence posts and events share. */
    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The user's numeric id (user_id, be_user_id). */
    public synchronized int userId(User user) {
        Integer id = userIds.get(user.uuid);
        if (id == null) {
            id = userIds.size() + 1;
            userIds.put(user.uuid, id);
            usersById.put(id, user);
        }
        return id;
    }

    /** The user with that numeric id, or null. */
    public User user(String id) {
        try {
            return usersById.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A new post, dated now. */
    public Post addPost(User author, String pushType, String title, String content, String label, List<String> pictures) {
        Post post = new Post();
        post.fid = nextId();
        post.author = author;
        post.pushType = pushType;
        post.title = title;
        post.content = content;
        post.label = label;
        post.pictures.addAll(pictures);
        post.addTime = now();
        posts.put(post.fid, post);
        return post;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Posts of a push_type ("" any) and label ("" any), newest first. */
    public List<Post> posts(String pushType, String label) {
        List<Post> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if ((pushType.isEmpty() || p.pushType.equals(pushType))
                    && (label.isEmpty() || Arrays.asList(p.label.split(",")).contains(label))) {
                found.add(p);
            }
        }
        found.sort((a, b) -> a.addTime.equals(b.addTime) ? b.fid - a.fid : b.addTime.compareTo(a.addTime));
        return found;
    }

    /** A post as the lists' FlowersBean reads it (is_type 1; fo_img " " when it has no picture). */
    public JSONObject row(Post p, User viewer) {
        return json("is_type", 1, "fid", p.fid, "push_type", p.pushType, "fo_title", p.title,
                "fo_content", p.content, "fo_label", p.label, "fo_img", p.pictures.isEmpty() ? " " : p.pictures.get(0),
                "name", p.author.name, "header", p.author.header, "user_id", userId(p.author),
                "is_mypush", viewer == p.author ? 1 : 0, "is_praise", liked(p.fid, viewer) ? 1 : 0,
                "praise_num", likeCount(p.fid), "comment_num", p.comments.size(), "add_time", p.addTime);
    }

    public int likeCount(int id) {
        Set<String> set = likes.get(id);
        return set == null ? 0 : set.size();
    }

    public boolean liked(int id, User user) {
        Set<String> set = likes.get(id);
        return user != null && set != null && set.contains(user.uuid);
    }

    /**
     * Lists: a request with a token must sign (else status "0"); without one, its uuid names the
     * viewer (YangHuActivity sends no token), and signed out there is none.
     */
    private boolean badSession(Request r) {
        return !r.param("token").isEmpty() && store.signed(r) == null;
    }

    /** "page" (1-based) of the rows, with "page" = the number of pages; all rows when no page is sent. */
    static JSONObject page(Request r, List<JSONObject> rows) {
        int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (r.param("page").isEmpty()) {
            return json("page", pages, "list", rows);
        }
        int page = Math.max(1, Integer.parseInt(r.param("page")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return json("page", pages, "list", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** FlowersFragment: banner = the care posts, list = the posts and events, newest first (no status: it reads none). */
    Object index(Request r) {
        if (badSession(r)) {
            return Store.notSigned();
        }
        User viewer = store.usersByUuid.get(r.param("uuid"));
        JSONArray banner = new JSONArray();
        for (Post p : posts("2", "")) {
            banner.add(json("fid", String.valueOf(p.fid), "fo_title", p.title,
                    "fo_img", p.pictures.isEmpty() ? " " : p.pictures.get(0)));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Post p : posts("", "")) {
            rows.add(row(p, viewer));
        }
        rows.addAll(events.rows(viewer));
        rows.sort((a, b) -> b.getString("add_time").compareTo(a.getString("add_time")));
        JSONObject reply = page(r, rows);
        reply.put("banner", banner);
        return reply;
    }

    /** GardenActivity (push_type "1"), CuringActivity and YangHuActivity ("2"): by label; any status reads as signed in elsewhere. */
    Object list(Request r, String pushType) {
        if (badSession(r)) {
            return Store.notSigned();
        }
        User viewer = store.usersByUuid.get(r.param("uuid"));
        List<JSONObject> rows = new ArrayList<>();
        for (Post p : posts(pushType, r.param("label"))) {
            rows.add(row(p, viewer));
        }
        return page(r, rows);
    }

    /** LabelSearchActivity, SelectTagActivity: the labels whose name contains "name" (all for ""). */
    Object label(Request r) {
        JSONArray found = new JSONArray();
        for (JSONObject l : store.seed.getJSONArray("labels").toJavaList(JSONObject.class)) {
            if (l.getString("la_name").contains(r.param("name"))) {
                found.add(l);
            }
        }
        return json("list", found);
    }

    /**
     * An unknown fid answers 404, detail and comments alike: the detail screen then keeps its error
     * panel (a reply without "list" would stop it, and a comments reply would hide the panel).
     */
    private static Reply missing() {
        return new Reply(404, "application/json; charset=utf-8",
                json("status", 2, "msg", "帖子不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private Post post(String fid) {
        try {
            return posts.get(Integer.parseInt(fid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** CuringDeailsActivity: the post in "list", fo_img being all its pictures. */
    Object detail(Request r) {
        if (badSession(r)) {
            return Store.notSigned();
        }
        Post p = post(r.param("fid"));
        if (p == null) {
            return missing();
        }
        JSONObject item = row(p, store.usersByUuid.get(r.param("uuid")));
        item.put("fo_img", new ArrayList<>(p.pictures));
        return json("status", 1, "list", item);
    }

    /** The post's body page: posted by the detail screen (fid and sign), opened by share links (?fid=). */
    Object web(Request r) {
        Post p = post(r.param("fid"));
        if (p == null) {
            return new Reply(404, "text/html; charset=utf-8", "<p>帖子不存在</p>".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(ShopApi.escape(p.title.isEmpty() ? "话题" : p.title)).append("</title></head><body>");
        if (!p.title.isEmpty()) {
            html.append("<h2>").append(ShopApi.escape(p.title)).append("</h2>");
        }
        html.append("<p>").append(ShopApi.escape(p.content).replace("\n", "<br>")).append("</p>");
        for (String picture : p.pictures) {
            html.append("<p><img style=\"max-width:100%\" src=\"../").append(ShopApi.escape(picture)).append("\"></p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    /** CuringDeailsActivity: the comments, newest first, paged; be_user_name "" unless a reply. */
    Object comments(Request r) {
        if (badSession(r)) {
            return Store.notSigned();
        }
        Post p = post(r.param("fid"));
        if (p == null) {
            return missing();
        }
        return commentPage(r, p.comments);
    }

    /** A post's or an event's comments, newest first, paged; be_user_name "" unless a reply. */
    JSONObject commentPage(Request r, List<Comment> comments) {
        List<JSONObject> rows = new ArrayList<>();
        for (Comment c : comments) {
            rows.add(0, json("user_id", userId(c.user), "name", c.user.name, "header", c.user.header,
                    "add_time", c.addTime, "com_content", c.content,
                    "be_user_name", c.beUser == null ? "" : c.beUser.name));
        }
        return page(r, rows);
    }

    /** CuringDeailsActivity, signed: a comment or a reply. */
    Object comment(Request r) throws UnsupportedEncodingException {
        User user = store.signed(r);
        if (user == null) {
            return Store.notSigned();
        }
        Post p = post(r.param("data_id"));
        return addComment(p == null ? null : p.comments, user, r);
    }

    /**
     * Adds the user's comment to a post's or an event's comments (null: no such item): com_content comes
     * URL-encoded once more; be_user_id "0" or the user replied to. Status 1 done, 2 refused.
     */
    JSONObject addComment(List<Comment> comments, User user, Request r) throws UnsupportedEncodingException {
        String content = URLDecoder.decode(r.param("com_content"), "UTF-8").trim();
        User beUser = r.param("be_user_id").equals("0") ? null : user(r.param("be_user_id"));
        if (comments == null || content.isEmpty() || (beUser == null && !r.param("be_user_id").equals("0"))) {
            return json("status", 2, "msg", "评论失败");
        }
        Comment c = new Comment();
        c.user = user;
        c.beUser = beUser;
        c.content = content;
        c.addTime = now();
        comments.add(c);
        return json("status", 1, "msg", "评论成功");
    }

    /**
     * Like and unlike of a data_id. The list adapters send only uuid, the detail screen signs:
     * a request with a token must sign. Status 1 done, "0" signed in elsewhere, 2 refused.
     */
    Object praise(Request r, boolean like) {
        User user = badSession(r) ? null : store.usersByUuid.get(r.param("uuid"));
        if (user == null) {
            return Store.notSigned();
        }
        Post p = post(r.param("data_id"));
        EventApi.Event e = events.event(r.param("data_id"));
        if (p == null && e == null) {
            return json("status", 2, "msg", "内容不存在");
        }
        Set<String> set = likes.computeIfAbsent(p != null ? p.fid : e.actId, k -> ConcurrentHashMap.newKeySet());
        if (like ? !set.add(user.uuid) : !set.remove(user.uuid)) {
            return json("status", 2, "msg", like ? "已经点过赞了" : "还没有点赞");
        }
        return json("status", 1, "msg", like ? "点赞成功" : "取消点赞");
    }
}
