package net.galderel.mazexyzt;

/**
 * Pairs a prize type with a count. Only the count can change after construction, through setqPriz.
 */
class BoxItem {
    private final Priz priz; // тип объекта
    private final int iPriz; // тип объекта
    private int qPriz; // количество объектов либо дополнительное значение если объект один

    BoxItem(Priz pr, int iP, int qP) {
        priz = pr;
        iPriz = iP;
        qPriz = qP;
    }

    public int getqPriz() {
        return qPriz;
    }

    public void setqPriz(int qPriz) {
        this.qPriz = qPriz;
    }

    public Priz getPriz() {
        return priz;
    }

    public int getiPriz() {
        return iPriz;
    }
}
