/*
 * startServer runs once before the test, so the proxy properties are in place before HomeActivity
 * starts any request. launch then builds the activity, drains the main looper and renders its
 * decor view to a PNG.
 */
package com.renvero.moviestylephotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvero.moviestylephotoeditor.Activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app under Robolectric, its host here: the stub server of stubs/ answers the app's
 * URLs through http.proxyHost/http.proxyPort, the launcher screen opens, and a picture of it is
 * written to target/home.png. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void startServer() {
        // start returns the port it listens on, which becomes the proxy port.
        int port = new StubServer(new File("stubs/data")).start();
        // These system properties are JVM-wide, so every plain HTTP connection using the default
        // proxy settings in this run goes to the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void launch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs tasks queued on the main looper, such as posted callbacks, so the drawing shows the
        // settled screen.
        shadowOf(getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen drawn to " + out.getAbsolutePath());
    }
}
