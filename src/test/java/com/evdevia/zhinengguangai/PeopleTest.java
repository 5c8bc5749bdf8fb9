/*
 * Drives the app's people screens under Robolectric and checks them against the server field:
 * another user's page, the following list, private messages, the user's own topics, the nearby
 * list, and the refusals behind them. Each test makes accounts with savedAccount and signs one in
 * with signIn, which puts that account's uuid and token into Util. It then either taps through
 * activities or calls the server directly with post, where signed adds the session fields a user's
 * own request needs. Screen checks sit inside waitFor because each screen fills in after its
 * requests return, and started hands the intent one screen fires to open or to an assertion.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevia.zhinengguangai.activity.HomepageActivity;
import com.evdevia.zhinengguangai.activity.IconActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.MyConversationActivity;
import com.evdevia.zhinengguangai.activity.NearbyActivity;
import com.evdevia.zhinengguangai.activity.NewsActivity;
import com.evdevia.zhinengguangai.activity.OtherTopicsActivity;
import com.evdevia.zhinengguangai.activity.ParticipationActivity;
import com.evdevia.zhinengguangai.activity.ParticularActivity;
import com.evdevia.zhinengguangai.activity.SiXinActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.bean.NearbyBean;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.ForumApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, messages, my topics, nearby and following: two accounts dealing with each other. */
public class PeopleTest extends AppTestBase {

    /** Signs the user in on the server and in the app (Util). */
    private static void signIn(Store.User user) throws Exception {
        // The server login runs first, and only then are the user's uuid and token copied into
        // Util, so the app's own requests go out as this user. Calling it for two users in a row
        // leaves both with a session and the app acting as the second.
        post("User/Login", "username", user.phone, "password", user.password);
        Util.UUID = user.uuid;
        Util.token = user.token;
    }

    /** The pairs of a request the user signs, then the others. */
    private static String[] signed(Store.User user, String... pairs) {
        // Each call takes a fresh timestamp, and the sign is the MD5 of the token followed by that
        // timestamp: with token "t" and time "1000" it is the digest of "t1000". The four session
        // pairs come first and the caller's pairs after them, as one flat name, value, name, value
        // array for post.
        String time = "" + System.currentTimeMillis();
        List<String> all = new ArrayList<>(Arrays.asList("uuid", user.uuid, "token", user.token, "timestamp", time,
                "sign", MD5.getMessageDigest((user.token + time).getBytes())));
        all.addAll(Arrays.asList(pairs));
        return all.toArray(new String[0]);
    }

    /**
     * The forum's numeric id for the account, as the string that intents and request pairs carry.
     */
    private static String id(Store.User user) {
        return "" + server.forum.userId(user);
    }

    /**
     * Puts a post straight into the forum, with no pictures and empty other fields; "1" is the
     * same first argument that ReleaseTest's newest() reads posts by.
     */
    private static ForumApi.Post addPost(Store.User author, String content) {
        return server.forum.addPost(author, "1", "", content, "", Collections.<String>emptyList());
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so its views can be
     * found and clicked as soon as this returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static HomepageActivity page(Store.User user) {
        // The page counts as ready only once the name the server holds for that id is on screen;
        // the taps that follow on the page rely on that load having finished.
        HomepageActivity page = open(HomepageActivity.class, new Intent().putExtra("id", id(user)));
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals(user.name));
        return page;
    }

    @Test
    public void aUsersPageFollowsThemIntoMyFollowingListAndUnfollows() throws Exception {
        Store.User me = savedAccount();
        Store.User her = savedAccount();
        // The name is set before any screen loads, so the page, the following-list row and the
        // wait in page() all find it.
        her.name = "兰花姐姐";
        ForumApi.Post topic = addPost(her, "兰花换盆记");
        signIn(me);
        HomepageActivity page = page(her);
        TextView follow = (TextView) page.findViewById(R.id.tv_guanzhu);
        assertEquals("关注", follow.getText().toString());
        // After the tap the label must change to 取消关注; the following list opened next shows the
        // same follow from the server.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("取消关注"));

        ParticularActivity following = open(ParticularActivity.class, new Intent());
        ListView list = (ListView) following.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == 1);
        assertEquals("兰花姐姐", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        // A null view at position 0 is enough for the list's click listener, and the intent it
        // starts must carry her id.
        list.performItemClick(null, 0, 0);
        assertEquals(id(her), started(following, HomepageActivity.class).getStringExtra("id"));

        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"));
        // The unfollow is checked on the server itself: page 1 of the follow list comes back
        // empty.
        assertEquals(0, post("User/AttentionUser", signed(me, "page", "1")).getJSONArray("list").size());

        page.findViewById(R.id.iv_icon).performClick();
        open(IconActivity.class, started(page, IconActivity.class));
        page.findViewById(R.id.tv_huati).performClick();
        OtherTopicsActivity topics = open(OtherTopicsActivity.class, started(page, OtherTopicsActivity.class));
        ListView rows = (ListView) topics.findViewById(R.id.lv_list);
        waitFor(() -> rows.getCount() == 1);
        // Her one topic, added before her page was opened, is the only row in her topics list.
        assertEquals(topic.fid, ((FlowersBean) rows.getAdapter().getItem(0)).getFid());
        page.findViewById(R.id.tv_huodong).performClick();
        assertEquals(id(her), started(page, ParticipationActivity.class).getStringExtra("id"));
    }

