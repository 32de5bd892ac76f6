/*
 * Runs one game of a maze with two to four axes on a single image view, with one tab for each
 * floor (z) and time slice (t). The first finger lift measures the view and opens the settings
 * dialog. The dialog's start action builds the Maze, Human, FloorMaster and Sheeps into static
 * fields and fills the tabs; its return action resumes play and its exit action finishes. Swipes
 * move the human in x and y and the four buttons move it in z and t; each move passes through
 * changeHumanKoord and PickUpPrizes, which play sounds, collect box items and show popups. Sheeps
 * are paused on pause and on back, and resumed afterwards.
 */
package net.galderel.mazexyzt;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

@SuppressLint({"DefaultLocale", "InflateParams"})
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {

    // Set in onCreate from the primary locale of the current configuration.
    public static Locale currentLocale;

    private final ViewSettingsDialog sDialog = new ViewSettingsDialog();

    // Static view that each move repaints by calling invalidate after FloorMaster has drawn the
    // changed cells.
    static ImageView mazeImageView;
    private TabLayout.Tab tabAt;
    private TabLayout tabLayout;
    // Width in pixels of the wall bitmap, kept as a wall margin on each side in getMazeSize.
    private int ww;

    // Game objects held in static fields; generateMaze replaces all four for each new maze.
    private static Human human;
    private static FloorMaster floorMaster;
    private static Sheeps sheeps;
    private static Maze maze;
    // Set when the human first steps on the exit of the current maze, so the exit sound plays
    // once; generateMaze resets it.
    private boolean flagHumanFoundExit;

    private ImageButton buttonL, buttonH, buttonP, buttonF, buttonShowStore;

    // The single popup being tracked; isPopupWindows tells whether it is showing, and touches, tab
    // changes and the four z/t buttons dismiss it before doing anything else.
    private      PopupWindow popupWindow;
    private      boolean     isPopupWindows       = false;
    private      LayoutInflater inflater;
    private final String           humanMarker    = "\uD83D\uDEB6";
    // Z and t of the floor last drawn, written by drawFloor.
    public static int              tkoord, zkoord;
    // 0 until the first finger lift runs getMazeSize, then 1; it decides what onTouchEvent and
    // onBackPressed do and is passed to the settings dialog.
    private int flagFirstEntry = 0;
    // Records in onPause whether the sheeps were running, so onResume restarts them only in that
    // case.
    private boolean flagSheepsWasRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // From API 24 the locale comes from the locale list; older versions read the single
        // configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)   currentLocale=this.getResources().getConfiguration().getLocales().get(0);
        else currentLocale=this.getResources().getConfiguration().locale;
        // Locks the current orientation, so the view sizes measured later in getMazeSize are not
        // changed by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_play);

        // The bitmap is decoded here just to read its width.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.wall600x4_01);
        ww = image.getWidth();

        ScreenSizes.goScreenSizes(this);
        buttonL = findViewById(R.id.button_lower);
        buttonH = findViewById(R.id.button_higher);
        buttonP = findViewById(R.id.button_past);
        buttonF = findViewById(R.id.button_future);
        buttonShowStore = findViewById(R.id.buttonShowStore);
        tabLayout = findViewById(R.id.tabLayout);

        mazeImageView = findViewById(R.id.mazeView);
        // The navigation and storage buttons stay hidden and have no listeners until
        // customizePlayForm builds a maze.
        buttonL.setVisibility(View.INVISIBLE);
        buttonH.setVisibility(View.INVISIBLE);
        buttonP.setVisibility(View.INVISIBLE);
        buttonF.setVisibility(View.INVISIBLE);
        buttonShowStore.setVisibility(View.INVISIBLE);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

    } //end onCreate()

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses running sheeps and remembers that; if none were running the flag is cleared, so
        // resume leaves them alone.
        if (sheeps!=null && sheeps.isSheepsRun()) {
            flagSheepsWasRun = true;
            sheeps.pauseSheeps();
    }
        else flagSheepsWasRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sheeps!=null && flagSheepsWasRun) {
            sheeps.resumeSheeps();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes any popup; during play it pauses the sheeps and reopens the settings
        // dialog instead of leaving, and before the first tap it leaves as usual.
        if (isPopupWindows) {
            isPopupWindows = false;
            popupWindow.dismiss();
        }
        if (flagFirstEntry == 1) { // работаем
            if (sheeps!=null) sheeps.pauseSheeps();
            sDialog.showSettingsDialog(this, startBuildFromDialog(), exitButtonFromDialog(), returnButtonFromDialog(),flagFirstEntry);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        boolean flagEvnt=false;
        // Before play, the first finger lift only measures the view and opens the dialog, and the
        // event is reported as not handled; after that, every event goes to the swipe handler.
        if(flagFirstEntry==0){
            if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                getMazeSize();
                flagFirstEntry = 1;
            }
         flagEvnt=false;

        }else{
            flagEvnt = getMazeMotion(touchEvent);
                }
        return flagEvnt;
    }

    /**
     * Подготовка данных для построения лабиринта
     * Вызываем окно с настройками для построения лабиринта
     */

    private void getMazeSize() {
        // Read at touch time, when layout has already given the view its size.
        ScreenSizes.IVX = mazeImageView.getWidth();
        ScreenSizes.IVY = mazeImageView.getHeight();

        // Usable size is the view minus two wall widths and one pixel, scaled by 1000 / densityDpi
        // / MINLWALL with integer division from left to right. Example: IVX 1080, ww 20,
        // densityDpi 480 and MINLWALL 100 give 1039, then 1039000 / 480 = 2164, then 21 cells at
        // most.
        int iMazeW = (ScreenSizes.IVX - ww * 2 - 1);
        int iMazeL = (ScreenSizes.IVY - ww * 2 - 1);
        iMazeW = iMazeW * 1000 / ScreenSizes.densityDpi / ScreenSizes.MINLWALL;
        iMazeL = iMazeL * 1000 / ScreenSizes.densityDpi / ScreenSizes.MINLWALL;
        ScreenSizes.MAZEWMAX = iMazeW;
        // Only the width is clamped here; the length is recomputed from the cell size when the
        // dialog starts a build.
        if (ScreenSizes.mazeW > ScreenSizes.MAZEWMAX)  ScreenSizes.mazeW = ScreenSizes.MAZEWMAX;
        ScreenSizes.MAZELMAX = iMazeL;
        sDialog.showSettingsDialog(this, startBuildFromDialog(), exitButtonFromDialog(), returnButtonFromDialog(),flagFirstEntry);
    }

    // Dialog action that continues the current game without a rebuild: it redraws the selected
    // floor and resumes the sheeps.
    private Runnable returnButtonFromDialog() {
        return new Runnable() {
            @Override
            public void run() {
                customizePlayFormLight();
                if(sheeps!=null)sheeps.resumeSheeps();
            }
        };
    }

    // Dialog action that derives mazeL from mazeW and then builds a new maze.
    private Runnable startBuildFromDialog() {
        return new Runnable() {
            @Override
            public void run() {
                int cellSize, cellsInHeight;
                // Cell size in pixels is the view width over the maze width; the length is as many
                // such cells as fit in the height, never fewer than MAZELMIN. Example: IVX 1080 and
                // mazeW 12 give 90 px cells, so IVY 1600 gives mazeL 17.
                cellSize = ScreenSizes.IVX / ScreenSizes.mazeW;
                cellsInHeight = ScreenSizes.IVY / cellSize;
                if (cellsInHeight < ScreenSizes.MAZELMIN) ScreenSizes.mazeL = ScreenSizes.MAZELMIN;
                else ScreenSizes.mazeL = cellsInHeight;

                customizePlayForm();
            }
        };
    }

    // Dialog action that closes the activity.
    private Runnable exitButtonFromDialog() {
        return new Runnable() {
            @Override
            public void run() {
             finish();

            }
        };
    }

    // Shows and wires the buttons, then builds the maze and then the tabs; generateMaze has to run
    // first because setTabLayout reads Maze.getdim and the human's coordinates for the maze just
    // built.
    private void customizePlayForm() {
        buttonL.setVisibility(View.VISIBLE);
        buttonH.setVisibility(View.VISIBLE);
        buttonP.setVisibility(View.VISIBLE);
        buttonF.setVisibility(View.VISIBLE);
        buttonShowStore.setVisibility(View.VISIBLE);
        buttonL.setOnClickListener(this);
        buttonH.setOnClickListener(this);
        buttonP.setOnClickListener(this);
        buttonF.setOnClickListener(this);
        buttonShowStore.setOnClickListener(this);

         generateMaze();
        setTabLayout();

        // Cleared first because every new build runs this method again, and the old listener would
        // otherwise stay registered next to the new one.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
                // Selecting a tab, by hand or through select() in the z/t buttons, redraws that
                // floor.
                drawFloor(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
            }
        });
    }

    // Redraws the selected floor after the dialog closes without a rebuild.
    private void customizePlayFormLight() {
        tabAt = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        drawFloor(tabAt);
        mazeImageView.invalidate();
    }


    private void generateMaze() {
        sheeps=null;
        // Axes are added in order: z only when mazeH > 1, and t only when z exists and mazeA > 1;
        // unused entries stay 1. Example: mazeW 12, mazeL 17, mazeH 3 and mazeA 1 give dim 3 and
        // ldim {12, 17, 3, 1}.
        int dim = 4;
        int[] ldim = {1, 1, 1, 1};
        final int comm_counter_max = 1500;

        ldim[0] = ScreenSizes.mazeW;
        ldim[1] = ScreenSizes.mazeL;
        if (ScreenSizes.mazeH > 1) {
            ldim[2] = ScreenSizes.mazeH;
            if (ScreenSizes.mazeA > 1) {
                ldim[3] = ScreenSizes.mazeA;
            } else dim = 3;
        } else dim = 2;


        if (maze != null) maze = null;

        // Reset so that the exit sound can play again in the new maze.
        flagHumanFoundExit = false;
        maze = new Maze(dim, ldim);
        human = new Human(this);
        floorMaster = new FloorMaster(this);
        maze.buildMazeXYZT();
        MazeFilling.calcMazeFilling();
        sheeps = new Sheeps(this, comm_counter_max);
    }

    // Tabs are ordered with t outer and z inner, so tab index = t * ldim(2) + z. This is the
    // formula gethumantab uses and drawFloor reverses. Example: with three floors, t 1 and z 2
    // give tab 5.
    private void setTabLayout() {
        tabLayout.removeAllTabs();
        switch (Maze.getdim()) {

            case 3:
                // These loop variables shadow the static tkoord and zkoord, which stay unchanged
                // here.
                for (int zkoord = 0; zkoord < Maze.getldim(2); zkoord++) {
                    tabAt = tabLayout.newTab();
                    setTabContent(tabAt, zkoord, 0);
                    tabLayout.addTab(tabAt);
                }
                break;

            case 4:
                for (int tkoord = 0; tkoord < Maze.getldim(3); tkoord++)
                {
                    for (int zkoord = 0; zkoord < Maze.getldim(2); zkoord++) {
                        tabAt = tabLayout.newTab();
                        setTabContent(tabAt, zkoord, tkoord);
                        tabLayout.addTab(tabAt);
                    }
                }
                break;

            default:
                tabAt = tabLayout.newTab();
                setTabContent(tabAt, 0, 0);
                tabLayout.addTab(tabAt);
                break;
        }
        // Opens on the human's floor and draws it directly.
        tabAt = tabLayout.getTabAt(gethumantab());
        tabAt.select();
        drawFloor(tabAt);
    }

    // The label is the marker or nothing, then a space and 1-based time and floor numbers. The z/t
    // buttons rely on the marker being the first two UTF-16 chars of the human's tab.
    private void setTabContent(TabLayout.Tab tab, int nz, int nt) {
        String sHuman = "";
        int[] humanc = Human.getHumanKoord();
        switch (Maze.getdim()) {
            case 4:
                if (humanc[3] == nt && humanc[2] == nz)   sHuman += humanMarker;
                tab.setText(sHuman + " " + getString(R.string.time) + (nt + 1) + " " + getString(R.string.floor) + (nz + 1));
                break;
            case 3:
                if (humanc[2] == nz)               sHuman += humanMarker;
                tab.setText(sHuman + " " + getString(R.string.floor) + (nz + 1));
                break;
            default:
                // A maze with two axes has a single tab, and the human is always on it.
                sHuman = humanMarker;
                tab.setText(sHuman + " " + getString(R.string.single_floor));
                break;
        }
    }

    // Down stores the start point. Up ignores moves under MIN_DISTANCE on both axes, otherwise
    // follows the larger axis, taking horizontal on a tie. Example: dx 150 and dy -120 move right;
    // dx 50 and dy 80 do nothing. Returns true for down and for a recognised swipe.
    private boolean getMazeMotion(MotionEvent touchEvent) {
        float x2, y2, dx, dy;
        boolean moved = false;
        if (isPopupWindows) {
            isPopupWindows = false;
            popupWindow.dismiss();
        }
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = touchEvent.getX();
                y1 = touchEvent.getY();
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                x2 = touchEvent.getX();
                y2 = touchEvent.getY();
                dx = x2 - x1;
                dy = y2 - y1;
                if (Math.abs(dx) < MIN_DISTANCE && Math.abs(dy) < MIN_DISTANCE) {
                    break;
                }
                if (Math.abs(dx) >= Math.abs(dy)) {
                    if (x2 > x1) onRightMoving();
                    else onLeftMoving();
                } else {
                    if (y2 > y1) onDownMoving();
                    else onUpMoving();
                }
                moved = true;
                break;
        }
        return moved;
    }

    private void onRightMoving() {
        // Swipes move the human only while its own floor is shown. The copy has length dim, so
        // checking and stepping never write into the array returned by getHumanKoord before
        // changeHumanKoord stores it. isNoRightWall tests for an opening on the plus side of axis
        // 0.
        if (tabLayout.getSelectedTabPosition() == gethumantab()) {
            int x = 0;
            int[] newcoord = Arrays.copyOf(Human.getHumanKoord(), Maze.getdim());
            if (Maze.isNoRightWall(newcoord, x)) {
                newcoord[x]++;
                changeHumanKoord(newcoord);
                PickUpPrizes(newcoord);
                // Repaints the cell from getHumanOldKoord and the human's new cell, then
                // invalidates the view.
                FloorMaster.drawCell(Human.getHumanOldKoord());
                FloorMaster.drawCell(Human.getHumanKoord());
                mazeImageView.invalidate();
            }
        }
    }

    // Same steps as the right move, toward minus x, checked with isNoLeftWall.
    private void onLeftMoving() {
        if (tabLayout.getSelectedTabPosition() == gethumantab()) {
            int x = 0;
            int[] newcoord = Arrays.copyOf(Human.getHumanKoord(), Maze.getdim());
            if (Maze.isNoLeftWall(newcoord, x)) {
                newcoord[x]--;
                changeHumanKoord(newcoord);
                PickUpPrizes(newcoord);
                FloorMaster.drawCell(Human.getHumanOldKoord());
                FloorMaster.drawCell(Human.getHumanKoord());
                mazeImageView.invalidate();
            }
        }
    }

    // Same steps on axis 1 with the plus-side check.
    private void onDownMoving() {
        if (tabLayout.getSelectedTabPosition() == gethumantab()) {
            int y = 1;
            int[] newcoord = Arrays.copyOf(Human.getHumanKoord(), Maze.getdim());
            if (Maze.isNoRightWall(newcoord, y)) {
                newcoord[y]++;  //вниз - больше
                changeHumanKoord(newcoord);
                PickUpPrizes(newcoord);
                FloorMaster.drawCell(Human.getHumanOldKoord());
                FloorMaster.drawCell(Human.getHumanKoord());
                mazeImageView.invalidate();
            }
        }
    }

    // Same steps on axis 1 with the minus-side check.
    private void onUpMoving() {
        if (tabLayout.getSelectedTabPosition() == gethumantab()) {
            int y = 1;
            int[] newcoord = Arrays.copyOf(Human.getHumanKoord(), Maze.getdim());
            if (Maze.isNoLeftWall(newcoord, y)) {
                newcoord[y]--;    //вверх - меньше
                changeHumanKoord(newcoord);
                PickUpPrizes(newcoord);
                FloorMaster.drawCell(Human.getHumanOldKoord());
                FloorMaster.drawCell(Human.getHumanKoord());
                mazeImageView.invalidate();
            }
        }
    }

    // The four z/t buttons close an open popup first; the storage button handles an open popup
    // itself so that it can toggle.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_lower:
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
                onClick_Lower();
                break;
            case R.id.button_higher:
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
                onClick_Higher();
                break;
            case R.id.button_past:
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
                onClick_Past();
                break;
            case R.id.button_future:
                if (isPopupWindows) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
                onClick_Future();
                break;
            case R.id.buttonShowStore:
                onClick_StoreContents();
                break;
            default:
                break;
        }
    }

    // Tab holding the human: t * ldim(2) + z with four axes, z with three, 0 with two. Example:
    // ldim(2) 4 with the human at z 1 and t 2 gives tab 9.
    private int gethumantab() {
        int dim = Maze.getdim();
        if (dim > 2) {
            if (dim > 3) {
                return Human.getHumanKoord()[3] * Maze.getldim(2) + Human.getHumanKoord()[2];
            } else {
                return Human.getHumanKoord()[2];
            }
        } else {
            return 0;    //в одному поверхі
        }
    }


    // Moves the human one floor down (minus z), but only while the human's tab is shown and no
    // wall blocks the way.
    private void onClick_Lower() {
        int humtab;
        if (Maze.getdim() > 2)
        {
            humtab = gethumantab();
            if (tabLayout.getSelectedTabPosition() == humtab) {
                int[] newcoord = Human.getHumanKoord();
                if (Maze.isNoLeftWall(newcoord, 2)) {
                    tabAt = tabLayout.getTabAt(humtab);
                    // substring(2) strips the two-char marker from the old tab's label; the marker
                    // is then put in front of the new tab's label.
                    String ss = tabAt.getText().toString();
                    tabAt.setText(ss.substring(2));
                    newcoord[2]--;
                    changeHumanKoord(newcoord);
                    tabAt = tabLayout.getTabAt(gethumantab());
                    String sss = tabAt.getText().toString();
                    tabAt.setText(humanMarker + sss);
                    // select() fires onTabSelected, which dismisses any popup and draws the new
                    // floor; PickUpPrizes runs after it so its popup is not closed straight away.
                    tabAt.select();
                    PickUpPrizes(newcoord);
                }
            }
        }
    }

    // Same steps as onClick_Lower, toward plus z.
    private void onClick_Higher() {
        int humtab;
        if (Maze.getdim() > 2)
        {
            humtab = gethumantab();
            if (tabLayout.getSelectedTabPosition() == humtab) {
                int[] newcoord = Human.getHumanKoord();
                if (Maze.isNoRightWall(newcoord, 2)) {
                    tabAt = tabLayout.getTabAt(humtab);
                    String ss = tabAt.getText().toString();
                    tabAt.setText(ss.substring(2));
                    newcoord[2]++;
                    changeHumanKoord(newcoord);
                    tabAt = tabLayout.getTabAt(gethumantab());
                    String sss = tabAt.getText().toString();
                    tabAt.setText(humanMarker + sss);
                    tabAt.select();
                    PickUpPrizes(newcoord);
                }
            }
        }
    }

    // Same steps on the time axis 3 toward minus t; needs four axes.
    private void onClick_Past() {
        int humtab;
        if (Maze.getdim() > 3)
        {
            humtab = gethumantab();
            if (tabLayout.getSelectedTabPosition() == humtab) {
                int[] newcoord = Human.getHumanKoord();
                if (Maze.isNoLeftWall(newcoord, 3)) {
                    tabAt = tabLayout.getTabAt(humtab);
                    String ss = tabAt.getText().toString();
                    tabAt.setText(ss.substring(2));
                    newcoord[3]--;
                    changeHumanKoord(newcoord);
                    tabAt = tabLayout.getTabAt(gethumantab());
                    String sss = tabAt.getText().toString();
                    tabAt.setText(humanMarker + sss);
                    tabAt.select();
                    PickUpPrizes(newcoord);
                }
            }
        }
    }

    // Same steps on the time axis 3 toward plus t.
    private void onClick_Future() {
        int humtab;
        if (Maze.getdim() > 3)
        {
            humtab = gethumantab();
            if (tabLayout.getSelectedTabPosition() == humtab) {
                int[] newcoord = Human.getHumanKoord();
                if (Maze.isNoRightWall(newcoord, 3)) {
                    tabAt = tabLayout.getTabAt(humtab);
                    String ss = tabAt.getText().toString();
                    tabAt.setText(ss.substring(2));
                    newcoord[3]++;
                    changeHumanKoord(newcoord);
                    tabAt = tabLayout.getTabAt(gethumantab());
                    String sss = tabAt.getText().toString();
                    tabAt.setText(humanMarker + sss);
                    tabAt.select();
                    PickUpPrizes(newcoord);
                }
            }
        }
    }

    // Stores the new position, marks it as visited and plays a step sound at volume 0.3, with no
    // loop and at normal rate.
    private void changeHumanKoord(int[] coord) {
        Human.setHumanKoord(coord);
        Maze.setFlagAlredyWere(coord);
        float volume = 0.3f;
        ScreenSizes.mSP.play(ScreenSizes.mSndStepId, volume, volume, 0, 0, 1); //Step!

        // The exit sound plays only the first time the exit is reached in this maze.
        if (Arrays.equals(coord, Maze.getoutKoord())) {
            if (!flagHumanFoundExit) {
                flagHumanFoundExit = true; //Эврика!
                volume = 0.1f;
                ScreenSizes.mSP.play(ScreenSizes.mSndFoundExit, volume, volume, 0, 0, 1); //Eureka
            }
        }
    }

    // Turns a tab position back into floor and time: with four axes z = position % ldim(2) and t =
    // position / ldim(2). Example: position 5 with three floors gives t 1 and z 2. Both are stored
    // in the static fields before drawing.
    private void drawFloor(TabLayout.Tab tab) {
        int koord = tab.getPosition();
        switch (Maze.getdim()) {

            case 3:
                tkoord = 0;
                zkoord = koord;
                break;

            case 4:
                tkoord = koord / Maze.getldim(2);
                zkoord = koord % Maze.getldim(2);
                break;

            default:
                tkoord = 0;
                zkoord = 0;
                break;
        }
        floorMaster.drawFloor(zkoord, tkoord);
    }

    private void PickUpPrizes(final int[] coord) {
        Vector<BoxItem> humanBoxItem;
        humanBoxItem = MazeFilling.getBoxItems(coord);

        // A null or empty box both mean there is nothing to take.
        if (humanBoxItem != null) {
            if (humanBoxItem.size() > 0) {

                // The popup reads the box from MazeFilling again, so it must be shown before
                // clearBox empties the box.
                showBoxItems(coord);

                human.addItemsToBag(humanBoxItem);
                float volume = 0.1f;
                // One to three items each have their own sound; more than three use the
                // single-item sound.
                switch (humanBoxItem.size()){
                    case 1:
                        ScreenSizes.mSP.play(ScreenSizes.mSndGet1Filling, volume, volume, 0, 0, 1); //Get filling item
                        break;
                    case 2:
                        ScreenSizes.mSP.play(ScreenSizes.mSndGet2Filling, volume, volume, 0, 0, 1); //Get filling item
                        break;
                    case 3:
                        ScreenSizes.mSP.play(ScreenSizes.mSndGet3Filling, volume, volume, 0, 0, 1); //Get filling item
                        break;
                        default:
                            ScreenSizes.mSP.play(ScreenSizes.mSndGet1Filling, volume, volume, 0, 0, 1); //Get filling item
                                break;
                    }
                MazeFilling.clearBox(coord);
               // Repaints the human's cell now that the box is empty.
               FloorMaster.drawCell(Human.getHumanKoord());
                mazeImageView.invalidate();
            }
        }

        // On the exit cell a non-empty bag is shown first and then moved to storage; the popup is
        // built from the bag before addBagToStorage runs.
        if (Arrays.equals(coord,  Maze.getoutKoord())  && (Human.getBag().size() > 0)) {
            float volume = 0.1f;
            ScreenSizes.mSP.play(ScreenSizes.mSndFoundUnloadf, volume, volume, 0, 0, 1); //Unload items
            showBagItems();
            human.addBagToStorage();
        }
    }

    // getOffsetBoxPopup gets the cell and the item count and returns gravity, x and y for
    // showAtLocation.
    private void showBoxItems(final int[] hco) {
        String from_box_to_bag = getString(R.string.inbackpack);

        popupWindow = showTableItems(MazeFilling.getBoxItems(hco), R.layout.show_bag_items);
        View contentView = popupWindow.getContentView();
        TextView textView = contentView.findViewById(R.id.textView);
        textView.setText(from_box_to_bag);
        // Popup elevation exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20.0f);
        }
        int[] offxy = floorMaster.getOffsetBoxPopup(hco, MazeFilling.getBoxItems(hco).size());

        popupWindow.showAtLocation(mazeImageView, offxy[0], offxy[1], offxy[2]);

        isPopupWindows = true;
        // Closes itself after 1.5 s; the checks avoid a second dismiss if a touch or button
        // closed it first, and leave open a popup that has taken its place.
        final PopupWindow shown = popupWindow;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPopupWindows && popupWindow == shown) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
            }
        }, 1500);


    }

    // Shows the bag at the centre of the view and closes it after 2 s, with the same guard as the
    // box popup.
    private void showBagItems() {
        String from_bag_to_store = getString(R.string.frombackpacktostorage);
        popupWindow = showTableItems(Human.getBag(), R.layout.show_bag_items);
        View contentView = popupWindow.getContentView();
        TextView textView = contentView.findViewById(R.id.textView);
        textView.setText(from_bag_to_store);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20.0f);
        }
        popupWindow.showAtLocation(mazeImageView, Gravity.CENTER, 0, 0);

        isPopupWindows = true;
        final PopupWindow shown = popupWindow;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPopupWindows && popupWindow == shown) {
                    isPopupWindows = false;
                    popupWindow.dismiss();
                }
            }
        }, 2000);


    }

    // Toggles the storage list. If the open popup already shows the storage header, it is closed
    // and nothing else happens; any other popup is replaced. This popup has no timer and stays
    // open until a touch, a tab change, a z/t button, back or this button.
    private void onClick_StoreContents() {
        String store_content = getString(R.string.instorage);
        if (isPopupWindows) {
            View contentView = popupWindow.getContentView();
            TextView textView = contentView.findViewById(R.id.textView);
            if (store_content.contentEquals(textView.getText())) {
                isPopupWindows = false;
                popupWindow.dismiss();
                return;
            } else {
                isPopupWindows = false;
                popupWindow.dismiss();
            }
        }
        popupWindow = showTableItems(Human.getStore(), R.layout.show_bag_items);
        View contentView = popupWindow.getContentView();
        TextView textView = contentView.findViewById(R.id.textView);
        textView.setText(store_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20.0f);
        }
        // Anchored at the left edge, centred vertically, 32 px right of FloorMaster's x offset.
        popupWindow.showAtLocation(mazeImageView, Gravity.START | Gravity.CENTER_VERTICAL, floorMaster.getOffsetX() + 32, 0);

        isPopupWindows = true;
    }

    // Builds but does not show a wrap-content, non-focusable popup from the given layout. It adds
    // one row per item, with the item's image and its quantity and name. An empty list gets a
    // single "empty" row.
    private PopupWindow showTableItems(Vector<BoxItem> itemsinbag, int show_bag_items) {
        PopupWindow popupWindow;
        View popupView = inflater.inflate(show_bag_items, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        int idShow;
        int size = itemsinbag.size();
        if (size == 0) {
            final TableLayout bagtable = popupView.findViewById(R.id.bagtable);
            View newrow = inflater.inflate(R.layout.bagtablerow, null);
            TextView bagrowtxt = newrow.findViewById(R.id.bagRowTxt);
            bagrowtxt.setText(getString(R.string.isempty));
            bagtable.addView(newrow);

        } else {
            for (idShow = 0; idShow < size; idShow++) {
                final TableLayout bagtable = popupView.findViewById(R.id.bagtable);
                View newrow = inflater.inflate(R.layout.bagtablerow, null);
                ImageView bagrowimv = newrow.findViewById(R.id.bagRowImv);
                bagrowimv.setImageResource(itemsinbag.get(idShow).getPriz().getImageResourceId());
                TextView bagrowtxt = newrow.findViewById(R.id.bagRowTxt);
                bagrowtxt.setText("  " + itemsinbag.get(idShow).getqPriz()+" "+MazeFilling.getPrizesName(itemsinbag.get(idShow).getPriz(),itemsinbag.get(idShow).getqPriz()));
                bagtable.addView(newrow);
            }
        }
        return popupWindow;
    }


    // Start point of the current gesture, set on ACTION_DOWN and read on ACTION_UP.
    private float x1, y1;
    // Swipe threshold in pixels, tested on each axis separately.
    private static final int MIN_DISTANCE = 100;



} //end main class
