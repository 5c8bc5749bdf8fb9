/*
 * Starts MainActivity under Robolectric with and without a saved account and checks which fragment
 * each tab shows, what the server learns from the sign-in, and how the back key and the shop page
 * behave. The last test posts straight to the backend to check login replies and that only the
 * newest token passes a signed Unread call.
 */
package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.fragment.BuyFragment;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.fragment.LogInFragment;
import com.evdevia.zhinengguangai.fragment.ManMachineFragment;
import com.evdevia.zhinengguangai.fragment.MyFragment;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, its tabs and the sign-in of a returning user. */
public class AppStartTest extends AppTestBase {

    /**
     * Null entries in the fragment list are skipped; the first visible fragment wins, or null when
     * none is visible.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Index is the tab's position among the tab host's children: 0 to 4, with 4 the me tab.
     */
    private static void tab(MainActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.main_tabhost)).getChildAt(index).performClick();
        waitFor(() -> true);
    }

    @Test
    public void savedAccountSignsInSendsItsPointAndShowsTheCommunity() throws Exception {
        Store.User user = savedAccount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> user.uuid.equals(Util.UUID));
        assertEquals(user.token, Util.token);
        assertTrue(shown(activity) instanceof FlowersFragment);
        // The point arrives after sign-in, so the wait is on the stored latitude; 31.2304 and
        // 121.4737 come from the location properties set for Shanghai.
        waitFor(() -> !user.pointLat.isEmpty());
        assertEquals("31.2304", user.pointLat);
        assertEquals("121.4737", user.pointLng);

        // A wall-clock pause before the first press; that press must only show the toast, and the
        // second, straight after, finishes the activity.
        Thread.sleep(1600);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAccountThatCannotReachTheServerKeepsOneCommunityFeed() throws Exception {
        savedAccount();
        whileUnreachable("LOGIN", () -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> {
                // The tab is clicked again on each check, so the wait ends on the first attempt
                // that shows LogInFragment.
                tab(activity, 4);
                return shown(activity) instanceof LogInFragment;
            });
            int feeds = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                feeds += fragment instanceof FlowersFragment ? 1 : 0;
                assertFalse(fragment instanceof FlowersFragment && fragment.isVisible());
            }
            // Exactly one FlowersFragment must exist and none may be visible while the me tab is
            // shown.
            assertEquals(1, feeds);
        });
    }

    @Test
    public void signedOutMeTabShowsMyFragmentAndShopTabAsksToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(activity, 0);
        assertTrue(shown(activity) instanceof ManMachineFragment);
        tab(activity, 1);
        ListView categories = (ListView) shown(activity).getView().findViewById(R.id.lv_list);
        waitFor(() -> categories.getCount() > 0);
        tab(activity, 4);
        assertTrue(shown(activity) instanceof MyFragment);
        // Signed out, the shop tab starts LogInActivity instead of showing its page.
        tab(activity, 3);
        started(activity, LogInActivity.class);
    }

    @Test
    public void signedInMeTabShowsTheUserAndShopPageNamesThem() throws Exception {
        Store.User user = savedAccount();
        user.name = "花友小王";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> user.uuid.equals(Util.UUID));

        tab(activity, 4);
        assertTrue(shown(activity) instanceof LogInFragment);
        assertEquals("花友小王", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("私信", ((TextView) activity.findViewById(R.id.tv_sixin)).getText().toString());

        String[] entries = {"tv_modify", "tv_topic", "tv_activity", "tv_particular", "tv_sixin", "tv_nearby",
                "tv_collection", "tv_integral", "tv_address", "tv_set"};
        for (String entry : entries) {
            // Ids are looked up by name at run time, and getNextStartedActivity consumes each
            // intent, so every pass builds exactly the activity its own click started.
            activity.findViewById(activity.getResources().getIdentifier(entry, "id", activity.getPackageName())).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).setup();
        }

        tab(activity, 3);
        assertTrue(shown(activity) instanceof BuyFragment);
        WebView web = (WebView) activity.findViewById(R.id.wb_buy);
        String url = Util.HOME_URL + "Shopping/Index";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The page is fetched again with the WebView's cookie to show the server personalises it
        // with the signed-in user's name.
        page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = page.getInputStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("花友小王"));
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndAnOldTokenNoLongerSigns() throws Exception {
        Store.User user = savedAccount();
        JSONObject wrong = post("User/Login", "username", user.phone, "password", "wrong");
        assertEquals(2, wrong.getIntValue("status"));
        assertEquals("用户名或密码错误", wrong.getString("msg"));

        // The second login replaces the first token; the signature is the MD5 of token plus
        // timestamp "7", and the old token gets status "0" as a string while the current one gets
        // 1.
        String old = post("User/Login", "username", user.phone, "password", "secret1").getString("token");
        String current = post("User/Login", "username", user.phone, "password", "secret1").getString("token");
        assertEquals(1, post("User/Unread", "uuid", user.uuid, "token", current, "timestamp", "7",
                "sign", MD5.getMessageDigest((current + "7").getBytes())).getIntValue("status"));
        assertEquals("0", post("User/Unread", "uuid", user.uuid, "token", old, "timestamp", "7",
                "sign", MD5.getMessageDigest((old + "7").getBytes())).getString("status"));
    }
}
