package net.galderel.mazexyzt;

import android.os.Handler;

/**
 * Background ticker: while running, it sends one empty message to the handler every interval
 * milliseconds.
 */
class SheepsRun implements Runnable {
    private final Handler shH;
    private Thread sheepsThread;
    private int interval;

    SheepsRun(Handler h, int p_interval) {
        shH = h;
        interval = p_interval;
        sheepsThread = new Thread(this);
        flagSheepsRun = true;
        sheepsThread.start();
    }

    private volatile boolean flagSheepsRun;

    @Override
    public void run() {
        while (flagSheepsRun) {
            if (Thread.currentThread().isInterrupted()) return;
            shH.sendEmptyMessage(0);
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    boolean isSheepsRun() {
        return flagSheepsRun;
    }

    /**
     * Clears the flag and interrupts the thread, so that it ends even when resumeSheeps sets the
     * flag again before the thread wakes.
     */
    void pauseSheeps() {
        flagSheepsRun = false;
        sheepsThread.interrupt();
    }

    void resumeSheeps() {
        sheepsThread = new Thread(this);
        flagSheepsRun = true;
        sheepsThread.start();

    }
}
