/*
 * Animates one sheep walking cell by cell through a maze addressed by X, Y, Z and T, redrawing
 * only cells on the shown Z/T level. Each tick from SheepsRun reaches sheeplife through
 * SheepsHandler. sheeplife dispatches on the static situation code to a step method that draws one
 * frame and returns the next code. PROSTRATION makes think move the sheep one cell and pick the
 * move type from the axis that changed. A move runs in three phases: the copy in the old cell
 * slides to an edge, both cells show complementary slices or scaled frames, then the new sprite
 * slides to the centre. getShpBmp tells cell drawing code which sprite, if any, belongs in a cell.
 */
package net.galderel.mazexyzt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * All sheep state lives in static fields, and an instance owns only the SheepsRun ticker, so
 * constructing another Sheeps resets the shared state and frame vectors.
 */
class Sheeps {

    /**
     * Frames for Z moves; prepareBmps replaces this with the shpBmpMaxMin vector itself, so Z and
     * T moves share the same scaled frames.
     */
    private static Vector<Bitmap> shpBmpZUpDown = new Vector<Bitmap>();
    /**
     * Frames for T moves; also pointed at shpBmpMaxMin by prepareBmps.
     */
    private static Vector<Bitmap> shpBmpTUpDown = new Vector<Bitmap>();

    /**
     * When true, think gives the sheep a chance to clear a box in its current cell before each
     * move.
     */
    private static final boolean NEEDSHEEPTOCOLLECTPRIZES = true;

    /**
     * Percentage compared with nextInt(100): rolls 0 to 19 pass, a 20 in 100 chance.
     */
    private static final int CHANCEOF100SHEEPCLEANSCHEST = 20;

    /**
     * Situation codes for the state machine in sheeplife; each step method returns one of these as
     * the next situation.
     */
    private static final int STAND = 0;
    private static final int DOWN_X = 1;
    private static final int UP_X = 2;
    private static final int DOWN_Y = 3;
    private static final int UP_Y = 4;
    private static final int DOWN_Z = 5;
    private static final int UP_Z = 6;
    private static final int DOWN_T = 7;
    private static final int UP_T = 8;
    private static final int JUMP = 9;
    /**
     * Not handled by the switch in sheeplife; it marks the end of a move and makes the next tick
     * call think to choose another.
     */
    private static final int PROSTRATION = 10;

    /**
     * Current state; the constructor starts it at STAND.
     */
    private static int situation;
    private static int oldsituation;

    /**
     * One-element array holding the standing sheep, scaled to a square of lw / 2 pixels; every
     * slice and scaled frame is cut from it.
     */
    private static Bitmap[] sheepStandBmps;

    /**
     * Ticks already spent standing, from 0 up to k_takt; reset when the stand ends.
     */
    private static int i_sheepstand;

    /**
     * Tick interval handed to SheepsRun; prepareBmps recomputes it before the constructor passes
     * it on.
     */
    private static int takt = 15;
    /**
     * matrixsize / takt; also sets how many ticks the stand lasts.
     */
    private static int k_takt;
    /**
     * Pixels the sprite moves, or a slice grows, per tick.
     */
    private static int k_pixpertakt;

    /**
     * Pairs of vertical cuts of the stand bitmap: [0] is the first ii columns, [1] the remaining
     * columns, with ii growing by k_pixpertakt per entry.
     */
    private static final Vector<Bitmap[]> shpBmpLeftRight = new Vector<Bitmap[]>();
    /**
     * Same as shpBmpLeftRight but cut across rows: [0] is the first ii rows, [1] the rest.
     */
    private static final Vector<Bitmap[]> shpBmpUpDown = new Vector<Bitmap[]>();
    /**
     * Scaled copies of the stand bitmap, largest first, each k_pixpertakt pixels smaller in width
     * and height than the one before.
     */
    private static final Vector<Bitmap> shpBmpMaxMin = new Vector<Bitmap>();
    /**
     * Ticker that posts to SheepsHandler; the three methods below only forward to it.
     */
    private final SheepsRun mSheepsRun ;
    private static Bitmap[] sheepRotateBmps;
    /**
     * Main sprite; after think it carries the destination cell coordinate.
     */
    private static ShpBmp shpBmp;
    /**
     * Copy of shpBmp taken before each step, so it keeps the coordinate of the cell being left.
     */
    private static ShpBmp shpBmpOld;
    /**
     * Moves shpBmp one cell per call to shpBmpOneStep.
     */
    private static SheepCoordinator sheepCoordinator;
    /**
     * Move phase: 0 slides the old copy to the edge, 1 plays the crossing frames, 2 slides the new
     * sprite to the centre.
     */
    private static int phaseMove;
    private static int idxsheep1;
    /**
     * Which sprites getShpBmp reports: 0 only shpBmpOld, 1 only shpBmp, 2 both with shpBmp checked
     * first.
     */
    private static int nshpBmp;
    /**
     * Inset from the cell edges used as the end positions of Z and T moves; read from FloorMaster.
     */
    private static int ww;
    /**
     * Cell side in pixels as used here: offsets run from 0 to lw, and the standing sheep is lw / 2
     * wide and centred at lw / 4.
     */
    private static int lw;
    /**
     * Frame index during phase 1; counts up from 0 for Z, T, DOWN_X and DOWN_Y moves, and down
     * from the last entry for UP_X and UP_Y.
     */
    private static int partBmpOld;

