/*
 * Robolectric tests that drive the device tab, the mode and review screens, the growth record, the
 * five-step add-plant wizard, the album and camera picture sources and the release screen. Each
 * test clicks real views and checks what a screen shows or which screen it starts. Most moves
 * between screens go through the private next helpers, which click a view and then build the
 * activity that click started, so each later screen is a live instance whose own clicks can be
 * checked. Dropdowns opened from selector rows are driven through pick, which reads the
 * application's latest popup window. Util.arr and Util.count are static state that the picture
 * screens read, so noPicture resets them before every test.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evdevia.zhinengguangai.activity.BotanyNameActivity;
import com.evdevia.zhinengguangai.activity.BotanyTypeActivity;
import com.evdevia.zhinengguangai.activity.ChoiceActivity;
import com.evdevia.zhinengguangai.activity.ChoiceImagThActivity;
import com.evdevia.zhinengguangai.activity.CommentDetailsActivity;
import com.evdevia.zhinengguangai.activity.CroppingPatternActivity;
import com.evdevia.zhinengguangai.activity.GrowthAddActivity;
import com.evdevia.zhinengguangai.activity.GrowthRecordActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.MyFlowerReleaseActivity;
import com.evdevia.zhinengguangai.activity.PatternActivity;
import com.evdevia.zhinengguangai.activity.PlantingEnvironmentActivity;
import com.evdevia.zhinengguangai.activity.SelectPictureActivity;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab, modes and reviews, growth record, the add-plant wizard, "my releases". */
public class DeviceTest extends AppTestBase {

    /**
     * Runs before each test. The album test later asserts that picking a photo leaves its path in
     * Util.arr and that Util.count is 0 after the picture screen comes back, so both statics start
     * from a known value instead of whatever an earlier test left.
     */
    @Before
    public void noPicture() {
        Util.arr = "";
        Util.count = 0;
    }

    /** Clicks the view and builds the screen that click started. */
    private static <T extends Activity> T next(Activity from, View clicked, Class<T> expected) {
        // The click must come first, because the two-argument next is handed the screen that did
        // the starting; calling get() on its result yields the newly started screen.
        clicked.performClick();
        return next(from, expected).get();
    }

