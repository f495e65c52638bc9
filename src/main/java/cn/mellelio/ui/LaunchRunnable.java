/*
 * Runnable that calls the splash activity's launchMain; onResume posts it with a delay.
 */
package cn.mellelio.ui;

class LaunchRunnable implements Runnable {
    final SplashActivity activity;

    LaunchRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.launchMain();
    }
}