    /**
     * Receives the ticks posted by SheepsRun; the no-argument Handler constructor binds it to the
     * Looper of the thread that creates Sheeps, so sheeplife and the view invalidations run on
     * that thread.
     */
    static class SheepsHandler extends Handler {

        public SheepsHandler() {

        }

        @Override
        public void handleMessage(Message msg) {

            sheeplife();

        }

    }

    /**
     * Order matters: lw and sheepStandBmps must be set before prepareBmps, which reads them, and
     * prepareBmps must run before SheepsRun is built because it recomputes takt.
     */
    Sheeps(final Context ctx, int matrixsize) {

        lw = FloorMaster.getlw();
        ww = FloorMaster.getww();
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.sheep04_68r1_01);
        sheepStandBmps = new Bitmap[1];
        sheepStandBmps[0] = Bitmap.createScaledBitmap(bmp, lw / 2, lw / 2,
                false);
        //бмп для отрисовки
        prepareBmps(ctx, matrixsize);
        // чтобы первую овцу отрисовать
        nshpBmp = 1 ;
        //главная овца
        shpBmp=new ShpBmp(Maze.getInKoord(),
                sheepStandBmps[0], lw / 4, lw / 4);

        //вспомогатель 2й овцы для движения
        shpBmpOld = new ShpBmp();
        // Starting in STAND makes the first ticks draw the sheep centred in the entry cell and
        // wait k_takt + 1 ticks before the first think.
        situation = STAND;
        oldsituation = JUMP;

        // think sees the coordinate change through shpBmp after shpBmpOneStep, so the coordinator
        // works on this same object.
        sheepCoordinator = new SheepCoordinator(shpBmp);

