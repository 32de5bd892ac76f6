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

    private boolean flagSheepsRun;

    @Override
    public void run() {
        while (flagSheepsRun) {
            if (Thread.currentThread().isInterrupted()) return;
            shH.sendEmptyMessage(0);
            try {
                // An interrupt during sleep is caught, which clears the interrupt status. The
                // check above then doesn't see it, and only the flag stops the loop.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
            }
        }
    }

    boolean isSheepsRun() {
        return flagSheepsRun;
    }

    /**
     * Only clears the flag. The loop ends at its next check.
     */
    void pauseSheeps() {
        flagSheepsRun = false;
    }

    void resumeSheeps() {
        sheepsThread = new Thread(this);
        flagSheepsRun = true;
        sheepsThread.start();

    }
}
