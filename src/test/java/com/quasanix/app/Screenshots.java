/*
 * Idles the main looper, renders the decor view into a bitmap, writes it as a PNG and samples its
 * colours so a test can detect a blank render.
 */
package com.quasanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Draws an activity's window into a PNG. Needs @GraphicsMode(NATIVE) on the test. */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle(); // run pending layout / animations
        View decor = activity.getWindow().getDecorView();
        // A zero size means layout has not happened yet, and createBitmap rejects zero sizes.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            throw new IllegalStateException("decor view not laid out: call setup()/visible() first");
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp;
    }

    public static File write(Bitmap bmp, String name) throws IOException {
        // The screenshot.dir property overrides the default; a file of the same name is
        // overwritten.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value does not matter.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return f;
    }

    /** Number of distinct colours in a sample of pixels: 1 means a blank picture. */
    public static int distinctColors(Bitmap bmp) {
        Set<Integer> colors = new HashSet<>();
        // Every fourth pixel each way, e.g. 180x320 samples for a 720x1280 capture.
        for (int y = 0; y < bmp.getHeight(); y += 4) {
            for (int x = 0; x < bmp.getWidth(); x += 4) colors.add(bmp.getPixel(x, y));
        }
        return colors.size();
    }
}
