/*
 * main passes its three arguments to the nested Host test through system properties, runs it with
 * JUnitCore, prints any failure traces and exits with the outcome. Host.start fills the form and
 * then calls show before and after the login click. Between the two calls it polls until the
 * message reads Refused or the entries view appears. show flushes the looper, prints the visible
 * texts through the recursive print, and draws the decor view into a PNG under target.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.intro.IntroActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: IntroActivity launched in Robolectric (the app's host here) as Android
 * launches it, the server, user and password of the command line typed into its fields, then the
 * texts of the screen printed and a PNG of it saved, for the form and for the screen after it.
 * Arguments: server user password.
 */
public final class IntroScreen {

    /**
     * Needs all three arguments; with fewer, args access throws before anything runs.
     */
    public static void main(String[] args) {
        // System properties reach the class as Robolectric's sandbox loads it again.
        System.setProperty("start.server", args[0]);
        System.setProperty("start.user", args[1]);
        System.setProperty("start.password", args[2]);
        // JUnitCore honours Host's RobolectricTestRunner, so the activity runs in the same sandbox
        // as in a test build.
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when the run succeeded, 1 on any failure, so a calling script can tell
        // the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void start() throws IOException {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
            View screen = activity.getWindow().getDecorView();
            ((EditText) activity.findViewById(R.id.server)).setText(System.getProperty("start.server"));
            ((EditText) activity.findViewById(R.id.username)).setText(System.getProperty("start.user"));
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("start.password"));
            // The form is captured after typing and before the click.
            show(screen, "target/intro-form.png");

            activity.findViewById(R.id.login_button).performClick();
            // Polls at most 500 times. Each round advances the looper clock 20 ms and sleeps 10 ms
            // of real time, so about 10 s of looper time in all. The loop stops early once the
            // message starts with Refused or the entries view becomes visible.
            for (int i = 0; i < 500 && !((TextView) activity.findViewById(R.id.message)).getText().toString().startsWith("Refused")
                    && activity.findViewById(R.id.entries).getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the run without the second screenshot.
                    return;
                }
            }
            show(screen, "target/intro-after.png");
        }

        private static void show(View screen, String png) throws IOException {
            // Runs pending posted work first, so the print and the drawing show the current state.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("---- screen (" + png + ")");
            print(screen);
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either size
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /** The texts a person sees: visible views only, a password as dots. */
        private static void print(View view) {
            // An invisible or gone view hides its whole subtree, so the walk stops here.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field shows its hint instead. A non-empty password field is replaced by
                // one dot per character, so its text is never printed.
                CharSequence shown = text.getText().length() == 0 ? text.getHint() : text.getText();
                if (text.getTransformationMethod() instanceof PasswordTransformationMethod && text.getText().length() > 0) {
                    shown = "•".repeat(text.getText().length());
                }
                if (shown != null && shown.length() > 0) {
                    System.out.println(shown);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
