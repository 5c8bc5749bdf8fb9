/*
 * Robolectric tests that drive the app's feed, forum and care screens against the loopback server
 * set up in AppTestBase. Posts and users are seeded straight into `server`, screens are built with
 * Robolectric, and `waitFor` runs the main looper until the server's replies have been bound into
 * views. Private fragment state is read by reflection, the banner rotation thread is found by its
 * stack frames, and Util address fields are pointed at a dead port to force network failures. The
 * last tests post straight to the server to check that it refuses unknown posts, stale tokens and
 * repeated likes.
 */
package com.evdevia.zhinengguangai;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdevia.zhinengguangai.activity.CuringActivity;
import com.evdevia.zhinengguangai.activity.CuringDeailsActivity;
import com.evdevia.zhinengguangai.activity.GardenActivity;
import com.evdevia.zhinengguangai.activity.GardenDetailsActivity;
import com.evdevia.zhinengguangai.activity.LabelSearchActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.YangHuActivity;
import com.evdevia.zhinengguangai.adpter.FlowersFriendsAdapter;
import com.evdevia.zhinengguangai.adpter.GardenAdapter;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import backend.ForumApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community feed, the forum and care: lists, post details, comments, likes, labels. */
public class CommunityTest extends AppTestBase {

    /**
     * Puts a post into the server's forum without going through the app. The second and third
     * arguments are fixed and the image list is empty, so tests vary only the author, the text and
     * the label string.
     */
    private static ForumApi.Post addPost(Store.User author, String content, String label) {
        return server.forum.addPost(author, "1", "", content, label, Collections.<String>emptyList());
    }

    /**
     * Returns the fragment's own row list, not a copy, so lambdas passed to `waitFor` see rows
     * that arrive later. The field is read by reflection because the fragment exposes no getter.
     * If no FlowersFragment is attached, this fails with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static List<FlowersBean> feedRows(MainActivity activity) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlowersFragment) {
                Field rows = FlowersFragment.class.getDeclaredField("flowersBeans");
                rows.setAccessible(true);
                return (List<FlowersBean>) rows.get(fragment);
            }
        }
        throw new AssertionError("no feed");
    }

    /**
     * Twelve posts are added and the test expects one full page first and more rows after a
     * scroll, so 12 must exceed `ForumApi.PAGE_SIZE`. Data rows start at list position 1, while
     * `rows.get(0)` is the newest post.
     */
    @Test
    public void feedShowsServerPostsNewestFirstAndLoadsPageTwo() throws Exception {
        Store.User author = savedAccount();
        ForumApi.Post newest = null;
        for (int i = 0; i < 12; i++) {
            newest = addPost(author, "第" + i + "篇花园日记：今天阳台的月季开了", "养护心得,");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<FlowersBean> rows = feedRows(activity);
        waitFor(() -> rows.size() == ForumApi.PAGE_SIZE);
        assertEquals(newest.fid, rows.get(0).getFid());
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(1, null, list);
        // The row shows only the first ten characters of the content: "第11篇花园日记：今" is
        // 第,1,1,篇,花,园,日,记,：,今, and the rest is cut.
        assertEquals("第11篇花园日记：今", text(row, R.id.tv_no_image_content_title));
        assertEquals("作者：" + author.name, text(row, R.id.tv_no_image_author));

        // Reaching the last row with the list idle is what asks the fragment for page two.
        scrollToEnd(list);
        waitFor(() -> rows.size() > ForumApi.PAGE_SIZE);

        // Position 1 is the newest post, and its fid is sent to the detail screen as a string
        // extra.
        list.performItemClick(row, 1, 0);
        assertEquals("" + newest.fid, started(activity, GardenDetailsActivity.class).getStringExtra("id"));
        // The tab opens a popup menu, found through the application's latest popup window; menu
        // item 1 leads to the care list.
        activity.findViewById(R.id.tv_flowers).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_group);
        menu.performItemClick(null, 1, 0);
        started(activity, CuringActivity.class);
    }

