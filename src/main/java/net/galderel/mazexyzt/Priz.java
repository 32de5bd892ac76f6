/*
 * Holds one immutable kind of prize: its index, its chance out of 1000, a string resource id for
 * its name and an image resource id; the getters return the chance and the image.
 */
package net.galderel.mazexyzt;

class Priz {

    private final int    chanceof1000;
    private final int idx, imageResourceId;
    private final int idName; // name @string ref

    Priz(int idx,int chanceof1000, int idName, int   imageResourceId) {  //конструктор
        this.idx                    = idx;
        this.chanceof1000           = chanceof1000;
        this.idName                       = idName;
        this.imageResourceId        = imageResourceId;
    }

    int getChances()                  { return chanceof1000;}   //шансы на 1000
    int getImageResourceId()            { return imageResourceId; }

}
