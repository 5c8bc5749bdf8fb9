package com.evdevia.zhinengguangai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the backend replacement comes up on loopback, Robolectric creates the launcher
 * activity and runs its looper until the first screen has loaded, then the texts shown are printed and the screen
 * is written to target/screen.png. -Daccount=PHONE:PASSWORD starts signed in, -Dtab=0..4 shows that tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            String[] parts = account.split(":", 2);
            savedAccount(parts[0], parts[1]);
        }
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        settle();
        int tab = Integer.parseInt(System.getProperty("tab", "2"));
        if (tab != 2) {
            ((ViewGroup) activity.findViewById(R.id.main_tabhost)).getChildAt(tab).performClick();
            settle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: target/screen.png");
    }

    /** The activity the manifest names as launcher. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** About three seconds of looper time, with the time for the server's replies to come in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