    /** The threads that run the feed's banner rotation. */
    private static Set<Thread> rotations() {
        // A thread counts as a rotation thread when any frame belongs to FlowersFragment or a
        // nested class of it, since the prefix match also catches names such as
        // `FlowersFragment$1`.
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(FlowersFragment.class.getName())) {
                    found.add(thread.getKey());
                }
            }
        }
        return found;
    }

    @Test
    public void theFeedsBannerRowOpensNothingAndItsRotationEndsWithTheScreen() throws Exception {
        // The snapshot is taken before the screen is built, so rotation threads left over from
        // earlier tests are subtracted and only this screen's threads remain in `mine`.
        Set<Thread> others = rotations();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<FlowersBean> rows = feedRows(activity);
        Set<Thread> mine = new HashSet<>();
        // `mine` is refilled on every poll because a thread shows a fragment frame only while it
        // is running that code.
        waitFor(() -> {
            mine.addAll(rotations());
            mine.removeAll(others);
            return !rows.isEmpty() && !mine.isEmpty();
        });
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // Position 0 is the banner row, and tapping it must start no screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.pause().stop().destroy();
        // After destroy, polls for up to 50 × 100 ms = 5 s for the found thread to end.
        for (int i = 0; i < 50 && mine.iterator().next().isAlive(); i++) {
            Thread.sleep(100);
        }
        assertFalse(mine.iterator().next().isAlive());
    }

    @Test
    public void aRecycledRowShowsTheLabelsOfThePostItNowBinds() throws Exception {
        FlowersBean model = null;
        // Keeps the last row of page one whose is_type is 1 and uses it as the template for every
        // bean below.
        for (FlowersBean row : JSON.parseArray(post("Friends/Index", "page", "1").getJSONArray("list").toJSONString(), FlowersBean.class)) {
            model = row.getIs_type() == 1 ? row : model;
        }
        Context context = RuntimeEnvironment.getApplication();
        // Push type and picture: a post with a picture, a text-only post, a recommended post.
        for (String[] shape : new String[][]{{"1", "a.png"}, {"1", " "}, {"2", "a.png"}}) {
            List<FlowersBean> beans = new ArrayList<>();
            // The labels cover none, one with a trailing comma, one without, and two. Only the
            // two-label case at index 3 may show the second label view, so a trailing comma must
            // not make an empty second label.
            for (String label : new String[]{"", "浇水,", "浇水", "浇水,施肥,"}) {
                // The JSON round trip makes a separate copy, so changing one bean leaves the
                // template and the other beans as they were.
                FlowersBean bean = JSON.parseObject(JSON.toJSONString(model), FlowersBean.class);
                bean.setPush_type(shape[0]);
                bean.setFo_img(shape[1]);
                bean.setFo_label(label);
                beans.add(bean);
            }
            for (BaseAdapter adapter : Arrays.asList(new FlowersFriendsAdapter(context, beans), new GardenAdapter(context, beans))) {
                // A blank picture selects the text-only view ids. The expression makes one
                // exception: FlowersFriendsAdapter with push type "2" always uses the picture ids.
                // With these three shapes, only {"1"," "} is text-only, for both adapters.
                boolean textOnly = shape[1].equals(" ") && !(adapter instanceof FlowersFriendsAdapter && shape[0].equals("2"));
                for (int i = 1; i < beans.size(); i++) {
                    // The view is first bound to bean 0 (no label) and then reused for bean i, so
                    // label views hidden for bean 0 must be shown again.
                    View row = adapter.getView(i, adapter.getView(0, null, null), null);
                    assertEquals(View.VISIBLE, row.findViewById(textOnly ? R.id.tv_no_image_label_one : R.id.tv_label_one).getVisibility());
                    assertEquals(i == 3 ? View.VISIBLE : View.GONE,
                            row.findViewById(textOnly ? R.id.tv_no_image_label_two : R.id.tv_label_two).getVisibility());
                }
            }
        }
    }

    @Test
    public void forumListsUsersPostsAndALabelFiltersThemUntilTheListsAreOpenedAgain() throws Exception {
        Store.User author = savedAccount();
        ForumApi.Post water = addPost(author, "绿萝怎么浇水才不黄叶", "浇水,");
        ForumApi.Post fed = addPost(author, "月季开花后要不要施肥", "施肥,答疑解惑,");
        ActivityController<GardenActivity> controller = Robolectric.buildActivity(GardenActivity.class).setup();
        GardenActivity garden = controller.get();
        ListView list = (ListView) garden.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() >= 2);
        // `fed` was added after `water`, and the newest post comes first.
        assertEquals(fed.fid, ((FlowersBean) list.getAdapter().getItem(0)).getFid());
        // The @Before hook signs the user out, so the publish button sends the user to the login
        // screen.
        garden.findViewById(R.id.iv_fabu).performClick();
        started(garden, LogInActivity.class);

        garden.findViewById(R.id.iv_search).performClick();
        LabelSearchActivity search = Robolectric.buildActivity(LabelSearchActivity.class,
                started(garden, LabelSearchActivity.class)).setup().get();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.flowlayout);
        waitFor(() -> tags.getChildCount() > 0);
        TextView fertilize = null;
        // Keeps the tag whose text is exactly "施肥". If no tag matches, the click below throws.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            fertilize = "施肥".equals(tag.getText().toString()) ? tag : fertilize;
        }
        fertilize.performClick();
        assertTrue(search.isFinishing());

        // The label filter is applied only when the forum screen resumes after the search screen
        // has finished.
        controller.pause().resume();
        waitFor(() -> garden.findViewById(R.id.loading_my_garden).getVisibility() == View.GONE);
        assertEquals("施肥", text(garden, R.id.tv_title));
        // Each row's comma-separated labels must include the chosen one.
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(Arrays.asList(((FlowersBean) list.getAdapter().getItem(i)).getFo_label().split(",")).contains("施肥"));
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("" + fed.fid, started(garden, GardenDetailsActivity.class).getStringExtra("id"));
        controller.pause().destroy();

        CuringActivity care = Robolectric.buildActivity(CuringActivity.class).setup().get();
        waitFor(() -> care.findViewById(R.id.loading_curing).getVisibility() == View.GONE);
        // The care list must hold exactly the server posts whose pushType is "2".
        assertEquals(server.forum.posts.values().stream().filter(p -> p.pushType.equals("2")).count(),
                ((ListView) care.findViewById(R.id.lv_list)).getCount());
        // A newly built forum screen has the plain title and no filter, so the label chosen
        // earlier does not carry over.
        GardenActivity again = Robolectric.buildActivity(GardenActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.loading_my_garden).getVisibility() == View.GONE);
        assertEquals("花草论坛", text(again, R.id.tv_title));
        assertEquals(water.fid, ((FlowersBean) ((ListView) again.findViewById(R.id.lv_list)).getAdapter().getItem(1)).getFid());
    }

    @Test
    public void careDetailTakesCommentsRepliesLikesAndShares() throws Exception {
        // `name` is changed on the server's own user object, so replies and comment rows show this
        // name.
        Store.User me = signIn();
        me.name = "花友小李";
        CuringActivity care = Robolectric.buildActivity(CuringActivity.class).setup().get();
        ListView cares = (ListView) care.findViewById(R.id.lv_list);
        waitFor(() -> cares.getCount() > 0);
        cares.performItemClick(cares.getChildAt(0), 0, 0);
        // The same intent is used to build two detail screens: one while the detail request fails,
        // one with normal access.
        Intent opened = started(care, CuringDeailsActivity.class);
        // The author's avatar opens nothing while the detail has not come.
        whileUnreachable("FORUMDETAIL", () -> {
            CuringDeailsActivity early = Robolectric.buildActivity(CuringDeailsActivity.class, opened).setup().get();
            early.findViewById(R.id.ic_icon).performClick();
            assertNull(shadowOf(early).getNextStartedActivity());
        });
        CuringDeailsActivity detail = Robolectric.buildActivity(CuringDeailsActivity.class, opened).setup().get();
        // The comment count text is empty until the detail arrives, so parsing it earlier would
        // fail.
        waitFor(() -> !text(detail, R.id.tv_pinglun).isEmpty()
                && detail.findViewById(R.id.loading_curing_detail).getVisibility() == View.GONE);
        int comments = Integer.parseInt(text(detail, R.id.tv_pinglun));
        int likes = Integer.parseInt(text(detail, R.id.tv_shoucang));

        EditText input = (EditText) detail.findViewById(R.id.ed_conent);
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        shadowOf(detail).setCurrentFocus(input);
        // The "&" checks that form encoding keeps the text whole on its way to the server and
        // back.
        input.setText("学到了 & 谢谢");
        detail.findViewById(R.id.tv_send_message_flower).performClick();
        // The list holds one non-comment row ahead of the comments. With N comments before,
        // sending one gives a count of N+1 and N+2 list rows.
        waitFor(() -> text(detail, R.id.tv_pinglun).equals("" + (comments + 1)) && list.getCount() == comments + 2);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("学到了 & 谢谢", text(first, R.id.tv_content));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Tapping a comment makes its author the reply target, which the hint shows.
        list.performItemClick(first, 1, 0);
        assertEquals("回复花友小李", input.getHint().toString());
        input.setText("不客气");
        detail.findViewById(R.id.tv_send_message_flower).performClick();
        waitFor(() -> list.getCount() == comments + 3);
        // A reply is stored with "@", the target's name and three spaces in front of the text.
        assertEquals("@花友小李   不客气", text(list.getAdapter().getView(1, null, list), R.id.tv_content));

        // A like that fails on the network leaves the button free for the next tap.
        whileUnreachable("PRAISEFORUM", () -> {
            detail.findViewById(R.id.rl_shoucang).performClick();
            waitFor(() -> Util.NET_WRONG.equals(ShadowToast.getTextOfLatestToast()));
        });
        // The button must work again after the failed tap. A first tap likes and a second tap
        // unlikes, moving the count up by one and back.
        detail.findViewById(R.id.rl_shoucang).performClick();
        waitFor(() -> text(detail, R.id.tv_shoucang).equals("" + (likes + 1)));
        detail.findViewById(R.id.rl_shoucang).performClick();
        waitFor(() -> text(detail, R.id.tv_shoucang).equals("" + likes));

        // The expected toast text starts with a space.
        detail.findViewById(R.id.rl_shar).performClick();
        waitFor(() -> " 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommentAfterLoadingPageTwoReloadsTheCommentsFromPageOne() throws Exception {
        Store.User me = signIn();
        ForumApi.Post post = addPost(me, "多肉徒长了怎么办", "多肉,");
        // Puts PAGE_SIZE + 1 comments on the post, one more than a page.
        pageOfComments(post.comments, me);
        GardenDetailsActivity detail = Robolectric.buildActivity(GardenDetailsActivity.class,
                new Intent().putExtra("id", "" + post.fid)).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        // One extra row plus a full first page gives PAGE_SIZE + 1 rows. After the scroll, the
        // last comment makes PAGE_SIZE + 2.
        waitFor(() -> list.getCount() == ForumApi.PAGE_SIZE + 1);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == ForumApi.PAGE_SIZE + 2);

        shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.ed_conent));
        ((EditText) detail.findViewById(R.id.ed_conent)).setText("试试控水");
        detail.findViewById(R.id.tv_send_message_flower).performClick();
        waitFor(() -> text(detail, R.id.tv_pinglun).equals("" + (ForumApi.PAGE_SIZE + 2))
                && detail.findViewById(R.id.loading_curing_detail).getVisibility() == View.GONE);
        // The server now has PAGE_SIZE + 2 comments, yet the list is back to the extra row plus
        // one page. The new comment reloaded the list from page one and did not append to the two
        // loaded pages.
        assertEquals(ForumApi.PAGE_SIZE + 1, list.getCount());
        assertEquals("试试控水", text(list.getAdapter().getView(1, null, list), R.id.tv_content));
    }

    @Test
    public void sortListPutsTheFirstCarePostFirst() {
        // Traced cases: in 1a,1b,2a,2b the first "2" item moves to the front and the rest keep
        // their order, while the second "2" item stays in place. A list that already starts with a
        // "2" is unchanged, as are lists with no "2" and the empty list.
        assertEquals(Arrays.asList("2a", "1a", "1b", "2b"), titles(Util.sortList(beans("1a", "1b", "2a", "2b"))));
        assertEquals(Arrays.asList("2a", "1a", "2b"), titles(Util.sortList(beans("2a", "1a", "2b"))));
        assertEquals(Arrays.asList("1a", "1b"), titles(Util.sortList(beans("1a", "1b"))));
        assertEquals(Collections.emptyList(), titles(Util.sortList(beans())));
    }

    /**
     * The push type is the tag's first character and the title is the whole tag, so `titles` shows
     * the order after sorting.
     */
    private static List<FlowersBean> beans(String... tags) {
        List<FlowersBean> beans = new ArrayList<>();
        for (String tag : tags) {
            FlowersBean bean = new FlowersBean();
            bean.setPush_type(tag.substring(0, 1));
            bean.setFo_title(tag);
            beans.add(bean);
        }
        return beans;
    }

    private static List<String> titles(List<FlowersBean> beans) {
        List<String> titles = new ArrayList<>();
        for (FlowersBean bean : beans) {
            titles.add(bean.getFo_title());
        }
        return titles;
    }

    @Test
    public void aLikeInTheCareListUpdatesTheFeedRowOfItsIndex() throws Exception {
        Store.User user = savedAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<FlowersBean> feed = feedRows(main);
        // Waits until MainActivity has signed in the saved account by itself, so the like below is
        // sent as that user.
        waitFor(() -> !feed.isEmpty() && user.uuid.equals(Util.UUID));
        YangHuActivity yanghu = Robolectric.buildActivity(YangHuActivity.class).setup().get();
        ListView list = (ListView) yanghu.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() > 0);
        FlowersBean liked = (FlowersBean) list.getAdapter().getItem(0);
        int before = liked.getPraise_num();
        // A like on care row 0 reaches feed row 0 through the index it carries.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_shoucang_1).performClick();
        waitFor(() -> feed.get(0).getIs_praise() == 1);
        assertEquals(before + 1, feed.get(0).getPraise_num());
        assertEquals(before + 1, server.forum.likeCount(liked.getFid()));

        // An unlike broadcast carrying indexa 7 must leave row 0 unliked with a count of 6.
        main.sendBroadcast(new Intent(Util.BROAD_ACTION).putExtra("index", 0).putExtra("indexa", 7)
                .putExtra("action", Util.Action_NO_Like));
        // Index `feed.size()` is one past the last row and the intent carries no action; the
        // receiver must ignore it without failing and without changing row 0.
        main.sendBroadcast(new Intent(Util.BROAD_ACTION).putExtra("index", feed.size()).putExtra("indexa", 7));
        waitFor(() -> feed.get(0).getIs_praise() == 0);
        assertEquals(6, feed.get(0).getPraise_num());
    }

    @Test
    public void labelSearchShowsTheLabelsContainingTheWordAndAllAgainWhenCleared() {
        LabelSearchActivity search = Robolectric.buildActivity(LabelSearchActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.flowlayout);
        // With no search word, all six labels are shown; "肥" leaves one, and the clear icon brings
        // all six back.
        waitFor(() -> tags.getChildCount() == 6);
        EditText name = (EditText) search.findViewById(R.id.ed_name);
        name.setText("肥");
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> tags.getChildCount() == 1);
        search.findViewById(R.id.iv_shanchu).performClick();
        waitFor(() -> tags.getChildCount() == 6);
    }

    @Test
    public void unknownPostsStaleSessionsAndRepeatedLikesAreRefused() throws Exception {
        CuringDeailsActivity detail = Robolectric.buildActivity(CuringDeailsActivity.class,
                new Intent().putExtra("id", "99999")).setup().get();
        waitFor(() -> detail.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);

        Store.User user = signIn();
        String stale = Util.token;
        // Signing in again makes the token saved by `signIn` stale. The request below is signed
        // with MD5 of the stale token followed by the timestamp "1", and must get status "0".
        post("User/Login", "username", user.phone, "password", user.password);
        assertEquals("0", post("Friends/MyGarden", "uuid", user.uuid, "token", stale, "timestamp", "1",
                "sign", MD5.getMessageDigest((stale + "1").getBytes())).getString("status"));
        // A request with no credentials gets a reply that has no status field.
        assertEquals(null, post("Friends/MyGarden", "page", "1").getString("status"));
        // Status 2 is returned for an unknown post and for a repeated like or unlike; status 1 is
        // returned for the first like and the first unlike.
        assertEquals(2, post("User/PraiseForum", "data_id", "99999", "uuid", user.uuid).getIntValue("status"));
        ForumApi.Post mine = addPost(user, "一盆文竹\n<b>长势很好</b>", "");
        assertEquals(1, post("User/PraiseForum", "data_id", "" + mine.fid, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("User/PraiseForum", "data_id", "" + mine.fid, "uuid", user.uuid).getIntValue("status"));
        assertEquals(1, post("User/DelPraiseForum", "data_id", "" + mine.fid, "uuid", user.uuid).getIntValue("status"));
        assertEquals(2, post("User/DelPraiseForum", "data_id", "" + mine.fid, "uuid", user.uuid).getIntValue("status"));

        String page = new Scanner(new URL(Util.HOME_URL + "User/ForumWeb?fid=" + mine.fid).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // The web page escapes HTML in the content and turns the newline into `<br>`.
        assertTrue(page.contains("一盆文竹<br>&lt;b&gt;长势很好&lt;/b&gt;"));
        try {
            // The unknown post gets an HTTP error status, which URL streams raise as
            // FileNotFoundException.
            new URL(Util.HOME_URL + "User/ForumWeb?fid=99999").openStream();
            throw new AssertionError("page of an unknown post");
        } catch (FileNotFoundException expected) {
        }
    }
}
