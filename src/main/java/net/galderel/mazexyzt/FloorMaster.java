/*
 * Renders one floor of the maze into a bitmap shown by PlayActivity.mazeImageView. The constructor
 * must run first: it creates the canvas, sizes cells from ScreenSizes and the Maze dimensions, and
 * prepares the wall, arrow, player and box bitmaps in static fields that the static drawing
 * methods read. drawFloor paints the floor background and calls drawCell for every cell of the
 * floor. drawCell layers the cell fill and grid, then contents, walls and passage arrows, sheep
 * and the player, so later layers cover earlier ones. isKoordEq compares coordinates, and
 * getOffsetBoxPopup places a box popup beside a cell.
 */
package net.galderel.mazexyzt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Vector;

/**
 * All drawing state is static, so every instance shares one canvas and one set of scaled bitmaps,
 * and constructing a new instance replaces them for all callers.
 */
class FloorMaster {
    /**
     * Pixel position of the grid's top-left corner, chosen to centre the grid; the outer border
     * extends ww pixels beyond it.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Floor fill colours chosen by the fourth coordinate; any index past the end uses the last
     * colour.
     */
    private static int[] paletteT;
    /**
     * Canvas over the bitmap installed in the maze view; every draw call in this class writes into
     * that bitmap.
     */
    private static Canvas mCanvas;
    /**
     * Full wall strips, ww thick and lw + 2*ww long; each one after wleft is the previous strip
     * rotated by another 90 degrees.
     */
    private static Bitmap wleft;
    private static Bitmap wtop;
    private static Bitmap wright;
    private static Bitmap wbottom;
    /**
     * Shorter strips, lw - 2*ww long, recoloured to the floor colour by drawFloor and drawn where
     * a side has no wall.
     */
    private static Bitmap wleftB;
    private static Bitmap wtopB;
    private static Bitmap wrightB;
    private static Bitmap wbottomB;
    private static final Paint mPaintRectFill = new Paint(); // крашка клеток
    private static final Paint mPaintRectStroke = new Paint(); // толщина границ клетки
    private static final Paint mPaintRectEnter = new Paint(); // цвет входа
    private static final Paint mPaintRectExit = new Paint(); // цвет выхода
    /**
     * Wall thickness in pixels, taken from the width of the wall source image.
     */
    private static int ww;
    /**
     * Side of one square cell in pixels, its walls included.
     */
    private static int lw;

    static int getww() {
        return ww;
    }

    static int getlw() {
        return lw;
    }

    private static Bitmap goLower; // ногу вниз
    private static Bitmap goHigher; //ногу вверх
    private static Bitmap goPast; // ногу в прошлое
    private static Bitmap goFuture; // ногу будущее

    private static Bitmap humanBitmap; // картинка игрока
    private static Bitmap humanShadowBitmap; // тень игрока
    /**
     * Offset of the player image from the inner cell corner (cell corner plus ww), centring it
     * between the walls.
     */
    private static int dhumanX; // смещение игрока
    private static int dhumanY;
    private static Bitmap contentsBitmap; // картинка ящика с содержимым
    private static Bitmap nocontentsBitmap; // картинка пустого ящика
    private static Bitmap brokenBoxBitmap; // картинка сломанного пустого ящика
    private static int dcontentsX; // смещение ящика
    private static int dcontentsY;


