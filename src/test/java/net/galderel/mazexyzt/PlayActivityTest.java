/*
 * Runs PlayActivity under Robolectric with native graphics, so the drawn maze bitmap has real
 * pixels to check. Each test writes the "Settings" and "Items" preferences, launches the activity,
 * taps once to open the settings dialog and presses OK. It then acts through swipes, buttons,
 * tabs, Back and lifecycle calls. Results are read from the static state of Maze, Human,
 * MazeFilling and Sheeps, from colours inside a cell of the bitmap, and from sounds recorded on
 * ScreenSizes.mSP. Dialogs, popups and stored values are checked too. forEachCell and neighbours
 * are shared with MazeTest and MazeFillingTest.
 */
package net.galderel.mazexyzt;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of PlayActivity, driven as a user drives them: taps, swipes, buttons, tabs and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivityTest {
    /**
     * ARGB colours the tests look for in the maze bitmap, one for each thing drawn. cellHas
     * compares pixels exactly, so each must equal the drawing colour bit for bit.
     */
    static final int WALL = 0xFF4E342E, BOX = 0xFF795548, BOX_OPEN = 0xFFD7CCC8, BOX_BROKEN = 0xFFB71C1C,
            ENTRANCE = 0xFF26A69A, EXIT = 0xFFFF7043, WALKER = 0xFF43A047, SHEEP = 0xFF757575,
            HIGHER = 0xFFEF6C00, FUTURE = 0xFF2E7D32, AMBER50 = 0xFFFFF8E1, MINT_CREAM = 0xFFF5FFFA;
    /**
     * Prefix of the tab showing the walker's floor; every other tab starts with a space only.
     */
    private static final String MARK = "\uD83D\uDEB6";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until launch. A test may launch more than once, and each launch replaces it.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @After
    public void closeApp() {
        // Also called inside tests to end one launch before the next.
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---- the jobs ----

    @Test
    public void startShowsBlankMazeAndHiddenButtons() {
        launch();
        // The maze view has no image before a maze is built.
        assertNull(((ImageView) view(R.id.mazeView)).getDrawable());
        for (int id : BUTTONS) assertEquals(View.INVISIBLE, view(id).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstTapOpensSettingsWithStoredValuesAndWidthBoundedByScreen() {
        // The stored width of 50 is beyond what the screen allows, so the dialog must bound it.
        settings(50, 2, 3);
        Dialog dialog = startAndTap();
        assertTrue(dialog.isShowing());
        // ScreenSizes.IVX and IVY hold the laid-out size of the maze view, and cellHas places
        // cells from them.
        assertEquals(view(R.id.mazeView).getWidth(), ScreenSizes.IVX);
        assertEquals(view(R.id.mazeView).getHeight(), ScreenSizes.IVY);
        SeekBar width = dialog.findViewById(R.id.seekBarWidth);
        assertTrue(ScreenSizes.MAZEWMAX < 50);
        assertEquals(String.valueOf(ScreenSizes.MAZEWMAX), text(dialog, R.id.textViewWidth));
        // The width shown is cut to MAZEWMAX, and its slider sits at the far end.
        assertEquals(width.getMax(), width.getProgress());
        assertEquals("2", text(dialog, R.id.textViewHeight));
        assertEquals("3", text(dialog, R.id.textViewAmt));
        // No visibility was stored here, so the default of 1 written on first start checks the
        // box.
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBoxVisible)).isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.okButton).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelButton).getVisibility());
        // Return stays hidden while no maze exists; after Back from a running maze it shows.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.returnButton).getVisibility());
    }

    @Test
    public void okBuildsMazeOfChosenDimensionsWithTabsAndDrawsIt() {
        settings(4, 1, 1);
        Dialog dialog = startAndTap();
        assertEquals("4", text(dialog, R.id.textViewWidth));
        // Slider progress counts from the minimum, so a width of 3 is progress 3 - MAZEWMIN.
        slide(dialog, R.id.seekBarWidth, 3 - ScreenSizes.MAZEWMIN);
        assertEquals("3", text(dialog, R.id.textViewWidth));
        dialog.findViewById(R.id.checkBoxVisible).performClick();
        // Each click on the box is written at once as 0 or 1, before OK is pressed.
        assertEquals(0, prefs("Settings").getInt("mazeVisible", -1));
        dialog.findViewById(R.id.checkBoxVisible).performClick();
        assertEquals(1, prefs("Settings").getInt("mazeVisible", -1));
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, prefs("Settings").getInt("mazeW", -1));
        // One floor and one time layer give a two-dimensional maze with a single tab.
        assertEquals(2, Maze.getdim());
        assertEquals(3, Maze.getldim(0));
        assertEquals(1, tabs().getTabCount());
        assertEquals(MARK + " Floor", tabs().getTabAt(0).getText().toString());
        for (int id : BUTTONS) assertEquals(View.VISIBLE, view(id).getVisibility());
        // The entrance is at the origin with the walker on it; the exit cell comes from
        // Maze.getoutKoord.
        assertTrue(cellHas(new int[]{0, 0}, ENTRANCE));
        assertTrue(cellHas(Maze.getoutKoord(), EXIT));
        assertTrue(cellHas(new int[]{0, 0}, WALKER));
        assertTrue(cellHas(new int[]{1, 0}, WALL));
        // With one floor every cell is drawn, so the box colour appears exactly in the cells that
        // hold a box.
        forEachCell(k -> assertEquals(MazeFilling.getBoxItems(k) != null, cellHas(k, BOX)));

        // Three floors add a third dimension and one tab per floor. Only tab 0, where the walker
        // is, carries the mark.
        rebuild(3, 1);
        assertEquals(3, Maze.getdim());
        assertEquals(3, tabs().getTabCount());
        assertEquals(MARK + " Floor 1", tabs().getTabAt(0).getText().toString());
        assertEquals(" Floor 2", tabs().getTabAt(1).getText().toString());

        rebuild(2, 2);
        assertEquals(4, Maze.getdim());
        assertEquals(4, tabs().getTabCount());
        assertEquals(0, tabs().getSelectedTabPosition());
        // Tabs run floor fastest, then time. With two floors, tab 2 is floor 1 of time 2, counting
        // from one.
        assertEquals(" Time 2 Floor 1", tabs().getTabAt(2).getText().toString());
        forEachCell(k -> {
            if (k[2] == 0 && k[3] == 0) {
                // On the shown floor a cell has the HIGHER colour just where a passage leads up,
                // and FUTURE just where one leads forward in time.
                assertEquals(Maze.isNoRightWall(k, 2), cellHas(k, HIGHER));
                assertEquals(Maze.isNoRightWall(k, 3), cellHas(k, FUTURE));
            }
        });
    }

    @Test
    public void swipesWalkThroughOpenSidesOnly() {
        play(3, 1, 1);
        int[] start = Human.getHumanKoord().clone();
        // The start is the origin, so only right sides can be open there, and at least one is.
        // open picks that axis, preferring axis 0.
        int open = Maze.isNoRightWall(start, 0) ? 0 : 1;
        // A swipe down into a closed side must not move the walker.
        if (!Maze.isNoRightWall(start, 1)) swipe(0, 200);
        // Left and up from the origin lead out of the grid.
        swipe(-200, 0);
        swipe(0, -200);
        assertArrayEquals(start, Human.getHumanKoord());
        // A 99 pixel swipe along the open axis is too short to count and plays no step sound.
        swipe(open == 0 ? 99 : 0, open == 1 ? 99 : 0);
        assertArrayEquals(start, Human.getHumanKoord());
        assertFalse(shadowOf(ScreenSizes.mSP).wasResourcePlayed(R.raw.step1));

        // A 200 pixel swipe steps one cell along the open axis. The new cell is marked visited,
        // the walker's colour moves there, and the step sound plays.
        swipe(open == 0 ? 200 : 0, open == 1 ? 200 : 0);
        int[] next = start.clone();
        next[open]++;
        assertArrayEquals(next, Human.getHumanKoord());
        assertTrue(Maze.getFlagAlredyWere(next));
        assertTrue(cellHas(next, WALKER));
        assertFalse(cellHas(start, WALKER));
        assertTrue(shadowOf(ScreenSizes.mSP).wasResourcePlayed(R.raw.step1));
        swipe(open == 0 ? -200 : 0, open == 1 ? -200 : 0);
        assertArrayEquals(start, Human.getHumanKoord());
    }

    @Test
    public void floorAndTimeButtonsMoveTheWalkerAndItsMark() {
        play(3, 2, 2);
        // Walks the shortest way to the exit of a 3x3x2x2 maze, one step at a time.
        for (int[] cell : path(k -> Arrays.equals(k, Maze.getoutKoord()))) {
            int[] from = Human.getHumanKoord().clone();
            go(cell);
            assertArrayEquals(cell, Human.getHumanKoord());
            // Floors run fastest in tab order, so the tab is time * 2 + floor.
            int tab = cell[3] * 2 + cell[2];
            assertEquals(tab, tabs().getSelectedTabPosition());
            for (int i = 0; i < 4; i++)
                assertEquals(i == tab, tabs().getTabAt(i).getText().toString().startsWith(MARK));
            // PlayActivity.zkoord and tkoord hold the floor and time being shown.
            assertEquals(PlayActivity.zkoord, cell[2]);
            assertEquals(PlayActivity.tkoord, cell[3]);
            assertTrue(cellHas(cell, WALKER));
            if (from[2] == cell[2] && from[3] == cell[3]) continue;
            // the side just come through is open back, the others on that axis stay shut
            for (int g = 2; g < 4; g++)
                if (!Maze.isNoRightWall(cell, g)) {
                    view(g == 2 ? R.id.button_higher : R.id.button_future).performClick();
                    assertArrayEquals(cell, Human.getHumanKoord());
                }
        }
    }

    @Test
    public void anotherTabShowsItsFloorAndTakesNoMoves() {
        play(3, 2, 2);
        int[] start = Human.getHumanKoord().clone();
        // With two floors, tab 2 is floor 0 of time 1.
        clickTab(2);
        assertEquals(2, tabs().getSelectedTabPosition());
        assertEquals(0, PlayActivity.zkoord);
        assertEquals(1, PlayActivity.tkoord);
        // As the test expects, a floor without the walker shows MINT_CREAM at {1, 1}, and the
        // walker's floor shows AMBER50.
        assertTrue(cellHas(new int[]{1, 1, 0, 1}, MINT_CREAM));
        assertFalse(cellHas(new int[]{0, 0, 0, 1}, WALKER));
        swipe(200, 0);
        swipe(0, 200);
        // Swipes and the floor and time buttons do nothing while another floor is shown; the
        // walker and the selected tab both stay.
        for (int id : BUTTONS) if (id != R.id.buttonShowStore) view(id).performClick();
        assertArrayEquals(start, Human.getHumanKoord());
        assertEquals(2, tabs().getSelectedTabPosition());
        clickTab(0);
        assertTrue(cellHas(new int[]{1, 1, 0, 0}, AMBER50));
        assertTrue(cellHas(start, WALKER));
    }

    @Test
    public void fullBoxGoesIntoTheBackpackWithAPopup() {
        play(3, 1, 1);
        List<int[]> way = path(k -> MazeFilling.getBoxItems(k) != null);
        // Stops one cell short of the nearest box to record what it holds before stepping in.
        for (int[] cell : way.subList(0, way.size() - 1)) go(cell);
        int[] boxCell = way.get(way.size() - 1);
        Vector<BoxItem> box = MazeFilling.getBoxItems(boxCell);
        List<String> rows = new ArrayList<>();
        // Each expected row is two spaces, the count, then the name in the form that count takes.
        for (BoxItem item : box) rows.add("  " + item.getqPriz() + " " + MazeFilling.getPrizesName(item.getPriz(), item.getqPriz()));
        // The pickup sound depends on how many kinds the box holds: two, three, or any other
        // number.
        int sound = box.size() == 2 ? R.raw.get2f_2 : box.size() == 3 ? R.raw.get3f_02 : R.raw.get;
        go(boxCell);

        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals("Into the backpack", text(popup.getContentView(), R.id.textView));
        assertEquals(rows, rows(popup));
        // The bag was empty, so it now holds one item for each row.
        assertEquals(rows.size(), Human.getBag().size());
        // The cell now holds the shared empty HUMANBOX and is drawn as opened.
        assertSame(MazeFilling.HUMANBOX, MazeFilling.getBoxItems(boxCell));
        assertTrue(cellHas(boxCell, BOX_OPEN));
        assertFalse(cellHas(boxCell, BOX));
        assertTrue(shadowOf(ScreenSizes.mSP).wasResourcePlayed(sound));
        // The popup closes by itself within 1.6 seconds of main-looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(popup.isShowing());
    }

    @Test
    public void exitTakesTheBackpackToTheStorageAndSoundsOncePerMaze() {
        play(3, 1, 1);
        walkToBoxThenExit();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals("To the storage", text(popup.getContentView(), R.id.textView));
        assertFalse(rows(popup).isEmpty());
        assertTrue(Human.getBag().isEmpty());
        assertEquals(rows(popup).size(), Human.getStore().size());
        // Each stored prize has its count saved under "item" plus its index.
        for (BoxItem item : Human.getStore())
            assertEquals(item.getqPriz(), prefs("Items").getInt("item" + item.getiPriz(), -1));
        // Both sounds play once on reaching the exit.
        assertEquals(1, shadowOf(ScreenSizes.mSP).getResourcePlaybacks(R.raw.yesdanila).size());
        assertEquals(1, shadowOf(ScreenSizes.mSP).getResourcePlaybacks(R.raw.unloadf).size());
        tap(); // a touch closes the popup
        assertFalse(popup.isShowing());
        // Leaving the exit and entering it again must not play either sound a second time.
        go(Human.getHumanOldKoord().clone());
        go(Maze.getoutKoord().clone());
        assertEquals(1, shadowOf(ScreenSizes.mSP).getResourcePlaybacks(R.raw.yesdanila).size());
        assertEquals(1, shadowOf(ScreenSizes.mSP).getResourcePlaybacks(R.raw.unloadf).size());
    }

    @Test
    public void storageButtonListsTheStorageAndClosesOnTheNextPress() {
        // With "hstoreversion" set to 1.1, the stored counts are kept: three of prize 0 and one of
        // prize 2.
        prefs("Items").edit().putString("hstoreversion", "1.1").putInt("item0", 3).putInt("item2", 1).commit();
        play(3, 1, 1);
        view(R.id.buttonShowStore).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals("In the storage", text(popup.getContentView(), R.id.textView));
        assertEquals(Arrays.asList("  3 coins", "  1 emerald"), rows(popup));
        TableLayout table = popup.getContentView().findViewById(R.id.bagtable);
        // Each row also carries the prize picture.
        assertNotNull(((ImageView) table.getChildAt(0).findViewById(R.id.bagRowImv)).getDrawable());
        view(R.id.buttonShowStore).performClick();
        assertFalse(popup().isShowing());

        // After the stored items are cleared, OK on a rebuilt maze reads the storage again. An
        // empty storage is listed as a single "empty" row.
        prefs("Items").edit().clear().commit();
        rebuild(3, 1);
        view(R.id.buttonShowStore).performClick();
        assertEquals(Arrays.asList("empty"), rows(popup()));
    }

    @Test
    public void storageAndSettingsAreKeptBetweenLaunches() {
        settings(3, 1, 1);
        Dialog dialog = startAndTap();
        // Sets floors and time layers to 2 each and unchecks visibility. All of these, along with
        // the prizes carried to storage, must survive a relaunch.
        slide(dialog, R.id.seekBarHeight, 2 - ScreenSizes.MAZEHMIN);
        slide(dialog, R.id.seekBarAmt, 2 - ScreenSizes.MAZEAMIN);
        dialog.findViewById(R.id.checkBoxVisible).performClick();
        dialog.findViewById(R.id.okButton).performClick();
        walkToBoxThenExit();
        Map<Integer, Integer> kept = new HashMap<>();
        for (BoxItem item : Human.getStore()) kept.put(item.getiPriz(), item.getqPriz());
        // Destroys the activity. The next startAndTap launches a new one that reads the same
        // preferences.
        closeApp();

        dialog = startAndTap();
        assertEquals("2", text(dialog, R.id.textViewHeight));
        assertEquals("2", text(dialog, R.id.textViewAmt));
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkBoxVisible)).isChecked());
        dialog.findViewById(R.id.okButton).performClick();
        Map<Integer, Integer> read = new HashMap<>();
        for (BoxItem item : Human.getStore()) read.put(item.getiPriz(), item.getqPriz());
        assertEquals(kept, read);
    }

    @Test
    public void sheepWandersByItselfAndBreaksBoxes() throws Exception {
        play(3, 1, 1);
        int[] start = sheepCell();
        // The sheep starts in the entrance cell and is drawn there.
        assertArrayEquals(Maze.getInKoord(), start);
        assertTrue(cellHas(start, SHEEP));
        int[] now = start;
        // The sheep moves on its own ticker thread, so this waits in real time. It tries up to 400
        // rounds of 25 ms, draining the main looper between sleeps.
        for (int i = 0; i < 400 && Arrays.equals(now, start); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            now = sheepCell();
        }
        assertNotEquals(Arrays.toString(start), Arrays.toString(now));
        // From the origin a move raises one coordinate, so the right side on the changed axis must
        // be open.
        int g = now[0] != start[0] ? 0 : 1;
        assertTrue(Maze.isNoRightWall(start, g));

        // Pausing stops the ticker thread. The handler is then driven directly, one tick per call,
        // far faster than real time.
        controller.pause();
        Sheeps.SheepsHandler ticks = new Sheeps.SheepsHandler();
        int[] broken = null;
        for (int i = 0; i < 2000000 && broken == null; i++) {
            ticks.handleMessage(null);
            int[] at = sheepCell();
            // A box the sheep has broken holds the shared SHEEPBOX.
            if (at != null && MazeFilling.getBoxItems(at) == MazeFilling.SHEEPBOX) broken = at;
        }
        assertNotNull(broken);
        assertTrue(shadowOf(ScreenSizes.mSP).wasResourcePlayed(R.raw.sheepbum08_cut));
        // Ticks go on until the sheep leaves that cell; the cell must then show the broken-box
        // colour.
        for (int i = 0; i < 2000 && Arrays.equals(broken, sheepCell()); i++) ticks.handleMessage(null);
        assertTrue(cellHas(broken, BOX_BROKEN));
        // Resumed again before the test ends, since closeApp pauses it.
        controller.resume();
    }

    @Test
    public void backPausesIntoTheSettingsDialogWithReturnOkAndExit() throws Exception {
        launch();
        // Back with no maze built finishes the activity.
        pressBack();
        assertTrue(activity.isFinishing());
        closeApp();

        play(3, 1, 1);
        // In a running maze, Back opens the settings dialog with Return shown, and the sheep stops
        // until Return is pressed.
        assertTrue(sheepTicks());
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.returnButton).getVisibility());
        assertFalse(sheepTicks());
        dialog.findViewById(R.id.returnButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(sheepTicks());
        assertTrue(cellHas(Human.getHumanKoord(), WALKER));

        Object oldStore = Human.getStore();
        pressBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // OK builds a new maze and reloads the storage, which gives a new store object, and the
        // sheep runs again.
        assertNotSame(oldStore, Human.getStore());
        assertTrue(sheepTicks());

        pressBack();
        // Cancel in this dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeStopAndRestartTheSheep() throws Exception {
        play(3, 1, 1);
        assertTrue(sheepTicks());
        controller.pause();
        assertFalse(sheepTicks());
        controller.resume();
        assertTrue(sheepTicks());
        controller.pause();
        // A quick pause and resume must leave exactly one ticker thread; the sleep gives a stopped
        // thread time to end.
        controller.resume();
        Thread.sleep(200);
        assertEquals(1, tickers());
    }

    @Test
    public void hiddenMazeDrawsOnlyVisitedCellsInFull() {
        settings(3, 1, 1);
        // A mazeVisible of 0 leaves unvisited cells undrawn.
        prefs("Settings").edit().putInt("mazeVisible", 0).commit();
        Dialog dialog = startAndTap();
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkBoxVisible)).isChecked());
        dialog.findViewById(R.id.okButton).performClick();
        // walls of a drawn cell reach a wall's width into its neighbours, so those are left out
        forEachCell(k -> {
            if (k[0] > 1 || k[1] > 1) assertFalse(cellHas(k, BOX) || cellHas(k, WALL));
        });
        assertTrue(cellHas(Maze.getInKoord(), WALL));
        List<int[]> way = path(k -> MazeFilling.getBoxItems(k) != null);
        // Cells walked through are drawn, so the box reached at the end shows as opened.
        for (int[] cell : way) go(cell);
        assertTrue(cellHas(way.get(way.size() - 1), BOX_OPEN));
    }

    @Test
    @Config(qualifiers = "ru")
    public void prizeNamesFollowTheRussianLocale() {
        prefs("Items").edit().putString("hstoreversion", "1.1").putInt("item0", 2).putInt("item1", 5)
                .putInt("item4", 21).commit();
        play(3, 1, 1);
        view(R.id.buttonShowStore).performClick();
        // Under the ru resource qualifier the names take Russian forms: 2 and 5 take two plural
        // forms, and 21 takes the singular.
        assertEquals(Arrays.asList("  2 монеты", "  5 сапфиров", "  21 рубин"), rows(popup()));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void okWritesOnlyChangedSettingsAndDefaultsAreWrittenOnFirstStart() {
        launch();
        SharedPreferences stored = prefs("Settings");
        // First start writes the defaults: mazeL and mazeW 5, mazeH 3, mazeA 1 and mazeVisible 1.
        assertEquals(5, stored.getInt("mazeL", -1));
        assertEquals(5, stored.getInt("mazeW", -1));
        assertEquals(3, stored.getInt("mazeH", -1));
        assertEquals(1, stored.getInt("mazeA", -1));
        assertEquals(1, stored.getInt("mazeVisible", -1));
        closeApp();

        settings(50, 3, 1);
        Dialog dialog = startAndTap();
        slide(dialog, R.id.seekBarHeight, 2 - ScreenSizes.MAZEHMIN);
        dialog.findViewById(R.id.okButton).performClick();
        // Only the changed floor count is rewritten.
        assertEquals(2, prefs("Settings").getInt("mazeH", -1));
        // the width shown was bounded by the screen and not changed, so the stored one stays
        assertEquals(50, prefs("Settings").getInt("mazeW", -1));
        // The maze is still built with the bounded width.
        assertEquals(ScreenSizes.MAZEWMAX, Maze.getldim(0));
    }

    @Test
    public void timeLayersSliderIsUsableOnlyWithMoreThanOneFloor() {
        settings(3, 1, 2);
        Dialog dialog = startAndTap();
        SeekBar amount = dialog.findViewById(R.id.seekBarAmt);
        // With one floor, the time-layer slider is disabled and its label is dimmed to alpha 0.4.
        assertFalse(amount.isEnabled());
        assertEquals(0.4f, dialog.findViewById(R.id.textViewA).getAlpha(), 0.01);
        slide(dialog, R.id.seekBarHeight, 3 - ScreenSizes.MAZEHMIN);
        assertTrue(amount.isEnabled());
        assertEquals(1f, dialog.findViewById(R.id.textViewA).getAlpha(), 0.01);
        // Progress 0, the least floor count, disables the slider again. OK then builds a
        // two-dimensional maze even though two time layers are stored.
        slide(dialog, R.id.seekBarHeight, 0);
        assertFalse(amount.isEnabled());
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(2, Maze.getdim());
    }

    @Test
    public void sheepCrossesEveryAxisBothWaysEndsCentredAndIsDrawnOnlyOnTheShownFloor() {
        play(3, 2, 2);
        controller.pause();
        Sheeps.SheepsHandler ticks = new Sheeps.SheepsHandler();
        // moves records each axis and direction seen as 2 * axis, plus 1 for a rise: eight codes
        // in four dimensions. away records the axes, 2 or 3, on which the sheep left floor 0 of
        // time 0.
        Set<Integer> moves = new HashSet<>(), away = new HashSet<>();
        int[] was = sheepCell();
        // As the test expects, this is the offset a sheep has when it stands at the centre of its
        // cell.
        int centre = FloorMaster.getlw() / 4;
        ShpBmp walker = null, shown = null;
        boolean crossing = false;
        for (int i = 0; i < 200000 && (moves.size() < 8 || away.size() < 2); i++) {
            ticks.handleMessage(null);
            List<int[]> cells = sheepCells();
            ShpBmp last = shown;
            // While crossing, the sheep is drawn in two cells; shown is its bitmap only when it is
            // drawn in one.
            shown = cells.size() == 1 ? Sheeps.getShpBmp(cells.get(0)) : null;
            // The first single-cell bitmap after a crossing belongs to the sheep that crossed.
            if (crossing && shown != null) walker = shown;
            // the sheep that crossed stands at the centre of its cell when its next move starts
            if (walker != null && last == walker && shown != walker)
                assertArrayEquals(new int[]{centre, centre}, new int[]{walker.getOffsetX(), walker.getOffsetY()});
            crossing = cells.size() > 1;
            if (crossing || Arrays.equals(cells.get(0), was)) continue;
            int[] at = cells.get(0);
            // A move changes one coordinate, so the first axis that differs is the one moved on.
            int g = 0;
            while (at[g] == was[g]) g++;
            moves.add(2 * g + (at[g] > was[g] ? 1 : 0));
            was = at;
            if (at[2] == 0 && at[3] == 0) continue;
            away.add(at[2] != 0 ? 2 : 3);
            // While the sheep is off floor 0 of time 0, no cell on that shown floor may show its
            // colour.
            forEachCell(k -> {
                if (k[2] == 0 && k[3] == 0) assertFalse(cellHas(k, SHEEP));
            });
        }
        assertEquals(8, moves.size());
        assertEquals(2, away.size());
        controller.resume();
    }

    @Test
    public void swipeAxisIsTheLargerDeltaATieIsHorizontalAndShortSwipesAreIgnored() {
        play(3, 1, 1);
        int[] start = Human.getHumanKoord().clone();
        boolean right = Maze.isNoRightWall(start, 0), down = Maze.isNoRightWall(start, 1);
        // The larger delta picks the axis, so 150 right and 120 up is a step right if that side is
        // open.
        swipe(150, -120);
        assertEquals(right ? 1 : 0, Human.getHumanKoord()[0]);
        if (right) swipe(-150, 0);
        swipe(-120, 150);
        assertEquals(down ? 1 : 0, Human.getHumanKoord()[1]);
        if (down) swipe(0, -150);
        // A tie goes horizontal, so 120 by 120 steps right and keeps row 0.
        swipe(120, 120);
        assertEquals(right ? 1 : 0, Human.getHumanKoord()[0]);
        assertEquals(0, Human.getHumanKoord()[1]);
        if (right) swipe(-150, 0);
        // 99 pixels along the winning axis is below the threshold, so nothing moves.
        swipe(99, 99);
        assertArrayEquals(start, Human.getHumanKoord());
    }

    // ---- helpers ----

    private static final int[] BUTTONS = {R.id.button_lower, R.id.button_higher, R.id.button_past,
            R.id.button_future, R.id.buttonShowStore};

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void settings(int width, int floors, int times) {
        // commit writes these before the activity starts, so it reads them at launch.
        prefs("Settings").edit().putInt("mazeW", width).putInt("mazeH", floors).putInt("mazeA", times).commit();
    }

    private void launch() {
        // setup takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the app and taps once, which opens the settings dialog. */
    private Dialog startAndTap() {
        launch();
        tap();
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the app with the given settings, taps once and presses OK. */
    private void play(int width, int floors, int times) {
        settings(width, floors, times);
        startAndTap().findViewById(R.id.okButton).performClick();
    }

    /** Back, then OK with new floors and time layers chosen on the sliders. */
    private void rebuild(int floors, int times) {
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each slider's progress counts from its own minimum.
        slide(dialog, R.id.seekBarHeight, floors - ScreenSizes.MAZEHMIN);
        slide(dialog, R.id.seekBarAmt, times - ScreenSizes.MAZEAMIN);
        dialog.findViewById(R.id.okButton).performClick();
    }

    private void pressBack() {
        // Back is sent as a key down then a key up, as a device sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.tabLayout);
    }

    /**
     * The tab views sit in the TabLayout's first child, and clicking one selects that tab as a
     * user's tap does.
     */
    private void clickTab(int i) {
        ((ViewGroup) tabs().getChildAt(0)).getChildAt(i).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PopupWindow popup() {
        // Robolectric records the popups the app shows; the latest is the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> rows(PopupWindow popup) {
        TableLayout table = popup.getContentView().findViewById(R.id.bagtable);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) rows.add(text(table.getChildAt(i), R.id.bagRowTxt));
        return rows;
    }

    /** Moves a slider as a finger does: down and up at the place of the wanted value. */
    private static void slide(Dialog dialog, int id, int progress) {
        // Idling first lets layout give the bar its width, which x is computed from.
        shadowOf(getMainLooper()).idle();
        SeekBar bar = dialog.findViewById(id);
        // x lies on the track between the paddings. With 10 px padding on each side, a width of
        // 200 and max 4, progress 1 gives 10 + 180 * 1 / 4 = 55.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (float) progress / bar.getMax();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private void swipe(float dx, float dy) {
        swipe(activity, dx, dy);
    }

    /** A finger put down at the middle of the maze and lifted dx, dy from there. */
    static void swipe(PlayActivity activity, float dx, float dy) {
        View maze = activity.findViewById(R.id.mazeView);
        int[] at = new int[2];
        maze.getLocationInWindow(at);
        // The middle of the maze view in window coordinates.
        float x = at[0] + maze.getWidth() / 2f, y = at[1] + maze.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 100 ms after the press, at the offset point.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void tap() {
        swipe(0, 0);
    }

    /** One step to a neighbouring cell, by the swipe or button a user takes for it. */
    private void go(int[] to) {
        // to must differ from the walker's cell on some axis, or the search runs off the end of
        // the array.
        int[] from = Human.getHumanKoord();
        int g = 0;
        while (from[g] == to[g]) g++;
        int d = to[g] - from[g];
        switch (g) {
            // 200 pixels is well past the swipe threshold; floors and time layers change through
            // buttons.
            case 0: swipe(200 * d, 0); break;
            case 1: swipe(0, 200 * d); break;
            case 2: view(d > 0 ? R.id.button_higher : R.id.button_lower).performClick(); break;
            default: view(d > 0 ? R.id.button_future : R.id.button_past).performClick();
        }
    }

    /** The shortest way through open sides from the walker to the nearest cell that is a goal. */
    static List<int[]> path(int[] from, Predicate<int[]> goal) {
        Map<String, int[]> came = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(from);
        // came maps each reached cell to the cell before it; from maps to null.
        came.put(Arrays.toString(from), null);
        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            // The start is skipped as a goal, so the way always has at least one step.
            if (cell != from && goal.test(cell)) {
                List<int[]> way = new ArrayList<>();
                // Follows came back to the start, putting each cell in front. The list runs from
                // the first step to the goal and leaves out the start.
                for (int[] c = cell; c != from; c = came.get(Arrays.toString(c))) way.add(0, c);
                return way;
            }
            for (int[] next : neighbours(cell))
                if (!came.containsKey(Arrays.toString(next))) {
                    came.put(Arrays.toString(next), cell);
                    queue.add(next);
                }
        }
        // No goal can be reached through open sides.
        throw new AssertionError("no way");
    }

    private List<int[]> path(Predicate<int[]> goal) {
        return path(Human.getHumanKoord().clone(), goal);
    }

    /** The cells reached through open sides. */
    static List<int[]> neighbours(int[] cell) {
        List<int[]> list = new ArrayList<>();
        // Both sides of each axis are tried; border sides read as walls, so no cell outside the
        // grid is made.
        for (int g = 0; g < Maze.getdim(); g++)
            for (int d = -1; d <= 1; d += 2)
                if (d < 0 ? Maze.isNoLeftWall(cell, g) : Maze.isNoRightWall(cell, g)) {
                    int[] next = cell.clone();
                    next[g] += d;
                    list.add(next);
                }
        return list;
    }

    private void walkToBoxThenExit() {
        // The box must be non-empty, since an emptied box holds a shared empty marker rather than
        // null.
        for (int[] cell : path(k -> MazeFilling.getBoxItems(k) != null && MazeFilling.getBoxItems(k).size() > 0)) go(cell);
        for (int[] cell : path(k -> Arrays.equals(k, Maze.getoutKoord()))) go(cell);
    }

    static void forEachCell(java.util.function.Consumer<int[]> action) {
        int[] k = new int[Maze.getdim()];
        for (int i = 0; i < Maze.getSizeMaze(); i++) {
            // Turns an index into coordinates with dimension 0 fastest, matching
            // Maze.IndexByKoord. In a 3x4 maze, i = 7 gives 7 % 3 = 1, then 2 % 4 = 2, so {1, 2}.
            for (int g = 0, rest = i; g < k.length; rest /= Maze.getldim(g), g++) k[g] = rest % Maze.getldim(g);
            // Each action gets its own copy, so it may keep the array.
            action.accept(k.clone());
        }
    }

    /** The cells the sheep is drawn in: two while it crosses from one to the other. */
    private static List<int[]> sheepCells() {
        List<int[]> found = new ArrayList<>();
        forEachCell(k -> {
            if (Sheeps.getShpBmp(k) != null) found.add(k);
        });
        return found;
    }

    private static int[] sheepCell() {
        List<int[]> found = sheepCells();
        // During a crossing the later cell in index order is taken; the result is null when no
        // sheep is drawn.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Whether the sheep's ticks reach the main thread within a while. */
    private static boolean sheepTicks() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // The sleeps let the ticker thread post to the main looper. Messages still waiting after
        // the second sleep mean the sheep is ticking.
        Thread.sleep(150);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(150);
        boolean ticking = !shadowOf(getMainLooper()).isIdle();
        // Drains what arrived so it does not carry into the next check.
        shadowOf(getMainLooper()).idle();
        return ticking;
    }

    /** How many threads run the sheep's ticker. */
    private static long tickers() {
        // Counts threads whose stack holds a SheepsRun frame.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(SheepsRun.class.getName()))).count();
    }

    /** Whether the shown maze bitmap has the colour somewhere inside the cell. */
    private boolean cellHas(int[] cell, int colour) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(R.id.mazeView)).getDrawable()).getBitmap();
        int lw = FloorMaster.getlw();
        // The maze is centred in the view. With IVX 1000, a width of 3 and lw 100, cell 1 starts
        // at (1000 - 300) / 2 + 100 = 450.
        int left = (ScreenSizes.IVX - Maze.getldim(0) * lw) / 2 + cell[0] * lw;
        int top = (ScreenSizes.IVY - Maze.getldim(1) * lw) / 2 + cell[1] * lw;
        // Scans the whole square. Only the first two coordinates place the cell, so the check is
        // on the floor being shown.
        for (int y = top; y < top + lw; y++)
            for (int x = left; x < left + lw; x++)
                if (bitmap.getPixel(x, y) == colour) return true;
        return false;
    }
}
