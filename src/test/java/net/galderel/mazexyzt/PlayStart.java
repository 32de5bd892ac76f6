package net.galderel.mazexyzt;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
        PlayActivityTest.swipe(activity, 0, 0);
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