    /**
     * Needs the Maze dimensions and PlayActivity.mazeImageView to be ready, since it sizes cells
     * from the former and attaches its bitmap to the latter.
     */
    FloorMaster(Context con) {
        paletteT = new int[] {
                con.getResources().getColor(R.color.amber50),
                con.getResources().getColor(R.color.MintCream),
                con.getResources().getColor(R.color.Snow)};

        Bitmap mBitmap; //Холст,на котором рисуем.

        mBitmap = Bitmap.createBitmap(ScreenSizes.IVX,ScreenSizes.IVY, Bitmap.Config.ARGB_8888);

        mCanvas = new Canvas(mBitmap); //Создаю объект Canvas,на котором будет рисоваться картинка.
        PlayActivity.mazeImageView.setImageBitmap(mBitmap); //присваиваю mImageView картинку битмап.

        mPaintRectFill.setStyle(Paint.Style.FILL);

        mPaintRectEnter.setStyle(Paint.Style.FILL);
        mPaintRectEnter.setColor(con.getResources().getColor(R.color.relaxing4));
        mPaintRectExit.setStyle(Paint.Style.FILL);
        mPaintRectExit.setColor(con.getResources().getColor(R.color.hsunset4));

        mPaintRectStroke.setStyle(Paint.Style.STROKE);
        mPaintRectStroke.setColor(con.getResources().getColor(R.color.bluegray400));
        mPaintRectStroke.setStrokeWidth(2f);

        // весь код ниже на создание рисунков стенок
        Bitmap bmsource;
        bmsource = BitmapFactory.decodeResource(con.getResources(), R.drawable.wall600x4_01); //Создаю картинку источник


        // The wall image's width becomes the wall thickness; its height must be at least lw +
        // 2*ww, or the crop below throws.
        ww = bmsource.getWidth();

        // Room is kept for a wall width on each side plus one pixel. E.g. view 1000x1500, ww 4,
        // 10x10 cells: 991/10 = 99 and 1491/10 = 149, and the smaller, 99, is used so cells stay
        // square.
        int lwByWidth = (ScreenSizes.IVX - ww * 2 - 1) / Maze.getldim(0);
        int lwByHeight = (ScreenSizes.IVY - ww * 2 - 1) / Maze.getldim(1);
        lw = (lwByWidth > lwByHeight ? lwByHeight : lwByWidth);

        // With those numbers offsetX = (1000 - 990) / 2 = 5 and offsetY = (1500 - 990) / 2 = 255;
        // the reserved 2*ww + 1 keeps offsetX - ww, where the border starts, at zero or above.
        offsetX = (ScreenSizes.IVX - Maze.getldim(0) * lw) / 2; // высчитывание расположения для центровки по X
        offsetY = (ScreenSizes.IVY - Maze.getldim(1) * lw) / 2; // высчитывание расположения для центровки по Y

        // The strip reaches ww past the cell at both ends, so it also covers the corners it shares
        // with the top and bottom walls.
        wleft = Bitmap.createBitmap(bmsource, 0, 0, ww, ww * 2 + lw);

        Matrix m1 = new Matrix(); //Подготовка  к повороту
        m1.postRotate(90);
        wtop = Bitmap.createBitmap(wleft, 0, 0, wleft.getWidth(),wleft.getHeight(), m1, true); // поворот
        wright = Bitmap.createBitmap(wtop, 0, 0, wtop.getWidth(),wtop.getHeight(), m1, true); // поворот
        wbottom = Bitmap.createBitmap(wright, 0, 0, wright.getWidth(),wright.getHeight(), m1, true); // поворот

        // Inner strips skip both corners; drawFloor overwrites their pixels with the floor colour,
        // so only their size matters here.
        wleftB= Bitmap.createBitmap(bmsource, 0, 0, ww, lw - ww * 2);
        wtopB = Bitmap.createBitmap(wleftB, 0, 0, wleftB.getWidth(),wleftB.getHeight(), m1, true); // поворот
        wrightB = Bitmap.createBitmap(wtopB, 0, 0, wtopB.getWidth(),wtopB.getHeight(), m1, true); // поворот
        wbottomB = Bitmap.createBitmap(wrightB, 0, 0, wrightB.getWidth(),wrightB.getHeight(), m1, true); // поворот

        // часть кода на размер стрелка вверх вниз

        int prb = 100, grb = 350; // стрелки масштабируются до lw * 100 / 350
        goLower =  BitmapFactory.decodeResource(con.getResources(), R.drawable.lower1); //Создаю картинку источник
        goHigher=  BitmapFactory.decodeResource(con.getResources(), R.drawable.higher1); //Создаю картинку источник
        goPast =   BitmapFactory.decodeResource(con.getResources(), R.drawable.past1); //Создаю картинку источник
        goFuture = BitmapFactory.decodeResource(con.getResources(), R.drawable.future1); //Создаю картинку источник

        // With lw 99 each arrow is 99 * 100 / 350 = 28 pixels square; multiplying before dividing
        // keeps integer precision.
        goLower = Bitmap.createScaledBitmap(goLower, lw * prb / grb, lw * prb / grb, false);
        goHigher= Bitmap.createScaledBitmap(goHigher, lw * prb / grb, lw * prb / grb, false);
        goPast = Bitmap.createScaledBitmap(goPast, lw * prb / grb, lw * prb / grb, false);
        goFuture = Bitmap.createScaledBitmap(goFuture, lw * prb / grb, lw * prb / grb, false);


        humanBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.human256green); //Создаю картинку источник
        // For lw 99 the player is 74 pixels high, with the width scaled to keep the source image's
        // aspect ratio.
        int humanHeight = lw * 300 / 400; // высота человека - три четверти клетки
        int humanWidth = humanBitmap.getWidth() * humanHeight / humanBitmap.getHeight();
        humanBitmap = Bitmap.createScaledBitmap(humanBitmap, humanWidth, humanHeight, false);

