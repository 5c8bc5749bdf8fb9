/*
 * Part of the replacement of the app's backend: the events (from the seed data, organised by the
 * care posts' user), who joined them, their comments, and the endpoints of the events list, the
 * event details and "my events", each written from its callers in the app. Likes of events go
 * through ForumApi's like endpoints, and events take their ids from ForumApi's id sequence.
 */
package backend;

import backend.BackendServer.Reply;
import backend.ForumApi.Comment;
import backend.Store.User;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.json;

public class EventApi {

    public static class Event {
        public int actId;
        /** The seed entry: act_title, ty_name, act_start_time, act_end_time, address_detail, province, city, act_label, act_img, act_content, add_time. */
        public JSONObject data;
        /** Oldest first. */
        public final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    private final Store store;
    private final ForumApi forum;
    private final User organiser;
    /** Events by act_id. */
    public final Map<Integer, Event> events = new ConcurrentHashMap<>();
    /** The act_ids each user (by uuid) joined, in the order joined. */
    public final Map<String, List<Integer>> joined = new ConcurrentHashMap<>();

    public EventApi(Store store, ForumApi forum) {
        this.store = store;
        this.forum = forum;
        organiser = store.usersByPhone.get(store.seed.getJSONObject("care_author").getString("phone"));
        for (JSONObject data : store.seed.getJSONArray("events").toJavaList(JSONObject.class)) {
            Event e = new Event();
            e.actId = forum.nextId();
            e.data = data;
            events.put(e.actId, e);
        }
    }

    /** Its endpoints; the feed (Friends/Index) and the like endpoints reach the events through forum.events. */
    public void register(BackendServer server) {
        server.forum.events = this;
        server.on("Friends/Activity", this::list);
        server.on("User/ActivityDetail", this::detail);
        server.on("User/ActWeb", this::web);
        server.on("User/ActivityMoreComment", this::comments);
        server.on("User/CommentActivity", this::comment);
        server.on("Friends/JoinActivity", r -> join(r, true));
        server.on("Friends/DelJoinActivity", r -> join(r, false));
        server.on("User/MyActivity", this::mine);
    }