    /**
     * Looks the view up by id on the starting screen, so the id must be in that screen's own
     * layout; an id it lacks gives a null view, and the click then throws a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, int id, Class<T> expected) {
        return next(from, from.findViewById(id), expected);
    }

    /**
     * Robolectric's shadow of the application tracks popups, so this returns the most recently
     * shown one whichever screen opened it; callers must open the popup they want just before
     * asking.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the dropdown that hangs from a selector row. */
    private static void pick(int position) {
        PopupWindow popup = popup();
        // Guards that the click before pick really opened a dropdown; otherwise the rows read
        // below would belong to an older popup.
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.listView);
        // performItemClick runs the list's item listener with position as both position and row id
        // and no row view; the assertion that follows shows that choosing a row also dismisses the
        // popup.
        rows.performItemClick(null, position, position);
        assertFalse(popup.isShowing());
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals text, and a
     * ViewGroup counts when any descendant matches, so a dialog can be checked by its wording
     * alone. Any other view, or an empty group, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the parent directories first, since ImageIO.write does not make them, then writes a
     * small 8-by-8 RGB PNG. This is enough for the folder scan and image loading to find a real
     * image at that path.
     */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    @Test
    public void deviceTabShowsTheMachineGridAndOpensItsScreens() {
        // setup() takes the screen through create, start and resume, and child 0 of the tab host
        // then shows the device tab. The grid appears only later, so waitFor polls until the view
        // exists before it is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabhost)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.gv_machine) != null);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_machine);
        // Nine machines are listed, and position 0 is drawn in the selected colour.
        assertEquals(9, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        TextView name = (TextView) first.findViewById(R.id.tv_name);
        assertEquals(main.getResources().getColor(R.color.selectedbarColor), name.getCurrentTextColor());
        // Passing the first row's view back in for position 1 checks that the adapter resets the
        // name colour on a recycled view instead of keeping row 0's selected colour.
        grid.getAdapter().getView(1, first, grid);
        assertEquals(main.getResources().getColor(R.color.text_color), name.getCurrentTextColor());

        // The three shortcuts are clicked in turn on the same main screen, and each must start the
        // screen of the class given.
        next(main, R.id.tv_pattern, PatternActivity.class);
        next(main, R.id.tv_growth, GrowthRecordActivity.class);
        next(main, R.id.tv_add_plant, SelectPictureActivity.class);
    }

    @Test
    public void eachModeChosenInTheDialogShowsItsPanelAndAPlanOpensItsReviews() {
        // The pattern screen opens on the recommended smart mode, with that title in the toolbar
        // and only its panel shown.
        PatternActivity pattern = Robolectric.buildActivity(PatternActivity.class).setup().get();
        assertEquals("智能模式(推荐)", text(pattern, R.id.toolbar_title));
        assertTrue(pattern.findViewById(R.id.ll_zhineng).isShown());
        // titles and panels are parallel arrays: index i holds the mode chosen on pass i and the
        // panel that must then be the only one visible.
        String[] titles = {"自动模式", "任务模式", "智能模式(推荐)"};
        int[] panels = {R.id.ll_zidong, R.id.ll_renwu, R.id.ll_zhineng};
        for (int i = 0; i < 3; i++) {
            pattern.findViewById(R.id.tv_qiehuan).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.spinnerid).performClick();
            // The dropdown rows are ordered differently from titles, and row (i + 1) % 3 gives
            // titles[i]. Pass 0 picks row 1 for 自动模式, pass 1 picks row 2 for 任务模式, and pass 2
            // picks row 0 to return to the smart mode.
            pick((i + 1) % 3);
            assertEquals(titles[i], ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
            // The toolbar title and the panels are compared only after the finish button has
            // closed the dialog.
            dialog.findViewById(R.id.tv_wancheng).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(titles[i], text(pattern, R.id.toolbar_title));
            // Every panel is checked, not just the chosen one, so a panel still visible from the
            // previous pass fails the test.
            for (int panel : panels) {
                assertEquals(panel == panels[i], pattern.findViewById(panel).isShown());
            }
        }

        ListView plans = (ListView) pattern.findViewById(R.id.lv_list_fang);
        assertEquals(9, plans.getAdapter().getCount());
        // The plan row is built straight from the adapter, and clicking its review area opens the
        // comments screen.
        View plan = plans.getAdapter().getView(2, null, plans);
        CommentDetailsActivity reviews = next(pattern, plan.findViewById(R.id.ll_pingjia), CommentDetailsActivity.class);
        // The comments screen lists nine reviews. Submitting one shows a dialog whose text is
        // found with shows, since none of its views are looked up by id.
        assertEquals(9, ((ListView) reviews.findViewById(R.id.lv_list)).getAdapter().getCount());
        reviews.findViewById(R.id.tv_pingjia).performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertTrue(shows(thanks.getWindow().getDecorView(), "评价成功"));
    }

    @Test
    public void growthRecordListsItsPhotosAndOpensAdd() {
        // The record lists nine photos and its add row opens the add screen. Each screen's back
        // view finishes only that screen, the add screen first.
        GrowthRecordActivity record = Robolectric.buildActivity(GrowthRecordActivity.class).setup().get();
        ListView photos = (ListView) record.findViewById(R.id.lv_list);
        assertEquals(9, photos.getAdapter().getCount());
        GrowthAddActivity add = next(record, R.id.rl_add, GrowthAddActivity.class);
        add.findViewById(R.id.fanhui).performClick();
        assertTrue(add.isFinishing());
        record.findViewById(R.id.fanhui).performClick();
        assertTrue(record.isFinishing());
    }

    @Test
    public void wizardWalksFromThePictureToThePlantingSpaceAndBack() {
        // Each forward arrow iv_xia starts the following step, so all five screens stay alive at
        // once, in order: picture, name, type, mode, space.
        SelectPictureActivity picture = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        BotanyNameActivity name = next(picture, R.id.iv_xia, BotanyNameActivity.class);
        BotanyTypeActivity type = next(name, R.id.iv_xia, BotanyTypeActivity.class);
        CroppingPatternActivity mode = next(type, R.id.iv_xia, CroppingPatternActivity.class);
        mode.findViewById(R.id.imageView1).performClick();
        // Row 2 of the mode dropdown sets the selector row's text to 任务模式, and row 1 of the space
        // dropdown below gives 办公空间.
        pick(2);
        assertEquals("任务模式", text(mode, R.id.textView2));
        PlantingEnvironmentActivity space = next(mode, R.id.iv_xia, PlantingEnvironmentActivity.class);
        space.findViewById(R.id.imageView1).performClick();
        pick(1);
        assertEquals("办公空间", text(space, R.id.textView2));

        // Walks back from the last step to the first, the reverse of the order they were opened
        // in, and checks that each back arrow iv_shang finishes its own screen.
        Activity[] steps = {space, mode, type, name, picture};
        for (Activity step : steps) {
            step.findViewById(R.id.iv_shang).performClick();
            assertTrue(step.isFinishing());
        }
    }

    @Test
    public void pictureFromTheAlbumReachesSelectPictureAfterABackToTheFolders() throws Exception {
        // The photo is written under DCIM/Camera on the external storage before any screen opens,
        // so the folder list later shows that folder with a count of one.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/rose.png");
        picture(shot);
        // The controller is kept so the picture screen can be taken through stop and later
        // restart, as happens when other screens cover it and then close.
        ActivityController<SelectPictureActivity> controller = Robolectric.buildActivity(SelectPictureActivity.class).setup();
        SelectPictureActivity select = controller.get();
        ImageView icon = (ImageView) select.findViewById(R.id.iv_icon);
        icon.performClick();
        // Tapping the icon opens a popup menu, and its pick-photo button opens the folder list.
        View menu = popup().getContentView();
        ChoiceActivity folders = next(select, menu.findViewById(R.id.btn_pick_photo), ChoiceActivity.class);
        // Pauses and stops the picture screen, as happens once the folder list covers it; the
        // restart near the end depends on this.
        controller.pause().stop();

        ChoiceImagThActivity pictures = null;
        // Two visits are made. The first goes from folders to pictures and comes back with the
        // back arrow, which shows that a second visit to the folder list still lists Camera with
        // one image and still opens the pictures.
        for (int visit = 0; visit < 2; visit++) {
            ListView list = (ListView) folders.findViewById(R.id.lv_floder);
            // The folder list fills in only after the screen is built, so the test waits for a row
            // before reading it.
            waitFor(() -> list.getAdapter().getCount() > 0);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_floder_name)).getText().toString());
            assertEquals("1张", ((TextView) row.findViewById(R.id.tv_floder_count)).getText().toString());
            list.performItemClick(row, 0, 0);
            // Choosing a folder finishes the folder list, which leaves the pictures screen
            // directly above the stopped picture screen.
            assertTrue(folders.isFinishing());
            pictures = next(folders, ChoiceImagThActivity.class).get();
            if (visit == 0) {
                folders = next(pictures, R.id.iv_choiceimg_back, ChoiceActivity.class);
                // The back arrow opens a fresh folder list without an oin extra and finishes the
                // pictures screen.
                assertNull(folders.getIntent().getStringExtra("oin"));
                assertTrue(pictures.isFinishing());
            }
        }

        AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.id_gridView);
        // Tapping the first image in the grid finishes the pictures screen and leaves the file's
        // path in Util.arr.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        assertTrue(pictures.isFinishing());
        assertEquals(shot.getPath(), Util.arr);
        // Only after restart, start and resume does the picture screen take up the choice:
        // Util.count must then be 0, and the icon's drawable becomes a Glide drawable once loading
        // finishes.
        controller.restart().start().resume();
        assertEquals(0, Util.count);
        waitFor(() -> icon.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void aCameraShotIsShownButACancelledOneIsNot() throws Exception {
        // A cancelled shot runs first and a taken one second, on the same screen, so the icon must
        // still lack a Glide drawable after the cancel.
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        ImageView icon = (ImageView) select.findViewById(R.id.iv_icon);
        for (boolean taken : new boolean[]{false, true}) {
            icon.performClick();
            popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
            // The take-photo button starts an image-capture intent, and its EXTRA_OUTPUT uri names
            // the file the screen will read.
            Intent capture = shadowOf(select).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (taken) {
                // For a taken shot, an image is written at the output path before the result is
                // delivered, so the screen finds a real file there.
                picture(new File(output.getPath()));
            }
            shadowOf(select).receiveResult(capture, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            // For a cancel the wait ends at once, and the next line checks that the icon still has
            // no Glide drawable.
            waitFor(() -> !taken || icon.getDrawable() instanceof GlideDrawable);
            assertEquals(taken, icon.getDrawable() instanceof GlideDrawable);
        }
    }

    @Test
    public void anEmptyCardShowsNoFoldersAndSaysSo() throws Exception {
        // Points external storage at a fresh, empty temporary directory, so the scan finds no
        // images at all.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("card"));
        ChoiceActivity folders = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        // With no images found, the screen reports it in a toast rather than in a row, and the
        // list stays empty.
        waitFor(() -> "没有找到图片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) folders.findViewById(R.id.lv_floder)).getAdapter().getCount());
        folders.findViewById(R.id.iv_choice_back).performClick();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void myReleasesOpensWithItsLayout() {
        // Only checks that the release screen builds and shows its content field and its spinner.
        MyFlowerReleaseActivity release = Robolectric.buildActivity(MyFlowerReleaseActivity.class).setup().get();
        assertTrue(release.findViewById(R.id.et_release_content).isShown());
        assertTrue(release.findViewById(R.id.sp_release).isShown());
    }
}
