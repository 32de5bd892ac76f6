/*
 * Holds the app's shared static configuration: one call to goScreenSizes with a Context reads the
 * display size and density, restores the maze settings from the private "Settings" preferences
 * (writing defaults for any that are missing), and builds a SoundPool with the game's sound
 * effects loaded. The maze values, the preferences editor and the sound IDs are static fields that
 * other code, such as the settings dialog, reads and rewrites. goScreenSizes must therefore run
 * before any of them is used: until then mazeW and the rest are 0, and settingsEditor and mSP are
 * null.
 */
package net.galderel.mazexyzt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

final class ScreenSizes {
    final static int MINLWALL = 180;

    final static int MAZELMIN = 3;
    final static int MAZEWMIN = 3;
    /**
     * The length and width upper bounds are not final, so they can change at run time; the
     * settings dialog sizes its width bar from MAZEWMAX - MAZEWMIN.
     */
    static int MAZELMAX = 25;
    static int MAZEWMAX = 12;

    final static int MAZEHMIN = 1;
    final static int MAZEHMAX = 5;
    final static int MAZEAMIN = 1;//amount of time layers
    final static int MAZEAMAX = 3;

    private final static int MAZELDFT = 5; // default
    private final static int MAZEWDFT = 5; // default
    private final static int MAZEHDFT = 3;
    private final static int MAZEADFT = 1;
    private final static int MAZEVISIBLEDFT = 1;

    /**
     * Current maze settings, filled from preferences by goScreenSizes; mazeVisible holds 1 or 0 as
     * written by the settings dialog's checkbox.
     */
    static int
            mazeL,
            mazeW,
            mazeH,
            mazeA,
            mazeVisible,
                IVX, IVY, densityDpi;
    private final static Point sizePix = new Point();
    static SharedPreferences.Editor settingsEditor;
    public static SoundPool mSP;
    public static int
            mSndFoundExit,
            mSndStepId,
            mSndGet1Filling,// заполняющие позитивные
            mSndGet2Filling,// заполняющие позитивные
            mSndGet3Filling,// заполняющие позитивные
            mSndFoundUnloadf,
            mSndSheepBum01;

    public static void goScreenSizes(Context context){

        // DISPLAY metrics
        // looking for size of window/screen in pixels
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills sizePix in place with the display width and height in pixels.
        wm.getDefaultDisplay().getSize(sizePix);
        // looking for density of window/screen in DPI = Dots Per Inch
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;


        // Restoring preferences settings

        SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The editor is kept in a static field so that later changes, such as those from the
        // settings dialog, write through this same editor.
        settingsEditor = settings.edit();

        // -1 marks a missing key, so on a first launch the default is stored; e.g. with no saved
        // mazeL the value becomes 5 and is written back. A stored value is taken as is, without a
        // range check.
        mazeL = settings.getInt("mazeL", -1);
        if (mazeL == -1) {
            mazeL = MAZELDFT;
            settingsEditor.putInt("mazeL", mazeL);
            settingsEditor.apply();
        }

        mazeW = settings.getInt("mazeW", -1);
        if (mazeW == -1) {
            mazeW = MAZEWDFT;
            settingsEditor.putInt("mazeW", mazeW);
            settingsEditor.commit();
        }

        mazeH = settings.getInt("mazeH", -1);
        if (mazeH == -1) {
            mazeH = MAZEHDFT;
            settingsEditor.putInt("mazeH", mazeH);
            settingsEditor.commit();
        }

        mazeA = settings.getInt("mazeA", -1);
        if (mazeA == -1) {
            mazeA = MAZEADFT;
            settingsEditor.putInt("mazeA", mazeA);
            settingsEditor.commit();
        }

        mazeVisible = settings.getInt("mazeVisible", -1);
        if (mazeVisible == -1) {
            mazeVisible = MAZEVISIBLEDFT;
            settingsEditor.putInt("mazeVisible", mazeVisible);
            settingsEditor.commit();
        }

        // SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
        // constructor with the music stream; both branches allow 5 simultaneous streams.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSP = new SoundPool.Builder()
                    .setMaxStreams(5) // how many maximum sounds you're planning to play simultaneously:
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            mSP = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // load returns the ID later passed to play and decodes in the background, so a sound
        // requested before its load has finished may not play.
        mSndStepId = mSP.load(context, R.raw.step1, 0);
        mSndFoundExit = mSP.load(context, R.raw.yesdanila, 0);
        mSndGet2Filling = mSP.load(context, R.raw.get2f_2, 0);
        mSndGet3Filling = mSP.load(context, R.raw.get3f_02, 0);
        mSndGet1Filling = mSP.load(context, R.raw.get, 0);
        mSndFoundUnloadf = mSP.load(context, R.raw.unloadf, 0);
        mSndSheepBum01 = mSP.load(context, R.raw.sheepbum08_cut, 0);
    }
}
