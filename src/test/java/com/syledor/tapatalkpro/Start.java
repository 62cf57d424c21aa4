/*
 * Runs the app's launcher activity as a single Robolectric test, started from main through
 * JUnitCore, and reports what it shows. The test starts StandInServer with the world data file,
 * finds the launcher through the package manager, then builds and sets up that activity. It then
 * polls through TestSteps.await until either a dialog has appeared or the launcher has started
 * another activity. The chosen window is laid out at 1080 by 1920 pixels and drawn into a bitmap
 * that is written as a PNG, and its visible texts are printed by a depth-first walk.
 */
package com.syledor.tapatalkpro;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command: runs the app's launcher activity under Robolectric against the local
 * stand-in server, waits for its licence check's answer, saves the screen (the refusal's dialog
 * where one shows) as target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // JUnitCore runs this class's one test in the same process, and each failure is printed as
        // its stack trace. The exit code is 0 only when every test passed, so a calling script can
        // branch on it.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start("stubs/data/world.json"));
        // getLaunchIntentForPackage reads the manifest's launcher entry, so the class built below
        // is whatever the app declares rather than a fixed activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The launcher checks the brand's licence at the directory: its answer comes as a dialog
        // (a refusal) or as the screen the launcher opens.
        await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is its own window on top of the activity, so its decor view is drawn in place
        // of the activity's; otherwise the refusal would be missing from the picture.
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // Measuring and laying out at EXACTLY 1080 by 1920 gives the root a fixed size; a view
        // that was never laid out would draw nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + (dialog != null ? ", a dialog" : "")
                + " (target/screen.png)");
        // peekNextStartedActivity reads the started-intent queue without taking from it, so
        // calling it twice returns the same intent.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("  opens " + shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        }
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown skips texts inside hidden subtrees, and empty texts are skipped, so only
        // readable lines are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
