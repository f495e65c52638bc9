package cn.mellelio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name is outside surefire's includes): starts the app as a user would and
 * prints what each screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.mountStorage();
        AppRunner.grantStorage();
        Activity a = AppRunner.launcher();
        int n = 1;
        while (a != null) {
            System.out.println("== screen " + n + ": " + a.getClass().getName());
            System.out.print(AppRunner.texts(a));
            System.out.println("   png: " + AppRunner.snapshot(a, "screen" + n).getAbsolutePath());
            AppRunner.idle(1000);
            a = AppRunner.follow(a);
            n++;
        }
    }
}
