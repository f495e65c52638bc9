/*
 * Runnable that sets the main activity's exitRequested flag back to false when it runs.
 */
package cn.mellelio.ui;

class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitRequested = false;
    }
}
