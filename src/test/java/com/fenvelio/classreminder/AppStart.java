/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and runs it through its lifecycle. It then drains the main looper, renders the decor view
 * into a bitmap and walks the visible view tree to print its texts. The output is for inspection;
 * the test asserts nothing.
 */
package com.fenvelio.classreminder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as its host: the manifest's Application, then
 * its launcher activity. Draws the screen to target/screens/main.png and prints the texts on it.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the launcher by its manifest name; asSubclass fails at once if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the window is laid out
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the main-thread work that is already posted, so the drawn frame reflects it.
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; the @Config qualifiers fix the screen at 360 by 640
        // dp at xhdpi, which is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        // Creates target/screens on the first run; the result is ignored because mkdirs also
        // returns false when the directory already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName() + "; drawn to " + png);
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // Prunes hidden subtrees, since isShown is false when the view or any of its ancestors is
        // not visible.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so only labels that show something print, each indented by two
        // spaces.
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