    @Test
    public void aMessageShowsForTheOtherWithTheUnreadCountAndDeleteRemovesIt() throws Exception {
        Store.User sender = savedAccount();
        sender.name = "多肉控";
        Store.User me = savedAccount();
        signIn(sender);
        HomepageActivity page = page(me);
        // Signed in as the sender, the send button on the recipient's page leads to the message
        // editor.
        page.findViewById(R.id.tv_send).performClick();
        NewsActivity news = open(NewsActivity.class, started(page, NewsActivity.class));
        EditText content = (EditText) news.findViewById(R.id.ed_content);
        // Marks the text box as the activity's focused view, as a tap into it would.
        shadowOf(news).setCurrentFocus(content);
        content.setText("你的多肉养得真好");
        news.findViewById(R.id.bt_baocun).performClick();
        waitFor(news::isFinishing);
        // A second message goes straight to the server, so the recipient has two unread.
        post("User/PushMessage", signed(sender, "accept_id", id(me), "me_content", "送你一盆芦荟"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After signIn, Util.UUID held the sender's uuid; the wait lasts until it holds the
        // recipient's, so the tab reads her messages.
        waitFor(() -> me.uuid.equals(Util.UUID));
        ((ViewGroup) main.findViewById(R.id.main_tabhost)).getChildAt(4).performClick();
        waitFor(() -> true);
        // 私信(2) is the badge for the two unread messages sent above.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_sixin).equals("私信(2)"));
        main.findViewById(R.id.tv_sixin).performClick();
        SiXinActivity messages = open(SiXinActivity.class, started(main, SiXinActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == 2);
        // Row 1 is the message sent first, through the editor, so the list shows the newest on
        // top.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("多肉控", text(row, R.id.tv_name));
        assertEquals("你的多肉养得真好", text(row, R.id.tv_content));
        // Opening the list has marked both messages read, so the server's unread count is now 0.
        assertEquals(0, post("User/Unread", signed(me)).getIntValue("count"));
        list.performItemClick(row, 1, 1);
        assertEquals(id(sender), started(messages, HomepageActivity.class).getStringExtra("id"));

        // Delete on both rows before either reply is handled; the replies come in the order tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete_title).performClick();
        // Polls the server until it holds at most one message, that is, until the first delete has
        // gone through.
        while (post("User/Message", signed(me, "page", "1")).getJSONArray("list").size() > 1) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // This tap lands on the row view built before the first delete, which still holds the
        // older message.
        row.findViewById(R.id.tv_delete_title).performClick();
        waitFor(() -> list.getCount() == 0);
        // Both deletes reached the server, not just the list on screen.
        assertEquals(0, post("User/Message", signed(me, "page", "1")).getJSONArray("list").size());
    }

    @Test
    public void myTopicsListMineAndCommentedOnesAndADeletedOneLeavesThem() throws Exception {
        Store.User other = savedAccount();
        Store.User me = savedAccount();
        signIn(me);
        ForumApi.Post mine = addPost(me, "我的绿萝长新叶了");
        ForumApi.Post theirs = addPost(other, "吊兰怎么分株");
        post("User/CommentForum", signed(me, "data_id", "" + theirs.fid, "com_content", "剪下带根的小株", "be_user_id", "0"));
        // The other user's comment on my post is added straight to the post object, with no
        // request, and the row below shows it.
        ForumApi.Comment comment = new ForumApi.Comment();
        comment.user = other;
        comment.content = "叶子真绿";
        comment.addTime = ForumApi.now();
        mine.comments.add(comment);

        MyConversationActivity screen = open(MyConversationActivity.class, new Intent());
        ListView posted = (ListView) screen.findViewById(R.id.lv_list);
        ListView commented = (ListView) screen.findViewById(R.id.lv_list1);
        waitFor(() -> posted.getCount() == 1 && commented.getCount() == 1);
        assertEquals(theirs.fid, ((FlowersBean) commented.getAdapter().getItem(0)).getFid());
        View row = posted.getAdapter().getView(0, null, posted);
        // The row shows the comment text after a colon.
        assertEquals(":叶子真绿", text(row, R.id.tv_pinlun));

        row.findViewById(R.id.iv_lajitong).performClick();
        // The trash icon asks first, and the delete happens only on the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> posted.getCount() == 0);
        assertFalse(server.forum.posts.containsKey(mine.fid));
        // Friends/Index no longer contains the text, so the post is gone from the forum listing
        // too.
        assertFalse(post("Friends/Index").getJSONArray("list").toJSONString().contains("我的绿萝长新叶了"));
    }

    @Test
    public void aNextPageThatFailsComesOnTheNextScrollAndADeleteOnPageTwoReloadsPageOne() throws Exception {
        List<String> others = new ArrayList<>();
        // The <= makes PAGE_SIZE + 1 accounts, one more than a page: with a page size of 10 there
        // are 11, so page 1 holds 10 rows and page 2 one.
        for (int i = 0; i <= ForumApi.PAGE_SIZE; i++) {
            others.add(id(savedAccount()));
        }
        Store.User me = savedAccount();
        signIn(me);
        // Each account is followed and also gets one of my posts, so both the following list and
        // my topics run one row onto a second page.
        for (String other : others) {
            post("User/AddAttention", signed(me, "be_user_id", other));
            addPost(me, "第" + other + "盆");
        }
        ParticularActivity following = open(ParticularActivity.class, new Intent());
        ListView people = (ListView) following.findViewById(R.id.lv_list);
        waitFor(() -> people.getCount() == ForumApi.PAGE_SIZE);
        // The helper gets the list, its loading footer and a tag, and afterwards the count must
        // reach the second page's total.
        scrollToEndAfterAFailure(people, following.findViewById(R.id.rl_jiazai), "ATTENTIONUSER");
        waitFor(() -> people.getCount() == ForumApi.PAGE_SIZE + 1);

        MyConversationActivity screen = open(MyConversationActivity.class, new Intent());
        ListView posted = (ListView) screen.findViewById(R.id.lv_list);
        waitFor(() -> posted.getCount() == ForumApi.PAGE_SIZE);
        scrollToEndAfterAFailure(posted, screen.findViewById(R.id.rl_jiazai), "MYTOPIC");
        waitFor(() -> posted.getCount() == ForumApi.PAGE_SIZE + 1);
        // The single row from page two; its fid is kept for the checks after the delete.
        FlowersBean last = (FlowersBean) posted.getAdapter().getItem(ForumApi.PAGE_SIZE);
        posted.getAdapter().getView(ForumApi.PAGE_SIZE, null, posted).findViewById(R.id.iv_lajitong).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.forum.posts.containsKey(last.getFid()));
        // After the delete the list holds PAGE_SIZE rows again, which is page one reloaded, and
        // the loop checks that the deleted post is not among them.
        waitFor(() -> posted.getCount() == ForumApi.PAGE_SIZE);
        for (int i = 0; i < posted.getCount(); i++) {
            assertFalse(last.getFid() == ((FlowersBean) posted.getAdapter().getItem(i)).getFid());
        }
    }

    @Test
    public void nearbyLocatesMeAndListsOthersNearestFirstWithTheirDistance() throws Exception {
        Store.User far = savedAccount();
        // far lies one degree of latitude north of the position set below, and near lies 0.001
        // degrees of longitude west of it.
        far.pointLat = "46.0";
        far.pointLng = "-100.0";
        Store.User near = savedAccount();
        near.pointLat = "45.0";
        near.pointLng = "-100.001";
        Store.User me = savedAccount();
        signIn(me);
        // Util's stored position is cleared here and again in finally, so no position is carried
        // over between tests.
        Util.lat = 0;
        Util.lng = 0;
        // The previous property values are kept so that finally can put them back.
        String keptLat = System.setProperty("location.latitude", "45.0");
        String keptLng = System.setProperty("location.longitude", "-100.0");
        try {
            NearbyActivity nearby = open(NearbyActivity.class, new Intent());
            ListView list = (ListView) nearby.findViewById(R.id.lv_list);
            waitFor(() -> list.getCount() >= 2);
            NearbyBean first = (NearbyBean) list.getAdapter().getItem(0);
            assertEquals(id(near), first.getUser_id());
            // 0.001 degrees of longitude at latitude 45 is 6371000 m x pi / 180 x 0.001 x cos 45,
            // about 111195 x 0.001 x 0.7071 = 78.6 m, which comes back as 79.
            assertEquals(79.0, first.getDistance(), 0);
            // 79 m is shown in kilometres with two decimals: 0.079 rounds to 0.08km.
            assertEquals("0.08km", text(list.getAdapter().getView(0, null, list), R.id.tv_num));
            // One degree along a meridian: 6371 km x pi / 180.
            assertEquals(id(far), ((NearbyBean) list.getAdapter().getItem(1)).getUser_id());
            assertEquals(111195.0, ((NearbyBean) list.getAdapter().getItem(1)).getDistance(), 0);
            list.performItemClick(null, 0, 0);
            assertEquals(id(near), started(nearby, HomepageActivity.class).getStringExtra("id"));
        } finally {
            System.setProperty("location.latitude", keptLat);
            System.setProperty("location.longitude", keptLng);
            Util.lat = 0;
            Util.lng = 0;
        }
    }

    @Test
    public void followingOneselfIsRefusedAndAFollowThatIsGoneCannotBeEnded() throws Exception {
        Store.User a = savedAccount();
        Store.User b = savedAccount();
        // Both accounts log in so that each holds a session, and the app is left acting as a.
        signIn(b);
        signIn(a);
        JSONObject self = post("User/AddAttention", signed(a, "be_user_id", id(a)));
        // Status 2 is the refusal these tests check for, and 1 is success.
        assertEquals(2, self.getIntValue("status"));
        assertEquals("不能关注自己", self.getString("msg"));
        assertEquals("不能给自己私信", post("User/PushMessage", signed(a, "accept_id", id(a), "me_content", "hi")).getString("msg"));

        String au = post("User/AddAttention", signed(a, "be_user_id", id(b))).getString("id");
        // Following b a second time returns the same relation id, so no second follow is made.
        assertEquals(au, post("User/AddAttention", signed(a, "be_user_id", id(b))).getString("id"));
        // Only the follower can end a follow: b's attempt with a's id is refused, a's attempt
        // succeeds, and a repeat is refused because the follow is gone.
        assertEquals(2, post("User/DelAttention", signed(b, "au_id", au)).getIntValue("status"));
        assertEquals(1, post("User/DelAttention", signed(a, "au_id", au)).getIntValue("status"));
        assertEquals(2, post("User/DelAttention", signed(a, "au_id", au)).getIntValue("status"));
        assertEquals(0, post("User/AttentionUser", signed(a)).getJSONArray("list").size());
    }

    @Test
    public void othersCannotDeleteMyPostOrMyMessage() throws Exception {
        Store.User other = savedAccount();
        Store.User me = savedAccount();
        signIn(other);
        // Both accounts log in so that either one can sign requests.
        signIn(me);
        ForumApi.Post mine = addPost(me, "我的文竹");
        // The other user gets status 2, and the post is still stored.
        assertEquals(2, post("Friends/DelForum", signed(other, "fid", "" + mine.fid)).getIntValue("status"));
        assertTrue(server.forum.posts.containsKey(mine.fid));

        assertEquals(1, post("User/PushMessage", signed(other, "accept_id", id(me), "me_content", "你好")).getIntValue("status"));
        assertEquals(1, post("User/Unread", signed(me)).getIntValue("count"));
        // me_id of the newest message is the key that DelMessage takes.
        String message = post("User/Message", signed(me, "page", "1")).getJSONArray("list").getJSONObject(0).getString("me_id");
        try {
            post("User/DelMessage", signed(other, "me_id", message));
            fail("the sender deleted the recipient's message");
        } catch (IOException expected) {
            // a refusal is no 2xx, so SixinAdpter keeps the row
        }
        assertEquals(1, post("User/Message", signed(me, "page", "1")).getJSONArray("list").size());
    }
}
