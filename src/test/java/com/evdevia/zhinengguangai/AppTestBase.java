package com.evdevia.zhinengguangai;

import android.os.Looper;

import com.evdevia.zhinengguangai.utils.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void signedOut() {
        Util.UUID = "";
        Util.token = "";
        Util.name = "";
        Util.zhanghao = "";
        Util.mima = "";
        Util.icon = "";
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
