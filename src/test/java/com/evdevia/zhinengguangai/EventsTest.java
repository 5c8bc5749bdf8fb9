/*
 * Robolectric tests of the events screens against the test server that the base class exposes as
 * server and reaches through post. They cover the list filtered by located city, label and
 * province, event details with joining, comments and likes, and the list of joined events. The
 * server's stores are read and changed directly, both to set up data and to check what a click
 * left behind. event finds a seeded event by its act_title, and row builds a list row from the
 * adapter so its texts can be read. The last test calls the endpoints directly to check filters,
 * join and leave statuses, and signed requests after a new login.
 */
package com.evdevia.zhinengguangai;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevia.zhinengguangai.activity.ActivityDetails;
import com.evdevia.zhinengguangai.activity.ActivityMActivity;
import com.evdevia.zhinengguangai.activity.LabelSearchActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.ParticipationActivity;
import com.evdevia.zhinengguangai.activity.SelectorCityActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.bean.PartcipationBean;
import com.evdevia.zhinengguangai.bean.SelectorBean;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.EventApi;
import backend.ForumApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Events: the list by city and label, details (join, comments, likes), the joined events. */
public class EventsTest extends AppTestBase {

    /**
     * Scans every event in the server's store and compares act_title exactly. A title that was not
     * seeded fails the test with an AssertionError naming it, rather than returning null.
     */
    private static EventApi.Event event(String title) {
        for (EventApi.Event e : server.events.events.values()) {
            if (e.data.getString("act_title").equals(title)) {
                return e;
            }
        }
        throw new AssertionError(title);
    }

    /** The list's row (or header, at 0) as its adapter makes it. */
    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh view with nothing to recycle, so the texts read reflect the
        // adapter's current data rather than what the ListView drew earlier; this is why rows are
        // fetched again after each change.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theLocatedCitysEventsAreListedAndALikeMovesTheCount() throws Exception {
        // After sign-in the list holds a city header plus the located city's two events, so the
        // count is 3. Rows 1 and 2 are the events, in the order asserted.
        signIn();
        ActivityMActivity screen = Robolectric.buildActivity(ActivityMActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == 3);
        assertEquals("上海市", text(row(list, 0), R.id.tv_city));
        FlowersBean first = (FlowersBean) list.getAdapter().getItem(1);
        assertEquals("阳台月季修剪课", first.getAct_title());
        assertEquals("多肉拼盘沙龙", ((FlowersBean) list.getAdapter().getItem(2)).getAct_title());
        // The time text joins the start and end dates with a dash: 2016-06-11 and 2016-06-12
        // become 2016-06-11-2016-06-12.
        assertEquals("2016-06-11-2016-06-12", text(row(list, 1), R.id.tv_time));

        // The like count is read from the bean before the click. The same bean must then rise by
        // one, a freshly built row must show the new count, and the server's forum store must hold
        // that count under the event's act id.
        int likes = first.getPraise_num();
        row(list, 1).findViewById(R.id.rl_shoucang).performClick();
        waitFor(() -> first.getPraise_num() == likes + 1);
        assertEquals("" + (likes + 1), text(row(list, 1), R.id.tv_shoucang));
        assertEquals(likes + 1, server.forum.likeCount(first.getAct_id()));