        final SheepsHandler sheepsHandler  = new SheepsHandler();
        mSheepsRun = new SheepsRun(
                sheepsHandler, takt);
    }


    boolean isSheepsRun(){
        return mSheepsRun.isSheepsRun();
    }

    void pauseSheeps() {
        mSheepsRun.pauseSheeps();
    }

    void resumeSheeps() {
        mSheepsRun.resumeSheeps();
    }


    // life of sheep
    private static void sheeplife() {
        // Cycles 0 to 19, one step per tick.
        idxsheep1 = (idxsheep1 + 1) % 20;

        // общая схема - в зависимости от текущей позиции овцы(Z,T,X,Y)
        // определить шаг (upX, downY etc)
        // нарисовать его - на каком-то этапе

        if (situation == PROSTRATION) {
            // PROSTRATION is resolved before the switch, so the tick after a move ends both
            // chooses the next move and runs its phase 0.
            situation = think();
        }

        oldsituation = situation;
        // Each step method draws one frame and returns its own code to continue or PROSTRATION
        // when done; think can also return JUMP, which sheepjump handles in this same tick.
        switch (situation) {
            case STAND:
                situation = sheepstand();
                break;
            case DOWN_X:
                situation = sheepDownX();
                break;
            case UP_X:
                situation = sheepUpX();
                break;
            case DOWN_Y:
                situation = sheepDownY();
                break;
            case UP_Y:
                situation = sheepUpY();
                break;
            case DOWN_Z:
                situation = sheepDownZ();
                break;
            case UP_Z:
                situation = sheepUpZ();
                break;
            case DOWN_T:
                situation = sheepDownT();
                break;
            case UP_T:
                situation = sheepUpT();
                break;

            case JUMP:
                situation = sheepjump();
                break;
        }

    }

    /**
     * Snapshots shpBmp into shpBmpOld, advances shpBmp one cell, then tests X, Y, Z and T in that
     * order; the first axis that differs decides the situation and resets phaseMove to 0. Example:
     * X unchanged and Y going from 3 to 4 gives UP_Y.
     */
    private static int think() {

        if (NEEDSHEEPTOCOLLECTPRIZES) {
            // Runs on the cell the sheep is standing in, before it moves.
            checkPriz();
        }

        // The copy must come before shpBmpOneStep, or shpBmpOld would already hold the new cell;
        // its bitmap is forced to the standing sheep because phase 0 slides that image.
        shpBmpOld.copyShpBmp(shpBmp);
        shpBmpOld.setBmp(sheepStandBmps[0]);

        // Changes shpBmp's coordinate to the next cell while shpBmpOld keeps the old one.
        sheepCoordinator.shpBmpOneStep();

        if (shpBmp.getX() > shpBmpOld.getX()) {
            phaseMove = 0;
            return UP_X;
        }
        if (shpBmp.getX() < shpBmpOld.getX()) {
            phaseMove = 0;
            return DOWN_X;
        }
        if (shpBmp.getY() > shpBmpOld.getY()) {
            phaseMove = 0;
            return UP_Y;
        }
        if (shpBmp.getY() < shpBmpOld.getY()) {
            phaseMove = 0;
            return DOWN_Y;
        }

        if (shpBmp.getZ() < shpBmpOld.getZ()) {
            phaseMove = 0;
            return DOWN_Z;
        }
        if (shpBmp.getZ() > shpBmpOld.getZ()) {
            phaseMove = 0;
            return UP_Z;
        }

        if (shpBmp.getT() < shpBmpOld.getT()) {
            phaseMove = 0;
            return DOWN_T;
        }
        if (shpBmp.getT() > shpBmpOld.getT()) {
            phaseMove = 0;
            return UP_T;
        }

        // No axis changed: the sprite is re-centred with the stand image, only shpBmp is reported,
        // and sheepjump redraws both cells.
        shpBmp.setBmp(sheepStandBmps[0]);
        shpBmp.setOffsetX(lw / 4);
        shpBmp.setOffsetY(lw / 4);
        nshpBmp = 1;
        return JUMP;

    }

    /**
     * Returns true only when a box was cleared. With a non-empty box list in the sheep's cell, a
     * roll below 20 clears it, plays a sound and redraws the cell if it is on the shown level; a
     * null or empty list leaves everything unchanged.
     */
    private static boolean checkPriz() {

        boolean bchpriz = false;
        int[] exKoord = shpBmp.getKoord();

        final Vector<BoxItem> boxesincell = MazeFilling
                .getBoxItems(exKoord);
        if (boxesincell != null && boxesincell.size() > 0) {

            int idx = Maze.randomGenerator.nextInt(100);
            if (idx < CHANCEOF100SHEEPCLEANSCHEST) {
                bchpriz = true;

                ScreenSizes.mSP.play(ScreenSizes.mSndSheepBum01,
                        0.1f, 0.1f, 0, 0, 1.0f);

                MazeFilling.clearBoxBySheep(exKoord);

                // The redraw only happens on the current Z/T level, and invalidate then repaints
                // the maze view.
                if (drawCellIfVisible(shpBmp)) {
                    PlayActivity.mazeImageView.invalidate();
                }
            }

        }
        return bchpriz;
    }

    /**
     * Phase 0 slides the old copy to the high-offset inset corner (lw - size - ww on both axes).
     * Phase 1 shrinks it there while the new sprite grows at the low corner (ww, ww). Phase 2
     * slides the new sprite back to lw / 4 on both axes.
     */
    private static int sheepUpT() {
        int retsit = UP_T;

        //основ.- shpBmp, stand sheep
        int dx;
        int dy;
        switch (phaseMove) {
            case 0:
                // Remaining distance to the target corner on each axis; each axis moves a step
                // while at least that much remains, so the axes can finish on different ticks.
                // Example: lw 120, ww 4, sheep 60 wide at offset 30: dx = 120 - 30 - 60 - 4 = 26,
                // and a step of 20 leaves 6.
                dx = lw - shpBmpOld.getOffsetX()
                        - sheepStandBmps[0].getWidth() - ww;
                dy = lw - shpBmpOld.getOffsetY()
                        - sheepStandBmps[0].getHeight() - ww;

                if (dx >= k_pixpertakt | dy >= k_pixpertakt) {
                    if (dx >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetX(shpBmpOld.getOffsetX() + k_pixpertakt);
                    }
                    if (dy >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetY(shpBmpOld.getOffsetY() + k_pixpertakt);
                    }
                    // Only the old copy is reported while it slides, so the destination cell shows
                    // no sheep yet.
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    // Less than a step left on both axes: any leftover is snapped so the copy sits
                    // exactly in the corner (6 pixels in the example, giving 56).
                    boolean bch = false;

                    if (dx > 0) {
                        shpBmpOld.setOffsetX(lw - sheepStandBmps[0].getWidth()
                                - ww);
                        bch = true;

                    }
                    if (dy > 0) {
                        shpBmpOld.setOffsetY(lw - sheepStandBmps[0].getHeight()
                                - ww);
                        bch = true;
                    }
                    if (bch) {
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    // Phase 1 starts next tick with both sprites reported and the frame index at
                    // 0.
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                // The old copy walks the frames forward while the new sprite walks them backward,
                // so their sizes mirror. Example with a 60-pixel sheep and step 20: old 40 and new
                // 20, then old 20 and new 40, then the frames run out. The old copy stays flush
                // with the far inset, the new one with the near inset.
                if (partBmpOld < shpBmpTUpDown.size()) {
                    shpBmpOld.setBmp(shpBmpTUpDown.get(partBmpOld));

                    shpBmpOld.setOffsetX(lw - shpBmpOld.getBmp().getWidth() - ww);
                    shpBmpOld.setOffsetY(lw - shpBmpOld.getBmp().getHeight() - ww);

                    shpBmp.setBmp(shpBmpTUpDown.get(shpBmpTUpDown.size() - 1
                            - partBmpOld));

                    shpBmp.setOffsetX(ww);
                    shpBmp.setOffsetY(ww);

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для пары
                    phaseMove = 2;
                    // Frames exhausted: the new sprite becomes the full standing sheep and only it
                    // is reported; both cells are redrawn so the old cell loses its last small
                    // frame.
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(ww);
                    shpBmp.setOffsetY(ww);
                    nshpBmp = 1;

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // Example with lw 120 and ww 4: the offset goes from 4 to 24, then the remaining 6
                // is below a step and it is snapped to 30, ending the move with PROSTRATION.
                dx = (lw / 4) - shpBmp.getOffsetX();
                dy = (lw / 4) - shpBmp.getOffsetY();
                if (dx >= k_pixpertakt | dy >= k_pixpertakt) {
                    if (dx >= k_pixpertakt) {
                        shpBmp.setOffsetX(shpBmp.getOffsetX() + k_pixpertakt);
                    }
                    if (dy >= k_pixpertakt) {
                        shpBmp.setOffsetY(shpBmp.getOffsetY() + k_pixpertakt);
                    }
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                } else {
                    //конец всей мувки UP_T - началась общая сессия
                    retsit = PROSTRATION;
                    boolean schnew = false;
                    if (shpBmp.getOffsetX() < (lw / 4)) {
                        shpBmp.setOffsetX(lw / 4);
                        schnew = true;
                    }
                    if (shpBmp.getOffsetY() < (lw / 4)) {
                        shpBmp.setOffsetY(lw / 4);
                        schnew = true;
                    }

                    if (schnew) {
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }

                }
                break;
            default:
        }

        return retsit;
    }

    /**
     * Mirror of sheepUpT: phase 0 slides the old copy to the (ww, ww) corner, phase 1 shrinks it
     * there while the new sprite grows anchored at the opposite inset corner, and phase 2 brings
     * the new sprite from lw - size - ww down to lw / 4.
     */
    private static int sheepDownT() {
        int retsit = DOWN_T;
        //основ.-shpBmpOld, stand sheep
        int dx;
        int dy;
        switch (phaseMove) {
            case 0:
                dx = shpBmpOld.getOffsetX() - ww;
                dy = shpBmpOld.getOffsetY() - ww;

                if (dx >= k_pixpertakt | dy >= k_pixpertakt) {
                    if (dx >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetX(shpBmpOld.getOffsetX() - k_pixpertakt);
                    }
                    if (dy >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetY(shpBmpOld.getOffsetY() - k_pixpertakt);
                    }
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    boolean bch = false;

                    if (dx > 0) {
                        shpBmpOld.setOffsetX(ww);
                        bch = true;

                    }
                    if (dy > 0) {
                        shpBmpOld.setOffsetY(ww);
                        bch = true;
                    }
                    if (bch) {
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                if (partBmpOld < shpBmpTUpDown.size()) {
                    shpBmpOld.setBmp(shpBmpTUpDown.get(partBmpOld));

                    shpBmpOld.setOffsetX(ww);
                    shpBmpOld.setOffsetY(ww);

                    shpBmp.setBmp(shpBmpTUpDown.get(shpBmpTUpDown.size() - 1
                            - partBmpOld));

                    shpBmp.setOffsetX(lw - shpBmp.getBmp().getWidth() - ww);
                    shpBmp.setOffsetY(lw - shpBmp.getBmp().getHeight() - ww);

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для пары
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(lw - sheepStandBmps[0].getWidth() - ww);
                    shpBmp.setOffsetY(lw - sheepStandBmps[0].getHeight() - ww);
                    nshpBmp = 1;

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // Each axis moves only while it is at least a full step above lw / 4, so it never
                // passes the centre; the else branch snaps the remainder.
                if (shpBmp.getOffsetX() >= (lw / 4 + k_pixpertakt)
                        | shpBmp.getOffsetY() >= (lw / 4 + k_pixpertakt)) {
                    if (shpBmp.getOffsetX() >= (lw / 4 + k_pixpertakt)) {
                        shpBmp.setOffsetX(shpBmp.getOffsetX() - k_pixpertakt);
                    }
                    if (shpBmp.getOffsetY() >= (lw / 4 + k_pixpertakt)) {
                        shpBmp.setOffsetY(shpBmp.getOffsetY() - k_pixpertakt);
                    }
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                } else {
                    //конец всей мувки DOWN_T - началась общая сессия
                    retsit = PROSTRATION;
                    boolean schnew = false;
                    if (shpBmp.getOffsetX() > (lw / 4)) {
                        shpBmp.setOffsetX(lw / 4);
                        schnew = true;
                    }
                    if (shpBmp.getOffsetY() > (lw / 4)) {
                        shpBmp.setOffsetY(lw / 4);
                        schnew = true;
                    }

                    if (schnew) {
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }

                }
                break;
            default:
        }

        return retsit;
    }

    /**
     * Z moves run along the other diagonal. The old copy slides to (lw - width - ww, ww). The new
     * sprite appears at (ww, lw - height - ww), then moves with rising X offset and falling Y
     * offset to the centre. Frames come from shpBmpZUpDown, the same vector T moves use.
     */
    private static int sheepUpZ() {
        int retsit = UP_Z;
        //основ.-shpBmp, stand sheep
        int dx;
        int dy;
        switch (phaseMove) {
            case 0:
                // dx counts toward the high X inset, dy toward the low Y inset.
                dx = lw - shpBmpOld.getOffsetX()
                        - sheepStandBmps[0].getWidth() - ww;
                dy = shpBmpOld.getOffsetY() - ww;

                if (dx >= k_pixpertakt | dy >= k_pixpertakt) {
                    if (dx >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetX(shpBmpOld.getOffsetX() + k_pixpertakt);
                    }
                    if (dy >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetY(shpBmpOld.getOffsetY() - k_pixpertakt);
                    }
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    boolean bch = false;

                    if (dx > 0) {
                        shpBmpOld.setOffsetX(lw - sheepStandBmps[0].getWidth()
                                - ww);
                        bch = true;

                    }
                    if (dy > 0) {
                        shpBmpOld.setOffsetY(ww);
                        bch = true;
                    }
                    if (bch) {
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                // Frames mirror as in sheepUpT, but the old copy is anchored to the high-X, low-Y
                // corner and the new sprite to the opposite corner.
                if (partBmpOld < shpBmpZUpDown.size()) {
                    shpBmpOld.setBmp(shpBmpZUpDown.get(partBmpOld));

                    shpBmpOld.setOffsetX(lw - shpBmpOld.getBmp().getWidth() - ww);
                    shpBmpOld.setOffsetY(ww);

                    shpBmp.setBmp(shpBmpZUpDown.get(shpBmpZUpDown.size() - 1
                            - partBmpOld));

                    shpBmp.setOffsetX(ww);
                    shpBmp.setOffsetY(lw - shpBmp.getBmp().getHeight() - ww);

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для пары Zkoord
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(ww);
                    shpBmp.setOffsetY(lw - sheepStandBmps[0].getHeight() - ww);
                    nshpBmp = 1;

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // Each axis moves in its own direction only while at least a step from lw / 4; the
                // final else snaps whatever remains.
                if (shpBmp.getOffsetX() <= (lw / 4 - k_pixpertakt)
                        | shpBmp.getOffsetY() >= (lw / 4 + k_pixpertakt)) {
                    if (shpBmp.getOffsetX() <= (lw / 4 - k_pixpertakt)) {
                        shpBmp.setOffsetX(shpBmp.getOffsetX() + k_pixpertakt);
                    }
                    if (shpBmp.getOffsetY() >= (lw / 4 + k_pixpertakt)) {
                        shpBmp.setOffsetY(shpBmp.getOffsetY() - k_pixpertakt);
                    }
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                } else {
                    //конец всей мувки UP_Z - началась общая сессия
                    retsit = PROSTRATION;
                    boolean schnew = false;
                    if (shpBmp.getOffsetX() < (lw / 4)) {
                        shpBmp.setOffsetX(lw / 4);
                        schnew = true;
                    }
                    if (shpBmp.getOffsetY() > (lw / 4)) {
                        shpBmp.setOffsetY(lw / 4);
                        schnew = true;
                    }

                    if (schnew) {
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }

                }
                break;
            default:
        }

        return retsit;
    }

    /**
     * Reverse of sheepUpZ: the old copy goes to (ww, lw - height - ww), and the new sprite enters
     * at the high-X, low-Y corner and returns to lw / 4.
     */
    private static int sheepDownZ() {
        int retsit = DOWN_Z;
        //основ.-shpBmpOld, stand sheep
        int dx;
        int dy;
        switch (phaseMove) {
            case 0:
                dx = shpBmpOld.getOffsetX() - ww;
                dy = lw - shpBmpOld.getOffsetY()
                        - sheepStandBmps[0].getHeight() - ww;

                if (dx >= k_pixpertakt | dy >= k_pixpertakt) {
                    if (dx >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetX(shpBmpOld.getOffsetX() - k_pixpertakt);
                    }
                    if (dy >= k_pixpertakt) {
                        shpBmpOld
                                .setOffsetY(shpBmpOld.getOffsetY() + k_pixpertakt);
                    }
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    boolean bch = false;

                    if (dx > 0) {
                        shpBmpOld.setOffsetX(ww);
                        bch = true;

                    }
                    if (dy > 0) {
                        shpBmpOld
                                .setOffsetY(lw - sheepStandBmps[0].getHeight()
                                        - ww);
                        bch = true;
                    }
                    if (bch) {
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                if (partBmpOld < shpBmpZUpDown.size()) {
                    shpBmpOld.setBmp(shpBmpZUpDown.get(partBmpOld));

                    shpBmpOld.setOffsetX(ww);
                    shpBmpOld.setOffsetY(lw - shpBmpOld.getBmp().getHeight()
                            - ww);

                    shpBmp.setBmp(shpBmpZUpDown.get(shpBmpZUpDown.size() - 1
                            - partBmpOld));

                    shpBmp.setOffsetX(lw - shpBmp.getBmp().getWidth() - ww);
                    shpBmp.setOffsetY(ww);

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для пары Zzerokoord
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(lw - sheepStandBmps[0].getWidth() - ww);
                    shpBmp.setOffsetY(ww);
                    nshpBmp = 1;
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // X falls and Y rises toward lw / 4, each only while a full step away.
                if (shpBmp.getOffsetX() >= (lw / 4 + k_pixpertakt)
                        | shpBmp.getOffsetY() <= (lw / 4 - k_pixpertakt)) {
                    if (shpBmp.getOffsetX() >= (lw / 4 + k_pixpertakt)) {
                        shpBmp.setOffsetX(shpBmp.getOffsetX() - k_pixpertakt);
                    }
                    if (shpBmp.getOffsetY() <= (lw / 4 - k_pixpertakt)) {
                        shpBmp.setOffsetY(shpBmp.getOffsetY() + k_pixpertakt);
                    }
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                } else {
                    //конец всей мувки DOWN_Z - началась общая сессия
                    retsit = PROSTRATION;
                    boolean schnew = false;
                    if (shpBmp.getOffsetX() > (lw / 4)) {
                        shpBmp.setOffsetX(lw / 4);
                        schnew = true;
                    }
                    if (shpBmp.getOffsetY() < (lw / 4)) {
                        shpBmp.setOffsetY(lw / 4);
                        schnew = true;
                    }

                    if (schnew) {
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                }
                break;
            default:
        }

        return retsit;
    }

    /**
     * Slices are used here instead of scaled frames, and there is no ww inset; only Y offsets
     * change, and X keeps its value from before the move. The old copy slides to offset 0. In
     * phase 1 the old cell shows the rows from the cut onward at offset 0, while the new cell
     * shows the first rows flush with its far edge. Phase 2 slides the new sprite from lw - height
     * to lw / 4.
     */
    private static int sheepDownY() {
        int retsit = DOWN_Y;
        //основ.- последний shpBmpUpDown-индекс остался
        switch (phaseMove) {
            case 0:
                // Steps while at least one step remains above 0, then snaps the rest. Example:
                // offset 30 with step 20 goes to 10, then is snapped to 0.
                if (shpBmpOld.getOffsetY() >= k_pixpertakt) {
                    shpBmpOld.setOffsetY(shpBmpOld.getOffsetY() - k_pixpertakt);
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    if (shpBmpOld.getOffsetY() > 0) {
                        shpBmpOld.setOffsetY(0);
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                // Example with a 60-pixel sheep and step 20: entry 0 cuts at 20 rows (old keeps
                // 40, new shows 20), entry 1 cuts at 40 rows, then the slices run out.
                if (partBmpOld < shpBmpUpDown.size()) {
                    shpBmpOld.setBmp(shpBmpUpDown.get(partBmpOld)[1]);
                    shpBmpOld.setOffsetY(0);
                    shpBmp.setBmp(shpBmpUpDown.get(partBmpOld)[0]);
                    shpBmp.setOffsetY(lw - shpBmpUpDown.get(partBmpOld)[0].getHeight());
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для Y-стартовых-0-value
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    // The full sheep starts flush with the far edge of the new cell.
                    shpBmp.setOffsetY(lw - sheepStandBmps[0].getHeight());
                    nshpBmp = 1;
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // Example with lw 120 and height 60: 60 is not below 50, so it moves to 40; 40 is
                // below 50 and above 30, so it is snapped to 30 and the move ends.
                if (shpBmp.getOffsetY() < (lw / 4 + k_pixpertakt)) {
                    if (shpBmp.getOffsetY() > (lw / 4)) {

                        shpBmp.setOffsetY(lw / 4);
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    //конец всей мувки DOWN_Y - началась общая сессия
                    retsit = PROSTRATION;

                } else {
                    shpBmp.setOffsetY(shpBmp.getOffsetY() - k_pixpertakt);
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            default:
        }

        return retsit;
    }

    /**
     * Mirror of sheepDownY. The old copy slides to lw - height. Phase 1 walks shpBmpUpDown from
     * its last entry to its first, so the old cell keeps a shrinking first part at its far edge
     * while the new cell shows a growing remainder at offset 0. Phase 2 moves the new sprite from
     * 0 to lw / 4.
     */
    private static int sheepUpY() {

        int retsit = UP_Y;
        //основ.- последний shpBmpUpDown-индекс
        //дух.-stand sheep

        switch (phaseMove) {
            case 0:
                int dy = lw - shpBmpOld.getOffsetY()
                        - sheepStandBmps[0].getHeight();
                if (dy >= k_pixpertakt) {
                    shpBmpOld.setOffsetY(shpBmpOld.getOffsetY() + k_pixpertakt);
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    if (dy > 0) {
                        shpBmpOld.setOffsetY(lw - sheepStandBmps[0].getHeight());
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    // With an empty slice vector this is -1, and phase 1 ends on its first tick.
                    partBmpOld = shpBmpUpDown.size() - 1;
                }

                break;
            case 1:
                if (partBmpOld >= 0) {
                    shpBmpOld.setBmp(shpBmpUpDown.get(partBmpOld)[0]);
                    shpBmpOld.setOffsetY(lw
                            - shpBmpUpDown.get(partBmpOld)[0].getHeight());
                    shpBmp.setBmp(shpBmpUpDown.get(partBmpOld)[1]);
                    shpBmp.setOffsetY(0);
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld--;
                } else {
                    //конец фазы для Y-стартовых-1-value
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetY(0);
                    nshpBmp = 1;
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // dy reuses the variable declared in case 0; it is the signed distance to lw / 4
                // and stays negative until the sprite reaches the centre.
                dy = shpBmp.getOffsetY()-(lw / 4) ;

                if (dy <= -k_pixpertakt) {
                        shpBmp.setOffsetY(shpBmp.getOffsetY() + k_pixpertakt);
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                } else {

                    if (shpBmp.getOffsetY() < (lw / 4)) {
                        shpBmp.setOffsetY(lw / 4);
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    //конец всей мувки UP_Y - началась общая сессия
                    retsit = PROSTRATION;
                }
                break;
            default:
        }

        return retsit;

    }

    /**
     * Horizontal counterpart of sheepUpY with the same slice order over shpBmpLeftRight: the old
     * copy ends at lw - width, and the new sprite enters at offset 0 and moves to lw / 4.
     */
    private static int sheepUpX() {

        int retsit = UP_X;
        //основ.- shpBmpLeftRight,последний индекс
        //дух.-stand sheep

        switch (phaseMove) {
            case 0:
                int dx = lw - shpBmpOld.getOffsetX()
                        - sheepStandBmps[0].getWidth();
                if (dx >= k_pixpertakt) {
                    shpBmpOld.setOffsetX(shpBmpOld.getOffsetX() + k_pixpertakt);
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    if (dx > 0) {
                        shpBmpOld.setOffsetX(lw - sheepStandBmps[0].getWidth());
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = shpBmpLeftRight.size() - 1;
                }

                break;
            case 1:
                if (partBmpOld >= 0) {
                    shpBmpOld.setBmp(shpBmpLeftRight.get(partBmpOld)[0]);
                    shpBmpOld.setOffsetX(lw - shpBmpLeftRight.get(partBmpOld)[0].getWidth());
                    shpBmp.setBmp(shpBmpLeftRight.get(partBmpOld)[1]);
                    shpBmp.setOffsetX(0);

                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld--;
                } else {
                    //конец фазы для X-стартовых-1-value
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(0);
                    nshpBmp = 1;
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                // Done once within a step of lw / 4, snapping the remainder. Example with lw 120
                // and step 20: 0 is not above 10, so it moves to 20; 20 is above 10, so it is
                // snapped to 30.
                if (shpBmp.getOffsetX() > (lw / 4 - k_pixpertakt)) {
                    if (shpBmp.getOffsetX() < (lw / 4)) {

                        shpBmp.setOffsetX(lw / 4);
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }

                    }

                    //конец всей мувки UP_X - началась общая сессия
                    retsit = PROSTRATION;

                } else {
                    shpBmp.setOffsetX(shpBmp.getOffsetX() + k_pixpertakt);
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            default:
        }

        return retsit;

    }

    /**
     * Horizontal counterpart of sheepDownY: the old copy slides to offset 0, the slices of
     * shpBmpLeftRight play from the first entry, and the new sprite returns from lw - width to lw
     * / 4.
     */
    private static int sheepDownX() {
        int retsit = DOWN_X;

        switch (phaseMove) {
            case 0:
                if (shpBmpOld.getOffsetX() >= k_pixpertakt) {
                    shpBmpOld.setOffsetX(shpBmpOld.getOffsetX() - k_pixpertakt);
                    nshpBmp = 0;
                    if (drawCellIfVisible(shpBmpOld)) {
                        PlayActivity.mazeImageView.invalidate();
                    }
                } else {
                    if (shpBmpOld.getOffsetX() > 0) {
                        shpBmpOld.setOffsetX(0);
                        if (drawCellIfVisible(shpBmpOld)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    phaseMove = 1;
                    nshpBmp = 2;
                    partBmpOld = 0;
                }

                break;
            case 1:
                if (partBmpOld < shpBmpLeftRight.size()) {
                    shpBmpOld.setBmp(shpBmpLeftRight.get(partBmpOld)[1]);
                    shpBmpOld.setOffsetX(0);
                    shpBmp.setBmp(shpBmpLeftRight.get(partBmpOld)[0]);
                    shpBmp.setOffsetX(
                            lw - shpBmpLeftRight.get(partBmpOld)[0].getWidth());
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                    partBmpOld++;
                } else {
                    //конец фазы для X-стартовых-0-value
                    phaseMove = 2;
                    shpBmp.setBmp(sheepStandBmps[0]);
                    shpBmp.setOffsetX(lw - sheepStandBmps[0].getWidth());
                    nshpBmp = 1;
                    boolean schoffold = false;
                    boolean schoffcur = false;

                    schoffold = drawCellIfVisible(shpBmpOld);
                    schoffcur = drawCellIfVisible(shpBmp);

                    if (schoffold | schoffcur) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            case 2:
                if (shpBmp.getOffsetX() < (lw / 4 + k_pixpertakt)) {
                    if (shpBmp.getOffsetX() > (lw / 4)) {

                        shpBmp.setOffsetX(lw / 4);
                        if (drawCellIfVisible(shpBmp)) {
                            PlayActivity.mazeImageView.invalidate();
                        }
                    }
                    //конец всей мувки DOWN_X - началась общая сессия
                    retsit = PROSTRATION;

                } else {
                    shpBmp.setOffsetX(shpBmp.getOffsetX() - k_pixpertakt);
                    if (drawCellIfVisible(shpBmp)) {
                        PlayActivity.mazeImageView.invalidate();
                    }

                }
                break;
            default:
        }

        return retsit;

    }

    /**
     * Draws the centred standing sheep on the first tick only, then counts ticks; the call that
     * finds i_sheepstand equal to k_takt resets it and returns PROSTRATION, so a stand lasts
     * k_takt + 1 ticks (7 for k_takt 6).
     */
    private static int sheepstand() {

        int retsit = STAND;

        if (i_sheepstand == 0) {
            shpBmp.setBmp(sheepStandBmps[0]);
            shpBmp.setOffsetX(lw / 4);
            shpBmp.setOffsetY(lw / 4);

            if (drawCellIfVisible(shpBmp)) {
                PlayActivity.mazeImageView.invalidate();
            }

        }

        if (i_sheepstand < k_takt) {
            i_sheepstand++;
        } else {
            retsit = PROSTRATION;
            i_sheepstand = 0;
        }

        return retsit;
    }

    /**
     * Reached when think finds no axis changed: only shpBmp is reported, both the old and current
     * cells are redrawn, and the next tick returns to think.
     */
    private static int sheepjump() {

        boolean schshpold = false;
        boolean schcurrent = false;

        nshpBmp = 1;
        schshpold = drawCellIfVisible(shpBmpOld);
        schcurrent = drawCellIfVisible(shpBmp);

        if (schshpold | schcurrent) {
            PlayActivity.mazeImageView.invalidate();
        }

        return PROSTRATION;
    }

    /**
     * Returns whether the cell was redrawn, so callers can OR the results for two sprites and
     * invalidate the view once.
     */
    private static boolean drawCellIfVisible(ShpBmp sb) {

        boolean ret = false;

        if (sb.getZ() == PlayActivity.zkoord
                && sb.getT() == PlayActivity.tkoord) {

            FloorMaster.drawCell(sb.getKoord());
            ret = true;

        }

        return ret;
    }

    /**
     * Returns the sprite whose coordinate equals koord among those enabled by nshpBmp, preferring
     * shpBmp when both are enabled, or null when none match.
     */
    static ShpBmp getShpBmp(int[] koord) {
        ShpBmp fres = null;
        switch (nshpBmp) {
            case 0:
                if (FloorMaster.isKoordEq(shpBmpOld.getKoord(), koord)) {
                    fres = shpBmpOld;
                }
                break;
            case 1:
                if (FloorMaster.isKoordEq(shpBmp.getKoord(), koord)) {
                    fres = shpBmp;
                }
                break;
            case 2:
                if (FloorMaster.isKoordEq(shpBmp.getKoord(), koord)) {
                    fres = shpBmp;
                } else {
                    if (FloorMaster.isKoordEq(shpBmpOld.getKoord(), koord)) {
                        fres = shpBmpOld;
                    }
                }
                break;
        }
        return fres;
    }

    /**
     * Derives the step size and the slice and frame vectors from matrixsize and the stand bitmap.
     * Example: matrixsize 100 and lw 120 give k_takt = 100 / 15 = 6 and k_pixpertakt = 120 / 6 =
     * 20, then takt = 100 * 20 / 120 = 16.
     */
    private static void prepareBmps(final Context context, int matrixsize) {

        // Values below 100 are raised to 100, so k_takt starts at 6 or more.
        if (matrixsize < 100) {
            matrixsize = 100;
        }

        takt = 15;
        k_takt = matrixsize / takt;
        k_pixpertakt = lw / k_takt;

        // When lw is smaller than k_takt the step comes out as 0 pixels, so takt grows until
        // matrixsize / takt is at most lw. Example: matrixsize 600 and lw 30 need takt 20, giving
        // k_takt 30 and a 1-pixel step.
        if (k_pixpertakt <= 0) {

            while (k_pixpertakt <= 0) {

                takt++;

                k_takt = matrixsize / takt;
                k_pixpertakt = lw / k_takt;

            }
        } else {

            // takt is recomputed from the rounded-down step, with a floor of 7.
            takt = (matrixsize * k_pixpertakt) / lw;

            if (takt < 7) {
                takt = 7;
            }
        }

        // Caps the step at the sheep's width; at that size the slice and frame vectors below come
        // out empty, and phase 1 of every move ends at once.
        if (k_pixpertakt > sheepStandBmps[0].getWidth()) {
            k_pixpertakt = sheepStandBmps[0].getWidth();
        }

        // Cleared first because these vectors are static and keep entries from any earlier Sheeps.
        shpBmpLeftRight.removeAllElements();
        shpBmpUpDown.removeAllElements();
        shpBmpMaxMin.removeAllElements();

        int h = sheepStandBmps[0].getHeight();
        int w = sheepStandBmps[0].getWidth();

        // Cut positions run from one step up to the width minus one step, so neither half of a
        // pair is empty. Example: width 60 and step 20 give cuts at 20 and 40.
        int ii = k_pixpertakt;

        while (ii <= w - k_pixpertakt) {

            shpBmpLeftRight.addElement(new Bitmap[]{Bitmap.createBitmap(
                    sheepStandBmps[0], 0, 0, ii, h),
                    Bitmap.createBitmap(sheepStandBmps[0], ii, 0, (w - ii), h)});

            ii += k_pixpertakt;
        }

        ii = k_pixpertakt;
        while (ii <= h - k_pixpertakt) {

            shpBmpUpDown.addElement(new Bitmap[]{Bitmap.createBitmap(
                    sheepStandBmps[0], 0, 0, w, ii),
                    Bitmap.createBitmap(sheepStandBmps[0], 0, ii, w, (h - ii))});
            ii += k_pixpertakt;
        }

        // jj becomes the smaller count of whole steps left on either axis after one step; when
        // none remain, no scaled frames are made.
        ii = (w - k_pixpertakt) / k_pixpertakt;
        int jj = (h - k_pixpertakt) / k_pixpertakt;

        if (ii < jj) {
            jj = ii;
        }

        if (jj > 0) {
            ii = k_pixpertakt;
            // shrinking frames, starting one step below full size
            w -= ii;
            h -= ii;
            // Stops once either side reaches 0 or less. Example: a 60 by 60 sheep with step 20
            // yields 40 by 40 and 20 by 20.
            while (w > 0 & h > 0) {

                shpBmpMaxMin.addElement(Bitmap.createScaledBitmap(
                        sheepStandBmps[0], w, h, false));
                w -= ii;
                h -= ii;
            }
        }


        // Z and T moves share this one vector, so the next clearing of shpBmpMaxMin empties both.
        shpBmpZUpDown=shpBmpMaxMin;
        shpBmpTUpDown=shpBmpMaxMin;
    }

}