        dhumanX = (lw - ww * 2 - humanBitmap.getWidth()) / 2;
        dhumanY = (lw - ww * 2 - humanBitmap.getHeight()) / 2;

        humanShadowBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.human256greenshadow); //Создаю картинку источник
        humanShadowBitmap = Bitmap.createScaledBitmap(humanShadowBitmap, humanWidth, humanHeight, false);
        // это - ящик с содержимым
        contentsBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.box64); //Создаю картинку источник
        // это просто пустой ящик
        nocontentsBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.box64open); //Создаю картинку источник
        brokenBoxBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.box64broken); //Создаю картинку источник
        // For lw 99 the box is 33 pixels high; all three box images take the closed box's
        // proportions.
        int boxHeight = lw / 3; // высота ящика - треть клетки
        int boxWidth = contentsBitmap.getWidth() * boxHeight / contentsBitmap.getHeight();
        contentsBitmap = Bitmap.createScaledBitmap(contentsBitmap, boxWidth, boxHeight, false);
        nocontentsBitmap = Bitmap.createScaledBitmap(nocontentsBitmap, boxWidth, boxHeight, false);
        brokenBoxBitmap = Bitmap.createScaledBitmap(brokenBoxBitmap, boxWidth, boxHeight, false);

        dcontentsX = dhumanX;
        // The box shares the player's x offset but starts a third of the scaled player height
        // lower, so both stay visible on the same cell.
        dcontentsY = dhumanY + humanBitmap.getHeight() / 3;

    }

