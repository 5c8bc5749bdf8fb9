/*
 * Robolectric tests of the me tab's points, collected plants and delivery addresses. Before each
 * test the saved account's uuid and a new token are written into Util, which signs the screens in.
 * Results are checked both on screen and in the test server's stores, and the last test calls the
 * endpoints directly with post. fillAndSave sets the four address fields and presses save, and
 * signed appends the signing fields to a request's key-value pairs.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.evdevia.zhinengguangai.activity.AddAddersActivity;
import com.evdevia.zhinengguangai.activity.CollectionActivity;
import com.evdevia.zhinengguangai.activity.EditAddressActivity;
import com.evdevia.zhinengguangai.activity.IntegralActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.PlantDetailsActivity;
import com.evdevia.zhinengguangai.activity.ReceiptAddresActivity;
import com.evdevia.zhinengguangai.bean.EditaddressBean;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's points, collected plants and addresses. */
public class MeRecordsTest extends AppTestBase {

    /**
     * The saved account for the current test, set afresh in signedIn; signed reads its uuid and
     * token.
     */
    private Store.User user;

    /**
     * Besides signing in, this resets Util.activityIs, Util.addersIs and
     * PlantDetailsActivity.index, which are static and would otherwise carry over from an earlier
     * test.
     */
    @Before
    public void signedIn() {
        user = savedAccount();
        Util.UUID = user.uuid;
        Util.token = server.store.newToken(user);
        Util.activityIs = 0;
        Util.addersIs = 0;
        PlantDetailsActivity.index = 0;
    }

