package com.talsarel.school;

import android.app.Activity;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name is outside surefire's patterns): starts the app the way a tap on its icon does,
 * against the platform stand-in, prints each screen it reaches with its views and writes a PNG of each.
 * -Dlaunch.account=PHONE starts with that stored account (the stand-in's data has "student" and "teacher").
 * Run by AppMain from the command line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void platform() throws Exception {
        AppStart.startServer();
    }

    @Test
    public void launch() throws Exception {
        String account = System.getProperty("launch.account", "");
        if (!account.isEmpty()) {
            AppStart.storeAccount(account, System.getProperty("launch.password", "123456"));
            System.out.println("stored account " + account);
        }
        Activity last = new AppStart(true).run(null, 8000);
        File png = new File(System.getProperty("launch.png", "target/launch.png"));
        AppStart.capture(last.getWindow().getDecorView(), png);
        System.out.println("screen " + last.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
