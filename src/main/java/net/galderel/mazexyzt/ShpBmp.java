/*
 * Holds one sheep's cell coordinates, for a maze of Maze.getdim() dimensions, together with its
 * bitmap and drawing offsets. The no-argument constructor allocates its own coordinate array,
 * which copyShpBmp fills element by element. The other constructor and setKoord keep the caller's
 * array reference instead, so later writes to that array move the sheep.
 */
package net.galderel.mazexyzt;

import android.graphics.Bitmap;

//положение и картинка одного барашка
class ShpBmp {
    private int[] koord;//координаты клетки, а не вершины клеток

    private Bitmap bmp;
    private int offsetX;
    private int offsetY;

    ShpBmp(int[] coord, Bitmap bmp, int offsetX, int offsetY) {
        this.koord = coord;
        this.bmp = bmp;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    ShpBmp() {//Конструктор одного экземпляра - выделение памяти под хранения координаты
        koord = new int[Maze.getdim()];
        bmp = null;
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Always copies the first two axes, and the third and fourth only when the maze has that many
     * dimensions; the bitmap is shared, not duplicated.
     */
    void copyShpBmp(ShpBmp oneSheep) {//копирует поля другого барашка
        koord[0] = oneSheep.koord[0];
        koord[1] = oneSheep.koord[1];

        if (Maze.getdim() > 2)
            koord[2] = oneSheep.koord[2];
        if (Maze.getdim() > 3)
            koord[3] = oneSheep.koord[3];
        bmp = oneSheep.bmp;
        offsetX = oneSheep.offsetX;
        offsetY = oneSheep.offsetY;
    }

    int[] getKoord() {
        return koord;
    }

    int getX() {
        return koord[0];
    }

    int getY() {
        return koord[1];
    }

    int getZ() {
        if (Maze.getdim() > 2)
            return koord[2];
        else
            return 0;
    }

    /**
     * Unlike getZ, this reads the fourth axis only when the dimension is exactly 4, and otherwise
     * returns 0.
     */
    int getT() {
        if (Maze.getdim() == 4)
            return koord[3];
        else
            return 0;
    }

    void setKoord(int[] koord) {
        this.koord = koord;
    }

    Bitmap getBmp() {
        return bmp;
    }

    void setBmp(Bitmap newBmp) {
        bmp = newBmp;
    }

    int getOffsetX() {
        return offsetX;
    }

    void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    int getOffsetY() {
        return offsetY;
    }

    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
