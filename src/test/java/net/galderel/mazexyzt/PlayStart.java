package net.galderel.mazexyzt;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: Robolectric, as the host, runs PlayActivity as Android would on a phone-sized screen,
 * taps once, presses OK in the settings dialog and saves the window as target/start.png.
 * Run it with: mvn -q test -Dtest=PlayStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayStart {
    @Test
    public void start() throws Exception {
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
        PlayActivity activity = controller.get();
        View maze = activity.findViewById(R.id.mazeView);
        int[] at = new int[2];
        maze.getLocationInWindow(at);
        float x = at[0] + maze.getWidth() / 2f, y = at[1] + maze.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.pause().stop().destroy();
        System.out.println("Saved " + png);
    }
}
