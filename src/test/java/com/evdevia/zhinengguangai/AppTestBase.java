package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdevia.zhinengguangai.activity.MainActivity;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ForumApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests against the backend replacement: one server per test JVM sandbox, on loopback, that
 * Util.HOME_URL points at (set before Util is first loaded).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected static BackendServer server;

    static {
        try {
            server = new BackendServer();
            server.start();
            System.setProperty("home.url", server.getBaseUrl());
            System.setProperty("location.latitude", "31.2304");
            System.setProperty("location.longitude", "121.4737");
            System.setProperty("location.province", "上海市");
            System.setProperty("location.city", "上海市");
            System.setProperty("location.address", "上海市黄浦区人民大道200号");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void signedOut() throws InterruptedException {
        // Replies to the last test's requests that come in late run now, before the state is reset.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Util.UUID = "";
        Util.token = "";
        Util.name = "";
        Util.zhanghao = "";
        Util.mima = "";
        Util.icon = "";
        Util.lables = "";
        Util.lablecount = 0;
        MainActivity.count = 0;
        FlowersFragment.count = 0;
    }

    private static int phones = 0;

    /** A new account on the server, saved in the app as MainActivity's returning user. */
    protected static Store.User savedAccount() {
        return savedAccount("1380000" + String.format("%04d", phones++), "secret1");
    }

    protected static Store.User savedAccount(String phone, String password) {
        Store.User user = server.store.addUser(phone, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("ilog", Context.MODE_PRIVATE).edit()
                .putString("phone", user.phone).putString("mima", user.password).commit();
        return user;
    }

    /** A new account, signed in on the server and in the app (Util). */
    protected static Store.User signIn() throws Exception {
        Store.User user = savedAccount();
        Util.UUID = user.uuid;
        Util.token = post("User/Login", "username", user.phone, "password", user.password).getString("token");
        return user;
    }

    /** The intent of the screen `from` started last, which must be a `type`. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen `from` started last, which must be a `type`. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A form POST straight to the server, for its own rules. */
    protected static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** One comment more than a page, by the user, "第0条" the oldest. */
    protected static void pageOfComments(List<ForumApi.Comment> comments, Store.User user) {
        for (int i = 0; i <= ForumApi.PAGE_SIZE; i++) {
            ForumApi.Comment comment = new ForumApi.Comment();
            comment.user = user;
            comment.content = "第" + i + "条";
            comment.addTime = ForumApi.now();
            comments.add(comment);
        }
    }

    /** Scrolls the list to its last row and lets it settle there, as a person's fling does. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Test steps that may throw. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the Util address named field leads nowhere (nothing listens on port 1). */
    protected static void whileUnreachable(String field, Steps steps) throws Exception {
        java.lang.reflect.Field address = Util.class.getField(field);
        Object kept = address.get(null);
        address.set(null, "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            address.set(null, kept);
        }
    }

    /** Scrolls the list to its end while the named address is unreachable, waits for the footer to go, then scrolls again. */
    protected static void scrollToEndAfterAFailure(ListView list, View footer, String field) throws Exception {
        whileUnreachable(field, () -> {
            scrollToEnd(list);
            waitFor(() -> footer.getVisibility() == View.GONE);
        });
        scrollToEnd(list);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
