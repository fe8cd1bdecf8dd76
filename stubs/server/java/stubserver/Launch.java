/*
 * The start command's host program: it starts the stand-in server (StubServer), points the JVM's proxy
 * settings at it, starts the app's launcher activity under Robolectric (the app's host here) and saves a
 * picture of the main screen to target/main-screen.png. Run it with: mvn -B test -Dtest=Launch
 */
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.lee.appcollection.MainActionbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Runs under Robolectric with native graphics, so drawing the decor view into a bitmap below
 * renders real pixels instead of a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; getPort reads back the chosen one, which the
        // proxy properties need.
        StubServer server = new StubServer(0, StubServer.DATA);
        // Set before the activity is built, so any plain HTTP request made during setup already
        // goes through this proxy to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // setup() drives the activity through create, start, resume and becoming visible, so the
        // decor view is laid out and has a size by the next line.
        MainActionbarActivity activity = Robolectric.buildActivity(MainActionbarActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on the layout done by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does after a Maven build.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to target/main-screen.png");
        server.stop();
    }
}
