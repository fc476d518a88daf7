package com.pelvobex.android.proflowers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (not part of the test suite): the server replacement, then ProflowersApp
 * and MainActivity from the launcher intent. Prints the texts the home screen shows and writes its
 * picture to target/home-screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp") // a tall phone, so the picture holds the whole home screen
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        FragmentActivity activity = launchApp();
        idleFor(1000); // the product images
        View screen = activity.getWindow().getDecorView();
        System.out.println("== The home screen shows:");
        for (String text : visibleTexts(screen)) {
            System.out.println(text);
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture of the screen: " + file.getAbsolutePath());
    }
}