        // Clicking row 1 starts the details screen with the act id passed as a string extra.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("" + first.getAct_id(), started(screen, ActivityDetails.class).getStringExtra("id"));
    }

    @Test
    public void aNextPageOfEventsThatFailsComesOnTheNextScroll() throws Exception {
        signIn();
        // Clones a seeded Shanghai event PAGE_SIZE times under new ids, so the city now has
        // PAGE_SIZE + 2 events, more than one page. The finally block removes the clones so later
        // tests see only the seeded set.
        EventApi.Event model = event("多肉拼盘沙龙");
        List<Integer> added = new ArrayList<>();
        try {
            for (int i = 0; i < ForumApi.PAGE_SIZE; i++) {
                EventApi.Event e = new EventApi.Event();
                e.actId = server.forum.nextId();
                // The JSON data is cloned so each copy keeps the model's city and other fields and
                // is listed with it; only the title is changed, and the model keeps its own.
                e.data = (JSONObject) model.data.clone();
                e.data.put("act_title", "沙龙" + i);
                server.events.events.put(e.actId, e);
                added.add(e.actId);
            }
            ActivityMActivity screen = Robolectric.buildActivity(ActivityMActivity.class).setup().get();
            ListView list = (ListView) screen.findViewById(R.id.lv_list);
            // First page: one header row plus PAGE_SIZE events.
            waitFor(() -> list.getCount() == ForumApi.PAGE_SIZE + 1);
            // scrollToEndAfterAFailure gets the list, its loading view and the request key
            // ACITVITY as spelled, after which the test waits for the next page.
            scrollToEndAfterAFailure(list, screen.findViewById(R.id.rl_jiazai), "ACITVITY");
            // The second page brings the last two events, PAGE_SIZE + 2 in all, so with the header
            // the count reaches PAGE_SIZE + 3.
            waitFor(() -> list.getCount() == ForumApi.PAGE_SIZE + 3);
        } finally {
            added.forEach(server.events.events::remove);
        }
    }

    @Test
    public void aLabelAndAProvinceFilterTheEventsAndAnEmptyResultSaysSo() {
        // The controller is kept because this test relies on a pause and resume to make the list
        // screen load again with the label or province chosen on another screen.
        ActivityController<ActivityMActivity> controller = Robolectric.buildActivity(ActivityMActivity.class).setup();
        ActivityMActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == 3);

        screen.findViewById(R.id.iv_search).performClick();
        // The search screen is built from the intent the list screen actually started, so any
        // extras that screen passed arrive intact.
        LabelSearchActivity search = Robolectric.buildActivity(LabelSearchActivity.class,
                started(screen, LabelSearchActivity.class)).setup().get();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.flowlayout);
        waitFor(() -> tags.getChildCount() > 0);
        // Tags appear only after the screen is built, hence the wait above; the loop clicks the
        // tag whose text is 施肥.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("施肥".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        controller.pause().resume();
        // The test waits for the loading view to be gone as well as for the count, so the
        // assertions never read a list that is still reloading.
        waitFor(() -> list.getCount() == 2 && screen.findViewById(R.id.loading_activity).getVisibility() == View.GONE);
        assertEquals("施肥", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("阳台月季修剪课", ((FlowersBean) list.getAdapter().getItem(1)).getAct_title());

        screen.findViewById(R.id.rl_name).performClick();
        Intent pick = started(screen, SelectorCityActivity.class);
        // The province picker receives type 1 from this screen, and choosing 浙江 in it finishes the
        // picker.
        assertEquals("1", pick.getStringExtra("type"));
        SelectorCityActivity selector = Robolectric.buildActivity(SelectorCityActivity.class, pick).setup().get();
        ListView provinces = (ListView) selector.findViewById(R.id.lv_list1);
        waitFor(() -> provinces.getCount() == 4);
        for (int i = 0; i < provinces.getCount(); i++) {
            if (((SelectorBean) provinces.getAdapter().getItem(i)).getArea_name().equals("浙江")) {
                provinces.performItemClick(null, i, 0);
            }
        }
        assertTrue(selector.isFinishing());
        controller.pause().resume();
        // No event matches both the 施肥 label and 浙江, so the screen shows a toast and keeps only
        // its header row, which now names the province.
        waitFor(() -> "暂无活动，敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("浙江", text(row(list, 0), R.id.tv_city));
        assertEquals(1, list.getCount());

        // Clearing Util.lables and setting Util.lablecount to 2 directly removes the label filter.
        // After the next resume only the province applies, and its one event, 西湖赏花徒步, is listed.
        Util.lables = "";
        Util.lablecount = 2;
        controller.pause().resume();
        waitFor(() -> list.getCount() == 2);
        assertEquals("西湖赏花徒步", ((FlowersBean) list.getAdapter().getItem(1)).getAct_title());
    }

    @Test
    public void joiningShowsInMyEventsLeavingRemovesItAndACommentAppears() throws Exception {
        // When signed out, tapping join only starts the login screen; after sign-in the details
        // screen is built again from the same intent.
        EventApi.Event event = event("西湖赏花徒步");
        Intent open = new Intent().putExtra("id", "" + event.actId);
        ActivityDetails signedOut = Robolectric.buildActivity(ActivityDetails.class, open).setup().get();
        signedOut.findViewById(R.id.tv_canjia).performClick();
        started(signedOut, LogInActivity.class);

        Store.User me = signIn();
        me.name = "花友小王";
        ActivityDetails detail = Robolectric.buildActivity(ActivityDetails.class, open).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        // The header row at position 0 holds the comment and like counts. They appear after
        // loading, so the test waits for the comment count to be non-empty before parsing both.
        View head = row(list, 0);
        waitFor(() -> !text(head, R.id.tv_pinglun).isEmpty());
        int comments = Integer.parseInt(text(head, R.id.tv_pinglun));
        int likes = Integer.parseInt(text(head, R.id.tv_shoucang));

        // The join view toggles. The first tap adds the event to the server's joined set for this
        // uuid and the second removes it, and a fresh joined-events screen is built after each tap
        // to see the change.
        detail.findViewById(R.id.tv_canjia).performClick();
        waitFor(() -> server.events.joined.get(me.uuid).contains(event.actId));
        ParticipationActivity mine = Robolectric.buildActivity(ParticipationActivity.class).setup().get();
        ListView joined = (ListView) mine.findViewById(R.id.lv_list);
        waitFor(() -> joined.getCount() == 1);
        assertEquals(event.actId, ((PartcipationBean) joined.getAdapter().getItem(0)).getAct_id());
        detail.findViewById(R.id.tv_canjia).performClick();
        waitFor(() -> server.events.joined.get(me.uuid).isEmpty());
        ParticipationActivity none = Robolectric.buildActivity(ParticipationActivity.class).setup().get();
        // With nothing joined the list never grows, so the test waits for the loading view to go
        // before checking that the list is empty.
        waitFor(() -> none.findViewById(R.id.loading_participation).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_list)).getCount());

        EditText input = (EditText) detail.findViewById(R.id.ed_conent);
        input.setText("我也去 & 带相机");
        // Enter on the input sends the comment, whose ampersand and spaces must arrive unchanged.
        // The header count then rises by one, and the list holds the header plus comments + 1
        // rows.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> text(head, R.id.tv_pinglun).equals("" + (comments + 1)) && list.getCount() == comments + 2);
        assertEquals("我也去 & 带相机", text(row(list, 1), R.id.tv_content));

        // Two taps on the like area: the count goes up by one, then back to where it started.
        head.findViewById(R.id.rl_shoucang).performClick();
        waitFor(() -> text(head, R.id.tv_shoucang).equals("" + (likes + 1)));
        head.findViewById(R.id.rl_shoucang).performClick();
        waitFor(() -> text(head, R.id.tv_shoucang).equals("" + likes));
    }

    @Test
    public void eventCommentsLoadPageTwoOnceAndANewCommentReloadsPageOne() throws Exception {
        Store.User me = signIn();
        EventApi.Event event = event("多肉拼盘沙龙");
        // After pageOfComments fills the event's comments, the first load shows the header plus
        // PAGE_SIZE comments.
        pageOfComments(event.comments, me);
        ActivityDetails detail = Robolectric.buildActivity(ActivityDetails.class,
                new Intent().putExtra("id", "" + event.actId)).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == ForumApi.PAGE_SIZE + 1);
        // After the failed and then retried scroll, exactly one more comment arrives (count
        // PAGE_SIZE + 2) and the last row reads 第0条, so page two was added only once.
        scrollToEndAfterAFailure(list, detail.findViewById(R.id.rl_jiazai), "ACTIVITYMORECOMMENT");
        waitFor(() -> detail.findViewById(R.id.rl_jiazai).getVisibility() == View.GONE);
        assertEquals(ForumApi.PAGE_SIZE + 2, list.getCount());
        assertEquals("第0条", text(row(list, ForumApi.PAGE_SIZE + 1), R.id.tv_content));

        EditText input = (EditText) detail.findViewById(R.id.ed_conent);
        input.setText("拼盘用什么土");
        // A new comment reloads page one: it appears at row 1 and the count falls back to
        // PAGE_SIZE + 1, dropping page two's row.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "拼盘用什么土".equals(text(row(list, 1), R.id.tv_content)));
        assertEquals(ForumApi.PAGE_SIZE + 1, list.getCount());
    }

    /**
     * Posts Friends/Activity unsigned, with the label sent as title and page 1. A successful reply
     * carries no status, so status must be null, and the list's act_title values are returned in
     * order.
     */
    private static List<String> titles(String city, String label) throws Exception {
        List<String> titles = new ArrayList<>();
        JSONObject reply = post("Friends/Activity", "city", city, "title", label, "page", "1");
        assertEquals(null, reply.getString("status"));
        for (JSONObject row : reply.getJSONArray("list").toJavaList(JSONObject.class)) {
            titles.add(row.getString("act_title"));
        }
        return titles;
    }

    @Test
    public void cityAndLabelFiltersJoinsTwiceAndStaleSessionsFollowTheRules() throws Exception {
        // The assertions set out the listing rules: a city gives the same list with or without the
        // 市 suffix, a province name matches its city, a label narrows the list, and an unknown or
        // empty city gives nothing.
        assertEquals(Arrays.asList("阳台月季修剪课", "多肉拼盘沙龙"), titles("上海市", ""));
        assertEquals(titles("上海市", ""), titles("上海", ""));
        assertEquals(Arrays.asList("西湖赏花徒步"), titles("杭州市", ""));
        assertEquals(Arrays.asList("西湖赏花徒步"), titles("浙江", ""));
        assertEquals(Arrays.asList("多肉拼盘沙龙"), titles("上海市", "多肉"));
        assertEquals(Arrays.asList(), titles("深圳市", ""));
        assertEquals(Arrays.asList(), titles("", ""));

        Store.User user = signIn();
        String act = "" + event("西湖赏花徒步").actId;
        // Join statuses: 1 for a new join; 2 for a repeat or an unknown act id; and the string 0
        // for an unknown uuid.
        assertEquals(1, post("Friends/JoinActivity", "act_id", act, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("Friends/JoinActivity", "act_id", act, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("Friends/JoinActivity", "act_id", "99999", "uuid", user.uuid).getIntValue("status"));
        assertEquals("0", post("Friends/JoinActivity", "act_id", act, "uuid", "nobody").getString("status"));
        // The details for this user then mark is_join as 1.
        assertEquals("1", post("User/ActivityDetail", "act_id", act, "uuid", user.uuid).getJSONObject("list").getString("is_join"));

        // A second sign-in makes a viewer. signed carries the token, timestamp 7, and a sign that
        // MD5.getMessageDigest computes over the token followed by 7; user_id names the joiner, so
        // the viewer reads the joiner's events.
        String joiner = "" + server.forum.userId(user);
        Store.User viewer = signIn();
        String[] signed = {"uuid", viewer.uuid, "token", Util.token, "timestamp", "7",
                "sign", MD5.getMessageDigest((Util.token + "7").getBytes()), "page", "1", "user_id", joiner};
        JSONArray theirs = post("User/MyActivity", signed).getJSONArray("list");
        assertEquals(act, theirs.getJSONObject(0).getString("act_id"));
        // Leaving also answers 1 and then 2 on a repeat, after which the joiner's list is empty.
        assertEquals(1, post("Friends/DelJoinActivity", "act_id", act, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("Friends/DelJoinActivity", "act_id", act, "uuid", user.uuid).getIntValue("status"));
        assertEquals(0, post("User/MyActivity", signed).getJSONArray("list").size());

        // Praise on the event's id answers 1 and then 2 on a repeat. The index feed must still
        // carry the event as a row with that act_id, an is_type other than 1, and push_type 0.
        assertEquals(1, post("User/PraiseForum", "data_id", act, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("User/PraiseForum", "data_id", act, "uuid", user.uuid).getIntValue("status"));
        boolean inFeed = false;
        for (JSONObject row : post("Friends/Index").getJSONArray("list").toJavaList(JSONObject.class)) {
            inFeed |= act.equals(row.getString("act_id")) && row.getIntValue("is_type") != 1 && "0".equals(row.getString("push_type"));
        }
        assertTrue(inFeed);

        // Logging the viewer in again makes the token inside signed stale, so both signed requests
        // now answer status 0.
        post("User/Login", "username", viewer.phone, "password", viewer.password);
        assertEquals("0", post("User/MyActivity", signed).getString("status"));
        assertEquals("0", post("Friends/Activity", signed).getString("status"));
    }
}
