/*
 * Starts the log-in screen under Robolectric and checks that the phone and password fields show
 * and that the phone field carries its hint.
 */
package com.evdevia.zhinengguangai;

import android.widget.EditText;

import com.evdevia.zhinengguangai.activity.LogInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppTestBase {

    @Test
    public void logInScreenShowsItsFields() {
        // setup() runs the lifecycle through resume, so the views are attached and isShown can be
        // true.
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.ed_phone);
        EditText password = (EditText) activity.findViewById(R.id.ed_password);
        assertTrue(phone.isShown());
        assertTrue(password.isShown());
        assertEquals("请输入手机号", String.valueOf(phone.getHint()));
    }
}