//________________________________________________________________________________________________
    //отрисовка комнаты на которой находится игрок
    void drawFloor(int coord2, int coord3) {
        //заливка этажа
        mPaintRectFill.setColor(paletteT[(coord3 < paletteT.length - 1 ? coord3 : paletteT.length - 1)]);
        // Colour comes from coord3: 0 and 1 pick their own entries, 2 and above the last. The
        // rectangle covers the grid plus the ww border, wiping the previous drawing.
        mCanvas.drawRect(offsetX - ww, offsetY - ww, offsetX + Maze.getldim(0) * lw + ww,
                offsetY + Maze.getldim(1) * lw + ww, mPaintRectFill);
        // Pseudo-wall bitmaps become solid floor colour, so drawing one over an open side blends
        // into the floor.
        wleftB.eraseColor(mPaintRectFill.getColor());
        wrightB.eraseColor(mPaintRectFill.getColor());
        wtopB.eraseColor(mPaintRectFill.getColor());
        wbottomB.eraseColor(mPaintRectFill.getColor());
        // отрисовка каждой клетки
        int[] koord = new int[Maze.getdim()];
        // Only the first two axes are iterated below; the floor's third and fourth coordinates
        // stay fixed for every cell.
        if (Maze.getdim() > 2){
            koord[2] = coord2; // кооррдинаты комнаты
            if (Maze.getdim() > 3) {
                koord[3] = coord3;
            }
        }
        // Rows outer, columns inner; one array is reused and changed for each cell, so drawCell
        // and the methods it calls must not keep it.
        for (int j = 0; j < Maze.getldim(1); j++) {
            koord[1] = j;
            for (int i = 0; i < Maze.getldim(0); i++) {
                koord[0] = i;
                drawCell(koord);
            }
        }
    }

    // отрисовка одной клетки
    static void drawCell(int[] koord) { //отрисовка всех компонентов клетки
        drawRectangles(koord);
        // With mazeVisible 0 an unvisited cell shows only its grid outline and any entrance or
        // exit circle; otherwise visited cells also get the player's shadow beneath the other
        // layers.
        if (ScreenSizes.mazeVisible == 0) {
            // в закрытом лабиринте непосещённые клетки дальше не рисуются
            if (!Maze.getFlagAlredyWere(koord))
                return;
        } else
            if (Maze.getFlagAlredyWere(koord))
                mCanvas.drawBitmap(humanShadowBitmap, offsetX + koord[0] * lw + ww + dhumanX, offsetY + koord[1] * lw + ww + dhumanY, null);

        // This order sets the stacking: box, then walls and arrows, then sheep, with the player on
        // top.
        drawContents(koord);
        drawWallsAndDoors(koord);
        drawSheeps(koord);
        drawHuman(koord);
    }


    private static void drawSheeps(int[] koord) {
        // null means no sheep here; the sheep offsets are added to the outer cell corner, without
        // ww.
        ShpBmp shpBmp = Sheeps.getShpBmp(koord);
        if (shpBmp != null)
            mCanvas.drawBitmap(shpBmp.getBmp(),
                    offsetX + koord[0] * lw + shpBmp.getOffsetX(),
                    offsetY + koord[1] * lw + shpBmp.getOffsetY(),
                    null);

    }


    private static void drawHuman(int[] koord){
        if (isKoordEq(Human.getHumanKoord(), koord))
            mCanvas.drawBitmap(humanBitmap, offsetX + koord[0] * lw + ww + dhumanX, offsetY + koord[1] * lw + ww + dhumanY, null);

    }

    private static void drawContents(int[] koord){
        // null draws nothing and a non-empty vector draws the closed box; an empty one draws the
        // open box only if it is the HUMANBOX instance and the broken box only if it is SHEEPBOX.
        Vector<BoxItem> boxItemVector = MazeFilling.getBoxItems(koord);
        if (boxItemVector != null ) {
            if (boxItemVector.size() == 0) {
                // Identity comparison: any other empty vector draws nothing.
                if (boxItemVector == MazeFilling.HUMANBOX)
                    mCanvas.drawBitmap(nocontentsBitmap, offsetX + koord[0] * lw + ww + dcontentsX, offsetY + koord[1] * lw + ww + dcontentsY, null);
                else if (boxItemVector == MazeFilling.SHEEPBOX)
                    mCanvas.drawBitmap(brokenBoxBitmap, offsetX + koord[0] * lw + ww + dcontentsX, offsetY + koord[1] * lw + ww + dcontentsY, null);
            }
            else mCanvas.drawBitmap(contentsBitmap, offsetX + koord[0] * lw + ww + dcontentsX, offsetY + koord[1] * lw + ww + dcontentsY, null);
        }
    }


    private static void drawRectangles(int[] koord) { // отрисовка цвета ячейки плюс если исчезают стенки
        // The s values bound the cell's inner area, ww in from each edge; the r values bound the
        // full cell square used for the grid line.
        int sleft = offsetX + koord[0] * lw + ww;
        int stop = offsetY + koord[1] * lw + ww;
        int sright = sleft + lw - ww * 2;
        int sbottom = stop + lw - ww * 2;
        int rleft = offsetX + koord[0] * lw;
        int rtop = offsetY + koord[1] * lw;


        int rright = rleft + lw;
        int rbottom = rtop + lw;

        int centerX = offsetX + koord[0] * lw + lw / 2;
        int centerY = offsetY + koord[1] * lw + lw / 2;
        // For lw 99 the entrance and exit circles have radius 33.
        int radius = lw / 3;


        // заливка только у открытого лабиринта или посещённых клеток
        if (ScreenSizes.mazeVisible != 0 || Maze.getFlagAlredyWere(koord))
            mCanvas.drawRect(sleft, stop, sright, sbottom, mPaintRectFill);

        // The grid outline is drawn for every cell, even hidden ones. A cell that is both entrance
        // and exit shows only the entrance circle.
        mCanvas.drawRect(rleft, rtop, rright, rbottom, mPaintRectStroke);

        // рисуем вход и выход
        if (isKoordEq(Maze.getInKoord(), koord))
            mCanvas.drawCircle(centerX, centerY, radius, mPaintRectEnter);
        else if (isKoordEq(Maze.getoutKoord(), koord))
            mCanvas.drawCircle(centerX, centerY, radius, mPaintRectExit);
    }
    /**
     * Each cell draws its own half of every shared wall: the left strip lies just inside the left
     * edge and the right strip just inside the right edge, so two neighbours with a wall between
     * them show a strip 2*ww thick.
     */
    private static void drawWallsAndDoors(int[] koord){

        // Indexed walls[axis][side], side 0 toward the smaller coordinate; true is a wall and
        // false an open passage.
        boolean[][] walls = Maze.isWalls(koord);
        // walls[ось][0 - сторона с меньшей координатой, 1 - с большей]
        if (walls[0][0]) { // левая стенка
            mCanvas.drawBitmap(wleft, offsetX + koord[0] * lw, offsetY - ww + koord[1] * lw, null); // рисуем нормальную стенку
            // An outer edge has no neighbour to draw the other half, so the opposite strip is
            // drawn outside the grid to give the border its full thickness.
            if (koord[0] == 0) // у края дополнительно рисуем внешнюю сторону стенки
                mCanvas.drawBitmap(wright, offsetX - ww + koord[0] * lw, offsetY - ww + koord[1] * lw, null);
        }
        else { // псевдо стенки
            // Open side: a floor-coloured strip covers the wall position between the two ww-sized
            // corners, which keep any wall pieces drawn there.
            mCanvas.drawBitmap(wleftB, offsetX + koord[0] * lw, offsetY + ww + koord[1] * lw, mPaintRectFill);
        }
        if (walls[0][1]) { // правая стенка
            mCanvas.drawBitmap(wright, offsetX - ww + (koord[0] + 1) * lw, offsetY - ww + koord[1] * lw, null); // рисуем нормальную стенку
            if (koord[0] == Maze.getldim(0) - 1) { // у края дополнительно рисуем внешнюю сторону стенки
                mCanvas.drawBitmap(wleft, offsetX + (koord[0] + 1) * lw, offsetY - ww + koord[1] * lw, null);
            }
        }
        else { // псевдо стенки
            mCanvas.drawBitmap(wrightB, offsetX - ww + (koord[0] + 1) * lw, offsetY + ww + koord[1] * lw, mPaintRectFill);
        }

        if (walls[1][0]) { // верхняя стенка
            mCanvas.drawBitmap(wtop, offsetX - ww + koord[0] * lw, offsetY + koord[1] * lw, null); // рисуем нормальную стенку
            if (koord[1] == 0) // у края дополнительно рисуем внешнюю сторону стенки
                mCanvas.drawBitmap(wbottom, offsetX - ww + koord[0] * lw, offsetY - ww + koord[1] * lw, null);
        }
        else { // псевдо стенки
            mCanvas.drawBitmap(wtopB, offsetX + ww + koord[0] * lw, offsetY + koord[1] * lw, mPaintRectFill);
        }
        if (walls[1][1]) { // нижняя стенка
            mCanvas.drawBitmap(wbottom, offsetX - ww + koord[0] * lw, offsetY - ww + lw * (koord[1] + 1), null); // рисуем нормальную стенку
            if (koord[1] == Maze.getldim(1) - 1) { // у края дополнительно рисуем внешнюю сторону стенки
                mCanvas.drawBitmap(wtop, offsetX - ww + koord[0] * lw, offsetY + lw * (koord[1] + 1), null);
            }
        }
        else { // псевдо стенки
            mCanvas.drawBitmap(wbottomB, offsetX + ww + koord[0] * lw, offsetY - ww + lw * (koord[1] + 1), mPaintRectFill);
        }
        // рисование выхода в сторону
        if (Maze.getdim() > 2){
            // Open third axis: goLower in the inner bottom-left corner, goHigher in the inner
            // top-right, each inset ww + 1 from the cell edges.
            if (!walls[2][0]) mCanvas.drawBitmap(goLower, offsetX + ww + 1 + koord[0] * lw, offsetY - ww - 1 + lw * (koord[1] + 1) - goLower.getHeight(), null);
            if (!walls[2][1]) mCanvas.drawBitmap(goHigher, offsetX - ww - 1 + lw * (koord[0] + 1) - goHigher.getWidth(), offsetY + ww + 1 + lw * koord[1] , null);
            if (Maze.getdim() > 3){
                // The fourth axis uses the other two corners: goPast top-left, goFuture
                // bottom-right.
                if (!walls[3][0]) mCanvas.drawBitmap(goPast, offsetX + ww + 1 + koord[0] * lw, offsetY + ww + 1 + lw * koord[1] , null);
                if (!walls[3][1]) mCanvas.drawBitmap(goFuture, offsetX - ww - 1 + lw * (koord[0] + 1) - goFuture.getWidth(), offsetY - ww - 1 + lw * (koord[1] + 1) - goFuture.getHeight(), null);
            }
        }
    }
    /**
     * Arrays of different lengths are unequal; otherwise the first two coordinates are compared,
     * then the third and fourth as the length requires.
     */
    static boolean isKoordEq(int[] koord1, int[] koord2){
        if (koord1.length != koord2.length ||
                koord1[0] != koord2[0] ||
                koord1[1] != koord2[1]) return false;
        switch (koord1.length){
            case 3:
                return koord1[2] == koord2[2];
            case 4:
                return koord1[2] == koord2[2] &&
                        koord1[3] == koord2[3];
            // Lengths other than 3 or 4 return true once the first two coordinates match.
            default:
                return true;
        }
    }

    /**
     * Returns three slots: slot 0 stays 0, slots 1 and 2 are the popup's x and y, one column
     * beside the cell and one row below it, moved up near the bottom edge.
     */
    int[] getOffsetBoxPopup(int[] koord, int qPriz){ // определяет смещение всплывающего окна коробкми
        int[] offb = new int[3];
        // Right-hand column normally, left-hand one in the last column. E.g. offsetX 5, ww 4, lw
        // 99, column 3: 5 + 8 + 99 * 4 = 409.
        if (koord[0] >= Maze.getldim(0) - 1) offb[1] = offsetX + ww * 2 + lw * (koord[0] - 1);
        else offb[1] = offsetX + ww * 2 + lw * (koord[0] + 1);

        // Counts the rows from this cell to the bottom, this one included: 1 for the last row, 2
        // for the one above it.
        switch (Maze.getldim(1) - koord[1]){
            case 1:
                // The last row starts the popup one row higher, or two when qPriz is 3; the
                // next-to-last row shifts it by zero or one row the same way. Every case adds the
                // same 150 pixels.
                if (qPriz == 3) offb[2] = offsetY + ww * 2 + lw * (koord[1] - 2) + 150;
                else offb[2] = offsetY + ww * 2 + lw * (koord[1] - 1) + 150;
                break;
            case 2:
                if (qPriz == 3) offb[2] = offsetY + ww * 2 + lw * (koord[1] - 1) + 150;
                else offb[2] = offsetY + ww * 2 + lw * (koord[1]) + 150;
                break;
            default:
                // E.g. offsetY 255, ww 4, lw 99, row 2 of 10: 255 + 8 + 99 * 3 + 150 = 710.
                offb[2] = offsetY + ww * 2 + lw * (koord[1] + 1) + 150;
        }
        return offb;
    }
    int getOffsetX(){
        return offsetX;
    }

}
