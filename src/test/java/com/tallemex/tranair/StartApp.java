package com.tallemex.tranair;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from the launcher in its host, Robolectric, keeps it running for
 * -Dstart.seconds (default 15), then prints what the screen shows and saves it as a PNG
 * (-Dstart.png, default target/start.png). -Dstart.unit stores a unit ID first, as if the user had
 * entered one before. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(System.getProperty("start.unit"));
        host.launch();
        host.run(1000L * Integer.getInteger("start.seconds", 15));

        Activity top = host.top();
        System.out.println("=== screen: " + (top == null ? "none" : top.getClass().getSimpleName()));
        for (String text : host.screen()) {
            System.out.println(text);
        }

        if (top != null) {
            File png = new File(System.getProperty("start.png", "target/start.png"));
            host.snapshot(png);
            System.out.println("=== saved " + png.getAbsolutePath());
        }
        host.stop();
    }
}