    private static void fillAndSave(Activity form, String name, String phone, String area, String detail) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.tv_dingwei)).setText(area);
        ((EditText) form.findViewById(R.id.et_dingweixiangqing)).setText(detail);
        // All four fields are set before the save click, so each validation case differs from a
        // valid form in a single field.
        form.findViewById(R.id.bt_quding).performClick();
    }

    private String[] signed(String... pairs) {
        // Copies the caller's pairs and appends eight values: uuid, token, timestamp 7, and a sign
        // computed by MD5.getMessageDigest over the token followed by 7. With no pairs, the result
        // is just these eight.
        String[] all = Arrays.copyOf(pairs, pairs.length + 8);
        System.arraycopy(new String[]{"uuid", user.uuid, "token", user.token, "timestamp", "7",
                "sign", MD5.getMessageDigest((user.token + "7").getBytes())}, 0, all, pairs.length, 8);
        return all;
    }

    @Test
    public void eachStartOfTheAppEarnsAPointThatTheMeTabShows() {
        // The main screen is built twice, and each start adds a point to the server's user. After
        // start n the points equal n, and the integral screen, opened from the me tab at child 4,
        // shows n followed by 积分.
        for (int starts = 1; starts <= 2; starts++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This copy exists because the lambdas below need an effectively final value, which
            // the loop counter is not.
            int earned = starts;
            waitFor(() -> user.points == earned);
            ((ViewGroup) main.findViewById(R.id.main_tabhost)).getChildAt(4).performClick();
            waitFor(() -> main.findViewById(R.id.tv_integral) != null);
            main.findViewById(R.id.tv_integral).performClick();
            IntegralActivity integral = next(main, IntegralActivity.class).get();
            waitFor(() -> text(integral, R.id.tv_jifen).equals(earned + "积分"));
        }
    }

    @Test
    public void collectedPlantIsListedOpensAndLeavesWhenUncollected() {
        // Opens the details for plant id 6 and waits for its name 月季. The collect view then
        // toggles between the two toasts awaited below.
        PlantDetailsActivity detail = Robolectric.buildActivity(PlantDetailsActivity.class,
                new Intent().putExtra("id", "6")).setup().get();
        waitFor(() -> text(detail, R.id.tv_titlename).equals("月季"));
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.lv_list);
        // The collection lists that one plant. Clicking it starts the details screen again, where
        // a second collect tap removes the plant.
        waitFor(() -> list.getCount() == 1);
        assertEquals("月季", ((FloraSearchBean) list.getItemAtPosition(0)).getPl_cn_name());
        list.performItemClick(null, 0, 0);
        PlantDetailsActivity opened = next(collection, PlantDetailsActivity.class).get();
        waitFor(() -> text(opened, R.id.tv_titlename).equals("月季"));
        opened.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // An empty list never changes its count, so the test waits for the loading view to hide
        // instead.
        waitFor(() -> !again.findViewById(R.id.loading_collection).isShown());
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_list)).getCount());
    }

    @Test
    public void addedAddressesAreListedANewDefaultTakesOverAndATappedOneIsEditedInPlace() {
        // The controller is kept so that each pause and resume makes the address list reload after
        // a form finishes.
        ActivityController<EditAddressActivity> controller = Robolectric.buildActivity(EditAddressActivity.class).setup();
        EditAddressActivity addresses = controller.get();
        ListView list = (ListView) addresses.findViewById(R.id.lv_addr);
        String[][] added = {{"张三", "13912345678", "8楼"}, {"李四", "13698765432", "3号门"}};
        for (String[] address : added) {
            addresses.findViewById(R.id.tv_xinzengjia).performClick();
            AddAddersActivity form = next(addresses, AddAddersActivity.class).get();
            assertEquals("新增地址", text(form, R.id.tv_title));
            // The form fills the area field itself after it opens; the test waits for that text
            // and submits it unchanged.
            waitFor(() -> text(form, R.id.tv_dingwei).equals("上海市黄浦区人民大道200号"));
            // The default toggle is tapped on both forms. After the reload, the first address
            // carries is_default 2 and the second is_default 1, as asserted below.
            form.findViewById(R.id.rl_morenxuanze_bg).performClick();
            fillAndSave(form, address[0], address[1], text(form, R.id.tv_dingwei), address[2]);
            waitFor(form::isFinishing);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            controller.pause().resume();
        }
        waitFor(() -> list.getCount() == 2);
        assertEquals(2, ((EditaddressBean) list.getItemAtPosition(0)).getIs_default());
        assertEquals(1, ((EditaddressBean) list.getItemAtPosition(1)).getIs_default());

        // Tapping row 1 opens the same form in edit mode with that address filled in. Saving a
        // changed detail updates the row in place, so the server still holds two addresses for
        // this user.
        list.performItemClick(null, 1, 1);
        AddAddersActivity edit = next(addresses, AddAddersActivity.class).get();
        assertEquals("修改地址", text(edit, R.id.tv_title));
        assertEquals("李四", text(edit, R.id.et_name));
        assertEquals("13698765432", text(edit, R.id.et_phone));
        assertEquals("上海市黄浦区人民大道200号", text(edit, R.id.tv_dingwei));
        assertEquals("3号门", text(edit, R.id.et_dingweixiangqing));
        fillAndSave(edit, "李四", "13698765432", text(edit, R.id.tv_dingwei), "5号门");
        waitFor(edit::isFinishing);
        controller.pause().resume();
        waitFor(() -> "5号门".equals(((EditaddressBean) list.getItemAtPosition(1)).getArea_detail()));
        assertEquals(2, list.getCount());
        assertEquals("8楼", ((EditaddressBean) list.getItemAtPosition(0)).getArea_detail());
        assertEquals(2, server.records.addresses.get(user.uuid).size());
        // Only checks that the receipt address screen builds while these addresses exist.
        Robolectric.buildActivity(ReceiptAddresActivity.class).setup();
    }

    @Test
    public void addressFormChecksEachFieldInTurnAndTakesAPhoneFromTheContacts() {
        AddAddersActivity form = Robolectric.buildActivity(AddAddersActivity.class).setup().get();
        // Each case breaks one field, in form order, and gives the toast that save must show; in
        // case 2 the phone has ten digits.
        String[][] cases = {{"", "13912345678", "某地", "8楼", "请输入联系人"},
                {"张三", "1391234567", "某地", "8楼", "请输入正确的手机号码"},
                {"张三", "13912345678", "", "8楼", "请输入收货地址"},
                {"张三", "13912345678", "某地", "", "请输入地址详情"}};
        for (String[] c : cases) {
            fillAndSave(form, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // A wait that succeeds at once still lets pending work run before the test checks that the
        // form stayed open and the server saved no address for this user.
        waitFor(() -> true);
        assertFalse(form.isFinishing());
        assertNull(server.records.addresses.get(user.uuid));

        // Registers a contacts provider for the pick. A query on the phone uri returns one number
        // built from its first selection argument, and any other query returns the uri's last
        // segment as the contact id. Picking contact 7 thus yields id 7 and then the phone 139
        // 0000 7.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                boolean phones = uri.equals(Phone.CONTENT_URI);
                MatrixCursor cursor = new MatrixCursor(new String[]{phones ? Phone.NUMBER : ContactsContract.Contacts._ID});
                cursor.addRow(new Object[]{phones ? "139 0000 " + args[0] : uri.getLastPathSegment()});
                return cursor;
            }

            // The pick uses none of these operations, so they return empty values.
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        form.findViewById(R.id.rl_addphone).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("139 0000 7", text(form, R.id.et_phone));
    }

    @Test
    public void recordsTurnAwayStaleSessionsUnknownUsersAndIncompleteAddresses() throws Exception {
        // A fresh account starts with 0 points.
        assertEquals(0, post("User/GetIntegral", signed()).getIntValue("integral"));
        // Collect answers 1. Ids 1, 3, 5 and 8 give four plants, so MyCollect reports 2 pages and
        // page two holds a single plant, 蟹爪兰.
        assertEquals(1, post("Plant/CollectPlant", "uuid", user.uuid, "pl_id", "1").getIntValue("status"));
        for (String id : new String[]{"3", "5", "8"}) {
            post("Plant/CollectPlant", "uuid", user.uuid, "pl_id", id);
        }
        assertEquals(2, post("User/MyCollect", signed("page", "1")).getIntValue("page"));
        JSONArray second = post("User/MyCollect", signed("page", "2")).getJSONArray("list");
        assertEquals("蟹爪兰", second.getJSONObject(0).getString("pl_cn_name"));
        assertEquals(1, second.size());

        // With a stale token the integral screen shows Util.LOGIN_OTHER as a toast, and MyCollect
        // with that token answers status 0.
        Util.token = "stale";
        Robolectric.buildActivity(IntegralActivity.class).setup();
        waitFor(() -> Util.LOGIN_OTHER.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", post("User/MyCollect", "uuid", user.uuid, "token", "stale", "page", "1").getString("status"));
        assertEquals("0", post("User/MyAddress", "uuid", "nobody").getString("status"));
        // address is a flat key-value array: index 1 holds the uuid, 7 the area and 11 is_default,
        // and each step below changes one of these to test one rule.
        String[] address = {"uuid", user.uuid, "consignee", "张三", "phone", "13912345678", "area", "某地",
                "area_detail", "8楼", "is_default", "1"};
        // An unknown uuid answers the string 0; is_default 3 answers 2; and an empty area answers
        // 2.
        address[1] = "nobody";
        assertEquals("0", post("User/AddAddress", address).getString("status"));
        address[1] = user.uuid;
        address[11] = "3";
        assertEquals(2, post("User/AddAddress", address).getIntValue("status"));
        address[11] = "2";
        address[7] = "";
        assertEquals(2, post("User/AddAddress", address).getIntValue("status"));
        // Another saved account gets one address. This user then sends that address's id as an
        // edit, which answers 2 and leaves this user with no address.
        address[1] = savedAccount().uuid;
        address[7] = "8楼";
        post("User/AddAddress", address);
        // Two slots are added for the id key and its value at indices 12 and 13.
        String[] othersAddress = Arrays.copyOf(address, address.length + 2);
        othersAddress[1] = user.uuid;
        othersAddress[12] = "id";
        othersAddress[13] = post("User/MyAddress", "uuid", address[1]).getJSONArray("list").getJSONObject(0).getString("id");
        assertEquals(2, post("User/AddAddress", othersAddress).getIntValue("status"));
        assertEquals(0, post("User/MyAddress", "uuid", user.uuid).getJSONArray("list").size());
    }
}
