/*
 * Checks the plant library from both sides. The UI side covers the category tab, a category's
 * plant list with paging and search, and a plant's detail page. From the detail page it tests
 * collecting, the family and genus pages, care articles and error reports. The UI tests open
 * screens under Robolectric and wait for the content the server sends. The server tests call post
 * directly and read the status, list and page fields, including the refusals for unknown plants
 * and users.
 */
package com.evdevia.zhinengguangai;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evdevia.zhinengguangai.activity.AttributeActivity;
import com.evdevia.zhinengguangai.activity.BriefActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.OpinionActivity;
import com.evdevia.zhinengguangai.activity.PlantClassActivity;
import com.evdevia.zhinengguangai.activity.PlantDetailsActivity;
import com.evdevia.zhinengguangai.activity.WebViewActivity;
import com.evdevia.zhinengguangai.fragment.FloraFragment;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Store;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The plant library tab, a category's plants, a plant's detail and the pages it leads to. */
public class PlantLibraryTest extends AppTestBase {

    @Before
    public void noPickedPlant() {
        // index is a static field and so outlives the activities; setting it to 0 before each test
        // keeps a value set in one test out of the next.
        PlantDetailsActivity.index = 0;
    }

    private static String get(String url) throws Exception {
        // Reads the whole body: the \A delimiter matches only at the start, so next() returns the
        // entire stream as one token. A 404 from HttpURLConnection surfaces here as
        // FileNotFoundException, which the last test expects.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static int rowCount(String... pairs) throws Exception {
        // The number of rows that one PlantList request returns for the given name/value pairs.
        return post("Plant/PlantList", pairs).getJSONArray("list").size();
    }

