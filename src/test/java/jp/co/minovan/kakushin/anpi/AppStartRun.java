/*
 * Runs the app's cold start the way a phone launches it and records the result. The launcher
 * intent comes from the manifest rather than a named class, and the splash is driven by advancing
 * the main looper clock. Whatever screen the splash starts next is built, drawn into a bitmap and
 * written as a PNG. Only then does the test assert that the screen is Login, so the picture is
 * saved even when that check fails.
 */
package jp.co.minovan.kakushin.anpi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.minovan.kakushin.anpi.activities.LoginActivity;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/**
 * The app's start as a phone makes it: the launcher screen, then the screen it leads to (Login when
 * logged out), printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRun {

    @BeforeClass
    public static void servers() {
        // The splash contacts the backend, so the test servers must be running before any activity
        // is built.
        Servers.start();
    }

    @Test
    public void launcherLeadsToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asking the package manager follows the manifest's launcher entry, so the test keeps
        // working if the launcher activity changes.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

        // The splash waits 1500 ms, asks the backend for the app version, then moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The version request answers off the main thread, so advancing the clock is not enough;
        // this polls until the splash has finished.
        TestLogin.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the work the new screen posted during setup (layout, first draws) before it is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the qualifiers above that is
        // 360x640 dp at 2 px per dp, 720x1280 px, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so "target" must already exist or the
        // stream constructor throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