    /** The event with that id, or null. */
    public Event event(String id) {
        try {
            return events.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Events, newest first. */
    private List<Event> sorted() {
        List<Event> found = new ArrayList<>(events.values());
        found.sort((a, b) -> b.data.getString("add_time").compareTo(a.data.getString("add_time")));
        return found;
    }

    /** An event as FlowersBean and PartcipationBean read it: is_type 2 and push_type "0" (not a post). */
    public JSONObject row(Event e, User viewer) {
        JSONObject row = json("is_type", 2, "push_type", "0", "act_id", e.actId);
        row.putAll(e.data);
        row.putAll(json("user_id", forum.userId(organiser), "is_praise", forum.liked(e.actId, viewer) ? 1 : 0,
                "praise_num", forum.likeCount(e.actId), "comment_num", e.comments.size()));
        return row;
    }

    /** The feed's event rows (Friends/Index mixes them with the posts). */
    public List<JSONObject> rows(User viewer) {
        List<JSONObject> rows = new ArrayList<>();
        for (Event e : sorted()) {
            rows.add(row(e, viewer));
        }
        return rows;
    }

    /** As ForumApi's lists: a request with a token must sign; without one its uuid names the user. */
    private User user(Request r) {
        return !r.param("token").isEmpty() && store.signed(r) == null ? null : store.usersByUuid.get(r.param("uuid"));
    }

    /**
     * A place name names a place whole ("上海市", as the location service gives it) or without its last
     * character ("上海", as the region list gives it, which SelectorCityActivity with "type" sends).
     */
    private static boolean names(String sent, String place) {
        return !sent.isEmpty() && (sent.equals(place) || sent.equals(place.substring(0, place.length() - 1)));
    }

    /**
     * ActivityMActivity (signed when signed in): the events in "city" (the event's city or province)
     * with the label "title" ("" any), paged; no status on success, as it reads any status as signed in elsewhere.
     */
    Object list(Request r) {
        if (!r.param("token").isEmpty() && store.signed(r) == null) {
            return Store.notSigned();
        }
        User viewer = store.usersByUuid.get(r.param("uuid"));
        String city = r.param("city");
        String label = r.param("title");
        List<JSONObject> rows = new ArrayList<>();
        for (Event e : sorted()) {
            if ((names(city, e.data.getString("city")) || names(city, e.data.getString("province")))
                    && (label.isEmpty() || Arrays.asList(e.data.getString("act_label").split(",")).contains(label))) {
                rows.add(row(e, viewer));
            }
        }
        return ForumApi.page(r, rows);
    }

    /** ActivityDetails (uuid only): the event in "list" with is_join "1" or "0"; status 2 for an unknown act_id. */
    Object detail(Request r) {
        Event e = event(r.param("act_id"));
        if (e == null) {
            return json("status", 2, "msg", "活动不存在");
        }
        User viewer = store.usersByUuid.get(r.param("uuid"));
        JSONObject item = row(e, viewer);
        item.put("is_join", viewer != null && joined(viewer).contains(e.actId) ? "1" : "0");
        return json("status", 1, "list", item);
    }

    private List<Integer> joined(User user) {
        return joined.computeIfAbsent(user.uuid, k -> new CopyOnWriteArrayList<>());
    }

    /** The event's page: the header of ActivityDetails and share links (?act_id=). */
    Object web(Request r) {
        Event e = event(r.param("act_id"));
        if (e == null) {
            return new Reply(404, "text/html; charset=utf-8", "<p>活动不存在</p>".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject d = e.data;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(ShopApi.escape(d.getString("act_title"))).append("</title></head><body><h2>")
                .append(ShopApi.escape(d.getString("act_title"))).append("</h2><p>")
                .append(ShopApi.escape(d.getString("ty_name"))).append(" · ")
                .append(ShopApi.escape(d.getString("act_start_time") + " - " + d.getString("act_end_time")))
                .append("</p><p>").append(ShopApi.escape(d.getString("address_detail"))).append("</p><p>")
                .append(ShopApi.escape(d.getString("act_content"))).append("</p>");
        if (!d.getString("act_img").isEmpty()) {
            html.append("<p><img style=\"max-width:100%\" src=\"../").append(ShopApi.escape(d.getString("act_img"))).append("\"></p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    /** ActivityDetails: the comments, newest first, paged. */
    Object comments(Request r) {
        Event e = event(r.param("act_id"));
        if (e == null) {
            return json("status", 2, "msg", "活动不存在");
        }
        return forum.commentPage(r, e.comments);
    }

    /** ActivityDetails (uuid only): a comment or a reply. */
    Object comment(Request r) throws UnsupportedEncodingException {
        User user = user(r);
        if (user == null) {
            return Store.notSigned();
        }
        Event e = event(r.param("data_id"));
        return forum.addComment(e == null ? null : e.comments, user, r);
    }

    /** ActivityDetails (uuid only): join and leave; status 1 done, "0" signed in elsewhere, 2 refused. */
    Object join(Request r, boolean join) {
        User user = user(r);
        if (user == null) {
            return Store.notSigned();
        }
        Event e = event(r.param("act_id"));
        if (e == null) {
            return json("status", 2, "msg", "活动不存在");
        }
        List<Integer> mine = joined(user);
        synchronized (mine) {
            if (join ? mine.contains(e.actId) : !mine.remove(Integer.valueOf(e.actId))) {
                return json("status", 2, "msg", join ? "已经参加了" : "还没有参加");
            }
            if (join) {
                mine.add(e.actId);
            }
        }
        return json("status", 1, "msg", join ? "参加成功" : "已取消参加");
    }

    /**
     * ParticipationActivity, signed: the events the user "user_id" (else the signer) joined, latest
     * joined first, paged; no status on success.
     */
    Object mine(Request r) {
        User viewer = store.signed(r);
        if (viewer == null) {
            return Store.notSigned();
        }
        User user = r.param("user_id").isEmpty() ? viewer : forum.user(r.param("user_id"));
        List<JSONObject> rows = new ArrayList<>();
        if (user != null) {
            for (Integer id : joined(user)) {
                rows.add(0, row(events.get(id), viewer));
            }
        }
        return ForumApi.page(r, rows);
    }
}