    @Test
    public void categoryListsItsPlantsPagesAndASearchNarrowsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabhost)).getChildAt(1).performClick();
        waitFor(() -> true);
        Fragment flora = null;
        // Keeps the last FloraFragment among the fragments the manager holds.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            flora = fragment instanceof FloraFragment ? fragment : flora;
        }
        ListView kinds = (ListView) flora.getView().findViewById(R.id.lv_list);
        // Six categories; the first opens its plant list with its name as the title.
        waitFor(() -> kinds.getCount() == 6);
        kinds.performItemClick(null, 0, 0);
        PlantClassActivity plants = next(main, PlantClassActivity.class).get();
        assertEquals("观叶植物", text(plants, R.id.toolbar_title));
        ListView list = (ListView) plants.findViewById(R.id.lv_list);
        // Page 1 of the category has 3 plants, and scrolling to the end loads page 2, which adds
        // the one left, as the server test below also shows.
        waitFor(() -> list.getCount() == 3);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 4);

        EditText search = (EditText) plants.findViewById(R.id.ed_content);
        search.setText("龟");
        plants.findViewById(R.id.rl_seach).performClick();
        // The search narrows the category to one plant, whose detail intent carries id "2".
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent detail = started(plants, PlantDetailsActivity.class);
        assertEquals("2", detail.getStringExtra("id"));

        search.setText("铁树");
        plants.findViewById(R.id.rl_seach).performClick();
        // A search with no match empties the list and shows a SweetAlertDialog with that text, and
        // the wait covers both.
        waitFor(() -> list.getCount() == 0 && ShadowDialog.getLatestDialog() != null);
        assertEquals("无搜索结果,数据正在完善中", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void plantDetailCollectsLeadsThroughFamilyAndGenusAndShowsCareAndTakesReports() throws Exception {
        Store.User user = savedAccount();
        // Only Util.UUID is set; the server checks below ask about the same uuid.
        Util.UUID = user.uuid;
        // The controller is kept so the detail screen can be paused and resumed after a plant is
        // picked further on.
        ActivityController<PlantDetailsActivity> controller = Robolectric.buildActivity(PlantDetailsActivity.class,
                new Intent().putExtra("id", "6")).setup();
        PlantDetailsActivity detail = controller.get();
        waitFor(() -> text(detail, R.id.tv_titlename).equals("月季"));
        assertEquals("月月红、长春花", text(detail, R.id.tv_bieming_nicheng));
        assertEquals("蔷薇属", text(detail, R.id.tv_shu_txt));
        assertEquals("花前施磷钾肥，花后补氮肥", text(detail, R.id.tv_feiliao));

        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // is_collect on the server follows each toggle: "1" after the first tap and "0" after the
        // second.
        assertEquals("1", post("Plant/PlanDetail", "pl_id", "6", "uuid", user.uuid).getJSONObject("list").getString("is_collect"));
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", post("Plant/PlanDetail", "pl_id", "6", "uuid", user.uuid).getJSONObject("list").getString("is_collect"));

        // The family row leads to BriefActivity, which shows two rows in lv_shuoshu, its
        // description and three genera.
        detail.findViewById(R.id.rl_ke_bg).performClick();
        BriefActivity brief = next(detail, BriefActivity.class).get();
        ListView genera = (ListView) brief.findViewById(R.id.lv_type);
        waitFor(() -> ((ListView) brief.findViewById(R.id.lv_shuoshu)).getCount() == 2);
        assertTrue(text(brief, R.id.tv_content).startsWith("蔷薇科有乔木"));
        assertEquals(3, genera.getCount());
        genera.performItemClick(null, 0, 0);
        AttributeActivity attribute = next(brief, AttributeActivity.class).get();
        assertEquals("蔷薇属", text(attribute, R.id.tv_titel));
        ListView kin = (ListView) attribute.findViewById(R.id.lv_attribute);
        waitFor(() -> kin.getCount() == 2);
        attribute.findViewById(R.id.iv_search).performClick();
        EditText search = (EditText) attribute.findViewById(R.id.ed_content);
        // x玫 matches nothing; deleting the leading x leaves 玫, which matches one plant.
        search.setText("x玫");
        waitFor(() -> kin.getCount() == 0);
        // Deleting the first letter searches what is left; cancel shows the whole genus again.
        search.getText().delete(0, 1);
        waitFor(() -> kin.getCount() != 0);
        assertEquals(1, kin.getCount());
        attribute.findViewById(R.id.tv_quxiao).performClick();
        waitFor(() -> kin.getCount() == 2);
        attribute.findViewById(R.id.iv_search).performClick();
        search.setText("玫");
        waitFor(() -> kin.getCount() == 1);
        kin.performItemClick(null, 0, 0);
        // Picking a plant closes both the genus screen and the family screen, which brings the
        // detail screen back to the front.
        assertTrue(attribute.isFinishing() && brief.isFinishing());
        // Only after this pause and resume does the detail screen show the picked plant, 玫瑰, in
        // place of 月季.
        controller.pause().resume();
        waitFor(() -> text(detail, R.id.tv_titlename).equals("玫瑰"));

        detail.findViewById(R.id.rl_shui_bg).performClick();
        WebViewActivity web = next(detail, WebViewActivity.class).get();
        assertEquals("水量", text(web, R.id.toolbar_title));
        // The water row opens a WebView, and the test fetches the URL it loaded to find the care
        // text in it.
        assertTrue(get(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl()).contains("耐旱，盆土干透再浇"));

        detail.findViewById(R.id.iv_xiugai).performClick();
        OpinionActivity opinion = next(detail, OpinionActivity.class).get();
        ((EditText) opinion.findViewById(R.id.ed_content)).setText("花期应为5~7月");
        opinion.findViewById(R.id.bt_baocun).performClick();
        waitFor(opinion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject report = server.plants.errors.get(server.plants.errors.size() - 1);
        // The report carries pl_id 7, the plant picked from the genus, not the 6 the screen was
        // opened with.
        assertEquals("7", report.getString("pl_id"));
        assertEquals("花期应为5~7月", report.getString("content"));
    }

    @Test
    public void plantListPagesToItsEndAndSearchesNamesAndAliasesWithinItsCategory() throws Exception {
        JSONObject first = post("Plant/PlantList", "ty_id", "1", "name", "", "page", "1");
        // Page 1 of category 1 returns 3 rows and a page value of 2; page 2 holds the last row and
        // page 3 none, so the category has 4 plants.
        assertEquals(2, first.getIntValue("page"));
        assertEquals(3, first.getJSONArray("list").size());
        assertEquals(1, rowCount("ty_id", "1", "name", "", "page", "2"));
        assertEquals(0, rowCount("ty_id", "1", "name", "", "page", "3"));
        // The search also matches aliases: 电线兰 finds 龟背竹.
        assertEquals("龟背竹", post("Plant/PlantList", "ty_id", "1", "name", "电线兰", "page", "1")
                .getJSONArray("list").getJSONObject(0).getString("pl_cn_name"));
        // The search stays within its category, so 龟背 finds nothing in category 2.
        assertEquals(0, rowCount("ty_id", "2", "name", "龟背", "page", "1"));
        // A category with no plants answers with page 0.
        assertEquals(0, post("Plant/PlantList", "ty_id", "9", "name", "", "page", "1").getIntValue("page"));
    }

    @Test
    public void unknownPlantsAndUsersAreRefusedAndLeaveNothingStored() throws Exception {
        Store.User user = savedAccount();
        JSONObject missing = post("Plant/PlanDetail", "pl_id", "99", "uuid", user.uuid);
        // An unknown plant id gets status 2 and no list at all.
        assertEquals(2, missing.getIntValue("status"));
        assertNull(missing.get("list"));
        assertEquals(2, post("Plant/CollectPlant", "pl_id", "99", "uuid", user.uuid).getIntValue("status"));
        // An unknown uuid gets status "0", read as a string here, unlike the numeric 2 used
        // elsewhere.
        assertEquals("0", post("Plant/CollectPlant", "pl_id", "1", "uuid", "nobody").getString("status"));
        // Removing a collect that was never made is refused.
        assertEquals(2, post("Plant/DelCollectPlant", "pl_id", "1", "uuid", user.uuid).getIntValue("status"));
        assertTrue(server.plants.collected(user.uuid).isEmpty());

        // The report count is taken first, and none of the three refused reports (unknown user,
        // unknown plant, empty content) may add to it.
        int reports = server.plants.errors.size();
        assertEquals("0", post("Plant/Error", "pl_id", "1", "uuid", "nobody", "content", "错了").getString("status"));
        assertEquals(2, post("Plant/Error", "pl_id", "99", "uuid", user.uuid, "content", "错了").getIntValue("status"));
        assertEquals(2, post("Plant/Error", "pl_id", "1", "uuid", user.uuid, "content", "").getIntValue("status"));
        assertEquals(reports, server.plants.errors.size());
        // No article exists for plant 99, so its page URL answers 404.
        try {
            get(Util.PLANTFLOWERDATE + "?pl_id=99&type=2");
            fail("no article of an unknown plant");
        } catch (FileNotFoundException expected) {
        }
    }
}
