/*
 * Drives the account screens through their UI under Robolectric and checks the results both on
 * screen and in the backend Store reached through the inherited server field and post calls. Each
 * test builds its activities, types into fields by id, clicks, then waits for a toast, a finishing
 * activity or a changed field, because replies from the server come back later than the click. The
 * app keeps state in static fields of Util and ModifyActivity that outlive a test, so the @Before
 * hook zeroes them and the @After hook puts the location properties back.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdevia.zhinengguangai.activity.ChoiceActivity;
import com.evdevia.zhinengguangai.activity.ChoiceImagThActivity;
import com.evdevia.zhinengguangai.activity.GuanyuActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.activity.ModifyActivity;
import com.evdevia.zhinengguangai.activity.ModifyPasswordActivity;
import com.evdevia.zhinengguangai.activity.OpinionActivity;
import com.evdevia.zhinengguangai.activity.PWDActivity;
import com.evdevia.zhinengguangai.activity.RegisterActivity;
import com.evdevia.zhinengguangai.activity.SelectorCityActivity;
import com.evdevia.zhinengguangai.activity.SetAcitvity;
import com.evdevia.zhinengguangai.bean.ImageFloder;
import com.evdevia.zhinengguangai.bean.SelectorBean;
import com.evdevia.zhinengguangai.fragment.LogInFragment;
import com.evdevia.zhinengguangai.fragment.MyFragment;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten password, profile with city and avatar, settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

    /**
     * Util.count, Util.arr and ModifyActivity.count are static and survive from test to test in
     * the same JVM; the pick-by-hand test expects ModifyActivity.count to be exactly 1, which only
     * holds when it starts from this zero.
     */
    @Before
    public void noPickedPictureOrCity() {
        Util.count = 0;
        Util.arr = "";
        ModifyActivity.count = 0;
    }

    @After
    public void locatedInShanghaiAgain() {
        // Only the pick-by-hand test moves the location to another province; restoring it keeps
        // the edit-profile test's expectation of 上海市 true whatever the test order.
        locate("上海市", "上海市");
    }

    /** The fix the location stand-in reports, shaped as Baidu's ("上海市"). */
    private static void locate(String province, String city) {
        // System properties are JVM-wide and stay until changed, so the pick-by-hand test sets
        // them before building its activity.
        System.setProperty("location.province", province);
        System.setProperty("location.city", city);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Row views are built fresh from the adapter rather than taken from the list's children, which
     * exist only for rows already laid out; the first row whose area name matches is clicked with
     * position and id both i, and no match fails with an AssertionError naming the text.
     */
    private static void clickRow(AbsListView list, String text) {
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tv_selector_area_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The caller must already have stored the account with savedAccount; the wait ends once the
     * app's static Util.UUID equals that user's uuid.
     */
    private static ActivityController<MainActivity> signedIn(Store.User user) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> user.uuid.equals(Util.UUID));
        return main;
    }

    private static Fragment meTab(ActivityController<MainActivity> main) {
        // Pausing and resuming lets MainActivity run its resume code, for instance after a sign-in
        // done in another activity, before the fifth tab (index 4) is clicked; the first visible
        // fragment is returned, or null if none is.
        main.pause().resume();
        ((ViewGroup) main.get().findViewById(R.id.main_tabhost)).getChildAt(4).performClick();
        waitFor(() -> true);
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting the popup is showing makes a missing menu fail here rather than as a null view
        // later.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** A picture of that size, as the camera or the gallery leaves it. */
    private static void picture(File file, int width, int height) throws Exception {
        // Parent directories are created first so the album scan and the camera result both find a
        // real, decodable PNG; the tests' sizes, 600x400 and 1600x1200, decide whether the upload
        // gets scaled.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Saves the profile form and returns the avatar the server then serves. */
    private static Bitmap saveAndFetchAvatar(ModifyActivity modify, Store.User user) throws Exception {
        click(modify, R.id.iv_queding);
        waitFor(modify::isFinishing);
        // Util.icon must hold the same path the server stored as user.header before that path is
        // downloaded from HOME_URL and decoded, so callers can check its pixel size.
        assertEquals(user.header, Util.icon);
        try (InputStream in = new URL(Util.HOME_URL + Util.icon).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A wrong password must leave LogInActivity open with its error toast; the right one must
     * close it, set Util.token, store phone, password and uuid in the "ilog" preferences, and turn
     * the me tab from MyFragment into LogInFragment.
     */
    @Test
    public void logInFromTheMeTabSavesTheAccountAndShowsTheSignedInPage() {
        Store.User user = server.store.addUser("13900000001", "secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(meTab(main) instanceof MyFragment);
        click(main.get(), R.id.tv_login);
        LogInActivity login = next(main.get(), LogInActivity.class).get();

        type(login, R.id.ed_phone, user.phone);
        type(login, R.id.ed_password, "secret2");
        click(login, R.id.iv_queding);
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.ed_password, "secret1");
        click(login, R.id.iv_queding);
        waitFor(login::isFinishing);
        assertEquals(user.token, Util.token);
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("ilog", Context.MODE_PRIVATE);
        assertEquals(user.phone, saved.getString("phone", ""));
        assertEquals("secret1", saved.getString("mima", ""));
        assertEquals(user.uuid, saved.getString("uuid", ""));
        Fragment me = meTab(main);
        assertTrue(me instanceof LogInFragment);
        assertEquals(user.phone, ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void registerChecksItsFormThenGetsACodeAndCreatesAnAccountThatLogsIn() throws Exception {
        Store.User taken = server.store.addUser("13900000002", "secret1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(login, R.id.tv_new_user);
        RegisterActivity register = next(login, RegisterActivity.class).get();
        shadowOf(register).setCurrentFocus(register.findViewById(R.id.ed_phone));

        // A seven-digit number is refused on the device, so the toast is read at once; the
        // registered number needs a server reply and must leave no code in regCodes.
        type(register, R.id.ed_phone, "1390000");
        click(register, R.id.tv_huoqu);
        assertEquals("请输入正确的手机号码", toast());
        type(register, R.id.ed_phone, taken.phone);
        click(register, R.id.tv_huoqu);
        waitFor(() -> "获取失败，是否已注册".equals(toast()));
        assertNull(server.store.regCodes.get(taken.phone));

        String phone = "13912345678";
        type(register, R.id.ed_phone, phone);
        click(register, R.id.tv_huoqu);
        waitFor(() -> server.store.regCodes.containsKey(phone));
        String code = server.store.regCodes.get(phone);
        // The label ending in "s" is the app's own reaction to a successful code request, so the
        // form checks below start only after it.
        waitFor(() -> ((TextView) register.findViewById(R.id.tv_huoqu)).getText().toString().endsWith("s"));

        // Each row is phone, password, confirmation, code and expected toast, each breaking one
        // rule: a 10-digit phone, an empty password, a 5-character password, a mismatched
        // confirmation, an empty code. The toast is read right after the click, without waitFor.
        String[][] refused = {
                {"1391234567", "secret2", "secret2", code, "请输入正确的手机号码"},
                {phone, "", "", code, "密码不能为空"},
                {phone, "secre", "secre", code, "密码不能少于6位数"},
                {phone, "secret2", "secret3", code, "两次输入的密码不一致"},
                {phone, "secret2", "secret2", "", "验证码不能为空"}};
        for (String[] form : refused) {
            type(register, R.id.ed_phone, form[0]);
            type(register, R.id.ed_password, form[1]);
            type(register, R.id.ed_querenpassword, form[2]);
            type(register, R.id.ed_yanzhengma, form[3]);
            click(register, R.id.iv_queding);
            assertEquals(form[4], toast());
        }
        type(register, R.id.ed_phone, phone);
        // Picks a code sure to differ from the real one: 222222 when the real one happens to be
        // 111111, otherwise 111111.
        type(register, R.id.ed_yanzhengma, code.equals("111111") ? "222222" : "111111");
        click(register, R.id.iv_queding);
        waitFor(() -> "验证码输入错误".equals(toast()));
        // The code stays on the server: neither its reply nor a request without it registers the number.
        assertNull(post("User/GetRegCode", "mobile", "13912345679").get("code"));
        assertEquals(2, post("User/Register", "username", "13912345679", "password", "secret2").getIntValue("status"));
        assertFalse(server.store.usersByPhone.containsKey(phone));

        type(register, R.id.ed_yanzhengma, code);
        click(register, R.id.iv_queding);
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        started(register, LogInActivity.class);
        // In these replies status 1 means success and 2 refusal, so the new account logs in with
        // the password from the refused-form rows.
        assertEquals(1, post("User/Login", "username", phone, "password", "secret2").getIntValue("status"));
    }

    @Test
    public void forgottenPasswordIsResetOnceForARegisteredNumberAndTheOldOneIsRefused() throws Exception {
        Store.User user = server.store.addUser("13900000003", "secret1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(login, R.id.tv_wangji);
        PWDActivity pwd = next(login, PWDActivity.class).get();
        shadowOf(pwd).setCurrentFocus(pwd.findViewById(R.id.ed_phone));

        type(pwd, R.id.ed_phone, "13900009999");
        click(pwd, R.id.tv_huoqu);
        waitFor(() -> "获取验证码失败,是否没有注册".equals(toast()));
        type(pwd, R.id.ed_phone, user.phone);
        click(pwd, R.id.tv_huoqu);
        waitFor(() -> server.store.regCodes.containsKey(user.phone));
        waitFor(() -> ((TextView) pwd.findViewById(R.id.tv_huoqu)).getText().toString().endsWith("s"));
        // Even with a code issued, a direct reset post without the code is refused.
        assertEquals(2, post("User/ForgetEditPwd", "username", user.phone, "password", "secret8").getIntValue("status"));
        String code = server.store.regCodes.get(user.phone);
        type(pwd, R.id.ed_yanzhengma, code.equals("111111") ? "222222" : "111111");
        click(pwd, R.id.iv_queding);
        // A wrong code is not refused on PWDActivity: ModifyPasswordActivity opens anyway and the
        // server refuses on submit, so that screen is finished by hand before the real code is
        // typed.
        ModifyPasswordActivity wrong = next(pwd, ModifyPasswordActivity.class).get();
        type(wrong, R.id.ed_password, "secret8");
        type(wrong, R.id.ed_querenpassword, "secret8");
        click(wrong, R.id.iv_queding);
        waitFor(() -> "验证码输入错误".equals(toast()));
        wrong.finish();
        type(pwd, R.id.ed_yanzhengma, code);
        click(pwd, R.id.iv_queding);

        ModifyPasswordActivity modify = next(pwd, ModifyPasswordActivity.class).get();
        type(modify, R.id.ed_password, "secret9");
        type(modify, R.id.ed_querenpassword, "secret9");
        click(modify, R.id.iv_queding);
        waitFor(modify::isFinishing);
        assertEquals("修改成功", toast());
        // A successful reset closes both the new-password screen and the PWDActivity under it.
        assertTrue(pwd.isFinishing());
        assertEquals(1, post("User/Login", "username", user.phone, "password", "secret9").getIntValue("status"));
        assertEquals(2, post("User/Login", "username", user.phone, "password", "secret1").getIntValue("status"));
        // After one reset the code no longer works for a second one, and an unknown number gets no
        // code.
        assertEquals(2, post("User/ForgetEditPwd", "username", user.phone, "password", "secret8").getIntValue("status"));
        assertEquals(2, post("User/GetForgetCode", "mobile", "13900009999").getIntValue("status"));
    }

    @Test
    public void editProfileWithTheLocatedCityAndAnAlbumPictureShowsOnTheMeTab() throws Exception {
        Store.User user = savedAccount();
        ActivityController<MainActivity> main = signedIn(user);
        meTab(main);
        click(main.get(), R.id.tv_modify);
        ActivityController<ModifyActivity> controller = next(main.get(), ModifyActivity.class);
        ModifyActivity modify = controller.get();

        // Shanghai: the last province of the seed, and its only city.
        click(modify, R.id.tv_city);
        SelectorCityActivity city = next(modify, SelectorCityActivity.class).get();
        waitFor(() -> city.findViewById(R.id.rl_city_select).isShown());
        assertEquals("上海市", ((TextView) city.findViewById(R.id.tv_select_city)).getText().toString());
        click(city, R.id.bt_ture);
        assertTrue(city.isFinishing());

        // The folder loop below matches on this file's parent directory, so the picture must sit
        // in its own folder under external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/rose.png");
        picture(photo, 600, 400);
        click(modify, R.id.rl_icon_bg);
        popup().findViewById(R.id.btn_pick_photo).performClick();
        ChoiceActivity album = next(modify, ChoiceActivity.class).get();
        AbsListView folders = (AbsListView) album.findViewById(R.id.lv_floder);
        waitFor(() -> folders.getCount() > 0);
        for (int i = 0; i < folders.getCount(); i++) {
            if (((ImageFloder) folders.getItemAtPosition(i)).getDir().equals(photo.getParent())) {
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
            }
        }
        ChoiceImagThActivity pictures = next(album, ChoiceImagThActivity.class).get();
        AbsListView grid = (AbsListView) pictures.findViewById(R.id.id_gridView);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        assertTrue(pictures.isFinishing());

        // Pausing and resuming runs ModifyActivity's resume code, after which tv_city shows 上海
        // though the selector showed 上海市.
        controller.pause().resume();
        assertEquals("上海", ((TextView) modify.findViewById(R.id.tv_city)).getText().toString());
        type(modify, R.id.ed_name, "花友小李");
        type(modify, R.id.ed_jianjie, "阳台种月季");
        type(modify, R.id.ed_phone, "13700000000");
        // Clicking itme2 is what leaves user.sex as "2" below.
        click(modify, R.id.itme2);
        Bitmap avatar = saveAndFetchAvatar(modify, user);
        // A mid-size picture keeps its size and shape.
        assertEquals(600, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        assertEquals("花友小李", user.name);
        assertEquals("阳台种月季", user.signature);
        assertEquals("2", user.sex);
        // The selector's 上海市 is saved under id 3101 with the shorter name 上海.
        assertEquals("3101", user.cityId);
        assertEquals("上海", user.city);

        assertEquals("花友小李", ((TextView) meTab(main).getView().findViewById(R.id.tv_name)).getText().toString());
        // The login reply carries the edited phone, while logging in still uses the original
        // number.
        assertEquals("13700000000", post("User/Login", "username", user.phone, "password", "secret1").getString("phone"));
    }

    @Test
    public void cameraPictureIsUploadedAsTheAvatarAndTheCityIsKept() throws Exception {
        Store.User user = savedAccount();
        // The city is set on the server before sign-in, so the app learns 深圳 from the login and
        // saving without picking a city keeps it.
        user.cityId = "4403";
        user.city = "深圳";
        signedIn(user);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        click(modify, R.id.rl_icon_bg);
        popup().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app's part: it writes the picture where EXTRA_OUTPUT says and answers RESULT_OK.
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1600, 1200);
        shadowOf(modify).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // A large one is sent at half its size.
        assertEquals(800, saveAndFetchAvatar(modify, user).getWidth());
        assertEquals("4403", user.cityId);
        assertEquals("深圳", Util.cityname);
    }

    @Test
    public void pickingByHandAfterLocatingOffersEveryProvinceAndItsCities() {
        locate("广东省", "深圳市");
        SelectorCityActivity city = Robolectric.buildActivity(SelectorCityActivity.class).setup().get();
        waitFor(() -> city.findViewById(R.id.rl_city_select).isShown());
        click(city, R.id.bt_select);
        AbsListView cities = (AbsListView) city.findViewById(R.id.lv_list2);
        // After bt_select the province list holds 4 rows and the city list 2, before any province
        // is picked.
        waitFor(() -> cities.getCount() == 2 && city.findViewById(R.id.ll_select_city).isShown());
        assertEquals(4, ((AbsListView) city.findViewById(R.id.lv_list1)).getCount());

        clickRow((AbsListView) city.findViewById(R.id.lv_list1), "浙江");
        // Waiting for 杭州 at position 0 makes sure the city list has reloaded for 浙江 before 宁波 is
        // looked up.
        waitFor(() -> ((SelectorBean) cities.getItemAtPosition(0)).getArea_name().equals("杭州"));
        clickRow(cities, "宁波");
        assertTrue(city.isFinishing());
        // A pick by hand raises ModifyActivity.count from the zero set in @Before to 1 and stores
        // id 3302 with the short name.
        assertEquals(1, ModifyActivity.count);
        assertEquals("3302", ModifyActivity.cityid);
        assertEquals("宁波", ModifyActivity.cityname);
    }

    @Test
    public void settingsSendFeedbackShowAboutAndLogOut() {
        Store.User user = savedAccount();
        ActivityController<MainActivity> main = signedIn(user);
        meTab(main);
        click(main.get(), R.id.tv_set);
        SetAcitvity settings = next(main.get(), SetAcitvity.class).get();
        click(settings, R.id.rl_guanyu);
        next(settings, GuanyuActivity.class);

        click(settings, R.id.rl_yijian);
        OpinionActivity opinion = next(settings, OpinionActivity.class).get();
        click(opinion, R.id.bt_baocun);
        assertEquals("输入的内容不能为空", toast());
        type(opinion, R.id.ed_content, "希望加上浇水提醒");
        click(opinion, R.id.bt_baocun);
        waitFor(opinion::isFinishing);
        assertEquals("提交成功", toast());

        click(settings, R.id.bt_tuichu);
        // Log-out needs the dialog's confirm button; the back-end account is left as it is.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", Util.UUID);
        // Default "x" makes the check pass only when the key holds an empty string, not when it is
        // missing.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ilog", Context.MODE_PRIVATE).getString("phone", "x"));
        assertTrue(meTab(main) instanceof MyFragment);
    }

    @Test
    public void afterLoggingInElsewhereTheProfileIsNotSavedAndAnUnknownUserCannotSendFeedback() throws Exception {
        Store.User user = savedAccount();
        signedIn(user);
        // A second login on the server issues a new token, so the one the app holds stops signing
        // and the save is refused with the name still equal to the phone.
        post("User/Login", "username", user.phone, "password", "secret1");
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        type(modify, R.id.ed_name, "别人");
        click(modify, R.id.iv_queding);
        waitFor(() -> "修改失败，是否没有修改过信息？".equals(toast()));
        assertFalse(modify.isFinishing());
        assertEquals(user.phone, user.name);

        // With Util.UUID cleared the feedback screen, opened with type "1", is answered with
        // Util.LOGIN_OTHER and stays open.
        Util.UUID = "";
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class, new Intent().putExtra("type", "1")).setup().get();
        type(opinion, R.id.ed_content, "你好");
        click(opinion, R.id.bt_baocun);
        waitFor(() -> Util.LOGIN_OTHER.equals(toast()));
        assertFalse(opinion.isFinishing());
    }
}
