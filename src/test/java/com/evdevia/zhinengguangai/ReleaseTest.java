/*
 * Composes posts on ReleaseActivity under Robolectric and checks what reaches the server: the
 * text, the tags picked in SelectTagActivity, and the pictures. Pictures come from PNG files
 * written to external storage or arrive as a camera result. The helpers take the path a user
 * would: tag() opens the picker from the first chip, and pick() goes through ChoiceActivity and
 * ChoiceImagActivity while the compose screen is paused and stopped. tap() sends real touch events
 * to the picture strip. What has been picked lives in static fields of Util, ReleaseActivity and
 * GardenActivity, which @Before clears, and native graphics mode gives real pixels for the size
 * and colour checks.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevia.zhinengguangai.activity.ChoiceActivity;
import com.evdevia.zhinengguangai.activity.ChoiceImagActivity;
import com.evdevia.zhinengguangai.activity.GardenActivity;
import com.evdevia.zhinengguangai.activity.GardenDetailsActivity;
import com.evdevia.zhinengguangai.activity.ReleaseActivity;
import com.evdevia.zhinengguangai.activity.SelectTagActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.bean.ImageFloder;
import com.evdevia.zhinengguangai.bean.SelectTagBean;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import backend.ForumApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New post: text, tags, pictures from the album or the camera, sent to User/PushForum. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest extends AppTestBase {

    @Before
    public void nothingPicked() {
        Util.count = 0;
        Util.arr = "";
        Util.spare = "";
        GardenActivity.count = 0;
        ReleaseActivity.lable = "";
        ReleaseActivity.statuse = 0;
    }

    /** A folder of n pictures of that size on the card, as the gallery leaves them. */
    private static File album(int n, int width, int height) throws Exception {
        // folder() matches this path against the album's folder list.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Garden");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Each picture gets its own green level, 60 x i: picture 0 is black and picture 1 has
            // green 60, so one pixel tells the pictures apart.
            bitmap.eraseColor(Color.rgb(0, 60 * i, 0));
            try (OutputStream out = new FileOutputStream(new File(dir, "rose" + i + ".png"))) {
                // PNG at quality 100 is lossless, so the files hold exactly these colours.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    private static ActivityController<ReleaseActivity> release(String type) {
        // The type extra goes along with the post; in the third test TYPE_INDEX raises
        // FlowersFragment.count and leaves GardenActivity.count at 0.
        return Robolectric.buildActivity(ReleaseActivity.class, new Intent().putExtra("type", type)).setup();
    }

    private static PopupWindow popup() {
        // The app's latest PopupWindow, which in these tests is the camera/album menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ViewGroup strip(Activity release) {
        // The strip is the first child of sp_release and holds one cell per picture plus, while
        // there is room, the add slot as its last child.
        return (ViewGroup) ((ViewGroup) release.findViewById(R.id.sp_release)).getChildAt(0);
    }

    /** A finger tap on a view inside the picture strip, as the strip sees it. */
    private static void tap(Activity release, View target) {
        View panel = release.findViewById(R.id.sp_release);
        // Runs pending main-looper work first so the views are laid out and their positions are
        // final.
        shadowOf(Looper.getMainLooper()).idle();
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        // Adds each view's position in its parent, less the parent's scroll, up to the panel: a
        // 100-wide target at left 20 inside a child at left 150 of an unscrolled panel gives x =
        // 50 + 20 + 150 = 220.
        for (View v = target; v != panel; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point go to the panel, so its own touch
        // handling decides which cell was hit, unlike performClick.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the strip's add slot, which opens the camera/album menu. */
    private static View addMenu(Activity release) {
        ViewGroup strip = strip(release);
        tap(release, strip.getChildAt(strip.getChildCount() - 1));
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    /** Album from the add slot, then the folder: its picture grid. */
    private static ChoiceImagActivity folder(Activity release, File dir) {
        addMenu(release).findViewById(R.id.item_popupwindows_Photo).performClick();
        ChoiceActivity album = next(release, ChoiceActivity.class).get();
        AbsListView folders = (AbsListView) album.findViewById(R.id.lv_floder);
        waitFor(() -> folders.getCount() > 0);
        for (int i = 0; i < folders.getCount(); i++) {
            // Only the folder whose path matches the album's is clicked.
            if (((ImageFloder) folders.getItemAtPosition(i)).getDir().equals(dir.getPath())) {
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
            }
        }
        return next(album, ChoiceImagActivity.class).get();
    }

    /** Album: the folder, then the grid's pictures at those places, then 完成; back on the compose screen. */
    private static void pick(ActivityController<ReleaseActivity> controller, File dir, int... places) {
        ChoiceImagActivity pictures = folder(controller.get(), dir);
        // The compose screen is paused and stopped as it would be while the album covers it;
        // restart and resume below bring it back to show what was picked.
        controller.pause().stop();
        AbsListView grid = (AbsListView) pictures.findViewById(R.id.id_gridView);
        for (int place : places) {
            grid.getAdapter().getView(place, null, grid).findViewById(R.id.id_item_select).performClick();
        }
        pictures.findViewById(R.id.tv_choiceimg_ok).performClick();
        assertTrue(pictures.isFinishing());
        controller.restart().resume();
    }

    /** "添加标签" chip, then the tag picker's first row named so; back on the compose screen. */
    private static SelectTagActivity tag(ActivityController<ReleaseActivity> controller, String name) {
        ((ViewGroup) controller.get().findViewById(R.id.tagflowlayout)).getChildAt(0).performClick();
        SelectTagActivity picker = next(controller.get(), SelectTagActivity.class).get();
        ListView list = (ListView) picker.findViewById(R.id.iv_list);
        waitFor(() -> list.getCount() > 6);
        // Row 0 is skipped because the picker's list also holds the ed_name search box, which the
        // fourth test finds inside it. Only the first row with the name is clicked.
        for (int i = 1; i < list.getCount(); i++) {
            if (name.equals(((SelectTagBean) list.getItemAtPosition(i)).getLa_name())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        // Clicking a tag closes the picker, and the pause and resume let the compose screen show
        // the new chip.
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        return picker;
    }

    private static String chips(Activity release) {
        ViewGroup chips = (ViewGroup) release.findViewById(R.id.tagflowlayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Gives each chip's text followed by a comma, add chip first: 添加标签,浇水,多肉, for two
            // tags.
            names.append(((TextView) chips.getChildAt(i)).getText()).append(',');
        }
        return names.toString();
    }

    private static void send(Activity release, String text) {
        ((EditText) release.findViewById(R.id.et_release_content)).setText(text);
        release.findViewById(R.id.iv_queding).performClick();
    }

    private static ForumApi.Post newest() {
        // The post at index 0 of the forum's list for "1", taken to be the one just sent.
        return server.forum.posts("1", "").get(0);
    }

    @Test
    public void aPostWithTwoTagsAndTwoAlbumPicturesShowsInTheForumWithBoth() throws Exception {
        Store.User me = signIn();
        File dir = album(2, 600, 400);
        ActivityController<GardenActivity> forum = Robolectric.buildActivity(GardenActivity.class).setup();
        forum.get().findViewById(R.id.iv_fabu).performClick();
        ActivityController<ReleaseActivity> controller = next(forum.get(), ReleaseActivity.class);
        ReleaseActivity release = controller.get();
        tag(controller, "浇水");
        tag(controller, "多肉");
        // The chips keep the order the tags were picked in, after the add chip.
        assertEquals("添加标签,浇水,多肉,", chips(release));
        pick(controller, dir, 0, 1);
        // Two pictures plus the add slot make three cells.
        assertEquals(3, strip(release).getChildCount());

        send(release, "阳台的多肉换盆后第一次浇水");
        waitFor(release::isFinishing);
        assertEquals("发布成功", toast());
        ForumApi.Post post = newest();
        assertEquals(me, post.author);
        assertEquals("阳台的多肉换盆后第一次浇水", post.content);
        // The label sent is each tag followed by a comma, with the add chip left out.
        assertEquals("浇水,多肉,", post.label);
        assertEquals(2, post.pictures.size());

        forum.pause().resume();
        ListView list = (ListView) forum.get().findViewById(R.id.lv_list);
        // After a resume, the forum list must show the new post at the top.
        waitFor(() -> list.getCount() > 0 && ((FlowersBean) list.getItemAtPosition(0)).getFid() == post.fid);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GardenDetailsActivity detail = next(forum.get(), GardenDetailsActivity.class).get();
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.flowlayout);
        waitFor(() -> tags.getChildCount() > 0);
        assertEquals("浇水", ((TextView) tags.getChildAt(0)).getText());
        // The post's web page refers to each picture by a relative src, and each stored picture is
        // fetched back to check its size.
        String page = new Scanner(new URL(Util.HOME_URL + "User/ForumWeb?fid=" + post.fid).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        for (String picture : post.pictures) {
            assertTrue(page.contains("src=\"../" + picture + "\""));
            try (InputStream in = new URL(Util.HOME_URL + picture).openStream()) {
                // A mid-size picture keeps its size and shape.
                Bitmap sent = BitmapFactory.decodeStream(in);
                assertEquals(600, sent.getWidth());
                assertEquals(400, sent.getHeight());
            }
        }
    }

    @Test
    public void aCameraShotShowsOnceAndTheAlbumStopsAtSixPictures() throws Exception {
        signIn();
        File dir = album(5, 600, 400);
        ActivityController<ReleaseActivity> controller = release(Util.TYPE_MYGARDEN);
        ReleaseActivity release = controller.get();
        pick(controller, dir, 0, 1);

        View menu = addMenu(release);
        menu.findViewById(R.id.item_popupwindows_camera).performClick();
        // With external storage not mounted, the camera item only shows a toast and the menu stays
        // open.
        assertEquals("SD卡不存在", toast());
        assertTrue(popup().isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu.findViewById(R.id.item_popupwindows_camera).performClick();
        // Once storage is mounted, the camera item closes the menu and starts an image-capture
        // intent.
        assertFalse(popup().isShowing());
        Intent capture = shadowOf(release).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The compose screen is stopped while the camera is up, and renaming an album picture puts
        // a file at the EXTRA_OUTPUT path the intent names.
        controller.pause().stop();
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(new File(dir, "rose0.png").renameTo(shot));
        controller.restart();
        // The result is delivered between restart and resume, the order a returning activity gets
        // it in.
        shadowOf(release).receiveResult(capture, Activity.RESULT_OK, null);
        controller.resume();
        // The two album pictures, the shot and the add slot make four entries and four cells, with
        // the shot at index 2 after the album pictures.
        assertEquals(4, ReleaseActivity.urls.size());
        assertEquals(4, strip(release).getChildCount());
        assertEquals(shot.getPath(), ReleaseActivity.urls.get(2).getImagePath());
        // Place 3 is tapped twice, and the picture count stays at 3.
        pick(controller, dir, 3, 3);
        assertEquals(3, ReleaseActivity.imags.size());

        // A picked picture stays marked when its cell is made again.
        ChoiceImagActivity pictures = folder(release, dir);
        AbsListView grid = (AbsListView) pictures.findViewById(R.id.id_gridView);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_select).performClick();
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image)).getColorFilter());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_select).performClick();
        // Leaves the grid by back, without 完成, and Util.spare is then reset as @Before does, ahead
        // of the next pick.
        pictures.findViewById(R.id.iv_choiceimg_back).performClick();
        Util.spare = "";

        // Three pictures are already there and four more are picked, so the toast names the limit
        // and the total stops at 6.
        pick(controller, dir, 0, 1, 2, 3);
        assertEquals("上传图片最多可上传6张", toast());
        assertEquals(6, ReleaseActivity.imags.size());
        // At six pictures the strip has six cells and no add slot.
        assertEquals(6, strip(release).getChildCount());
        for (int i = 0; i < 6; i++) {
            // None of the six entries has the 默 path, so each holds a picture.
            assertFalse("默".equals(ReleaseActivity.urls.get(i).getImagePath()));
        }
    }

    @Test
    public void aRemovedPictureIsNotSentAndAPostWithoutTagsGetsTheDefaultOne() throws Exception {
        signIn();
        File dir = album(2, 1600, 1200);
        ActivityController<ReleaseActivity> controller = release(Util.TYPE_INDEX);
        ReleaseActivity release = controller.get();
        pick(controller, dir, 0, 1);
        // The second picture's path is kept, since it is the one left after the first is removed.
        String kept = ReleaseActivity.imags.get(1).getImagePath();

        // A touch on the first cell's delete icon removes it without opening the menu, leaving one
        // picture plus the add slot.
        tap(release, strip(release).getChildAt(0).findViewById(R.id.iv_horizontal_list_deldt));
        assertFalse(popup().isShowing());
        assertEquals(2, strip(release).getChildCount());
        addMenu(release).findViewById(R.id.item_popupwindows_cancel).performClick();
        assertFalse(popup().isShowing());

        send(release, "新买的绿萝叶子发黄");
        waitFor(release::isFinishing);
        // Sent with TYPE_INDEX, the post raises FlowersFragment.count and not
        // GardenActivity.count.
        assertEquals(1, FlowersFragment.count);
        assertEquals(0, GardenActivity.count);
        ForumApi.Post post = newest();
        // With no tag chosen the label is the default 答疑解惑, also ending in a comma.
        assertEquals("答疑解惑,", post.label);
        assertEquals(1, post.pictures.size());
        byte[] sent = server.store.files.get(post.pictures.get(0)).bytes;
        // A large picture is sent at half its size.
        assertEquals(800, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        // The two album pictures differ by 60 in green, so a difference under 10 at the same
        // pixel, which allows for re-encoding, shows that the kept picture was sent and not the
        // removed one.
        int green = Color.green(BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(9, 9));
        assertTrue(Math.abs(Color.green(BitmapFactory.decodeFile(kept).getPixel(9, 9)) - green) < 10);
    }

    @Test
    public void aTagAlreadyChosenIsNotAddedTwiceAndATappedChipIsRemoved() throws Exception {
        signIn();
        ActivityController<ReleaseActivity> controller = release(Util.TYPE_MYGARDEN);
        ReleaseActivity release = controller.get();
        tag(controller, "施肥");
        // A second pick of 施肥 adds no second chip.
        SelectTagActivity again = tag(controller, "施肥");
        ListView list = (ListView) again.findViewById(R.id.iv_list);
        assertEquals("1", ((SelectTagBean) list.getItemAtPosition(1)).getBiaoshi());
        assertEquals("施肥", ((SelectTagBean) list.getItemAtPosition(2)).getLa_name());
        assertEquals("添加标签,施肥,", chips(release));

        ((ViewGroup) release.findViewById(R.id.tagflowlayout)).getChildAt(1).performClick();
        assertEquals("添加标签,", chips(release));

        // Enter on an empty search box loads the same list again, not a second copy.
        ((ViewGroup) release.findViewById(R.id.tagflowlayout)).getChildAt(0).performClick();
        SelectTagActivity picker = next(release, SelectTagActivity.class).get();
        ListView tags = (ListView) picker.findViewById(R.id.iv_list);
        // The row count is taken only once loading_select is gone, so the Enter press starts from
        // a finished load.
        waitFor(() -> tags.getCount() > 6 && picker.findViewById(R.id.loading_select).getVisibility() == View.GONE);
        int rows = tags.getCount();
        ((EditText) tags.findViewById(R.id.ed_name)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> picker.findViewById(R.id.loading_select).getVisibility() == View.GONE);
        assertEquals(rows, tags.getCount());
        picker.finish();

        // A tag whose name is part of a chosen one's is still added.
        JSONArray labels = server.store.seed.getJSONArray("labels");
        JSONObject part = new JSONObject();
        part.put("la_name", "心得");
        labels.add(part);
        try {
            tag(controller, "养护心得");
            tag(controller, "心得");
            // 养护心得 contains 心得, yet both become chips.
            assertEquals("添加标签,养护心得,心得,", chips(release));
        } finally {
            labels.remove(part);
        }
    }

    @Test
    public void emptyTextSendsNothingAStaleSessionIsToldSoAndAPostNeedsNoPicture() throws Exception {
        Store.User me = signIn();
        ReleaseActivity release = release(Util.TYPE_MYGARDEN).get();
        int posts = server.forum.posts.size();
        send(release, "");
        // Empty text only gives a toast, and the post count taken above must still match later.
        assertEquals("内容不能为空", toast());

        // A second login on the server gives the account a new session, so the token the app holds
        // is no longer the current one.
        post("User/Login", "username", me.phone, "password", me.password);
        send(release, "文竹冬天要搬进屋吗");
        // The stale token gets Util.LOGIN_OTHER as a toast, the screen stays open, and nothing is
        // stored.
        waitFor(() -> Util.LOGIN_OTHER.equals(toast()));
        assertFalse(release.isFinishing());
        assertEquals(posts, server.forum.posts.size());

        // The token from a fresh login goes into Util, and the same screen then sends the text
        // still in its box.
        Util.token = post("User/Login", "username", me.phone, "password", me.password).getString("token");
        release.findViewById(R.id.iv_queding).performClick();
        waitFor(release::isFinishing);
        assertEquals("文竹冬天要搬进屋吗", newest().content);
        assertTrue(newest().pictures.isEmpty());

        // A direct PushForum signed with timestamp "1", so the sign is the MD5 of the token
        // followed by "1". Blank text with a blank file1 is refused with status 2, leaving only
        // one new post in all.
        JSONObject blank = post("User/PushForum", "uuid", me.uuid, "token", Util.token, "timestamp", "1",
                "sign", MD5.getMessageDigest((Util.token + "1").getBytes()), "fo_content", " ", "file1", " ");
        assertEquals(2, blank.getIntValue("status"));
        assertEquals(posts + 1, server.forum.posts.size());
    }
}
