package com.tallemex.tranair;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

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
            View root = top.getWindow().getDecorView();
            int width = root.getWidth() > 0 ? root.getWidth() : 800;
            int height = root.getHeight() > 0 ? root.getHeight() : 1280;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File png = new File(System.getProperty("start.png", "target/start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved " + png.getAbsolutePath());
        }
        host.stop();
    }
}
