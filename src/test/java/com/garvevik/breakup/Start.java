/*
 * Runs the nested Screen test through JUnitCore from a plain main method and exits with 0 only
 * when it passes. Screen starts whichever activity the manifest's launch intent names and prints
 * its visible view tree with the texts of its TextViews. It then draws the decor view into a PNG
 * at the path passed through the start.png property.
 */
package com.garvevik.breakup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a launcher would, under Robolectric: opens the manifest's MAIN/LAUNCHER
 * activity, prints what its screen shows and saves a PNG of it to the path given as argument.
 */
public final class Start {
    public static void main(final String[] args) {
        // A system property, since Robolectric loads the test class apart from this one.
        System.setProperty("start.png", args.length > 0 ? args[0] : "screen.png");
        // Runs Screen under its Robolectric runner; Screen reads the output path from the property
        // set above.
        final Result result = JUnitCore.runClasses(Screen.class);
        for (final Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 1 when any test failed, so scripts can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Screen {
        @Test
        public void show() throws IOException, ClassNotFoundException {
            final Application app = RuntimeEnvironment.getApplication();
            final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            final Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // The decor view is the whole window, toolbar and content included, so both the
            // printout and the PNG cover everything shown.
            final View screen = Robolectric.buildActivity(cls, launch).setup().get().getWindow().getDecorView();

            System.out.println("Started " + cls.getName());
            print(screen, "");

            // The bitmap takes the decor view's laid-out size; drawing into it needs the NATIVE
            // graphics mode set on Screen.
            final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            final String pngPath = System.getProperty("start.png");
            try (FileOutputStream out = new FileOutputStream(pngPath)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + pngPath);
        }

        private static void print(final View view, final String indent) {
            // Invisible and gone views are skipped, together with all their children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            final String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println(indent + view.getClass().getSimpleName() + text);
            if (view instanceof ViewGroup) {
                // Each level of depth adds two spaces of indent, so a TextView two levels down
                // prints as four spaces, its class name and its text.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
