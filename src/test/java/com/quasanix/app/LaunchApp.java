package com.quasanix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does, under Robolectric: the replacement server (by the
 * runner), the Application named in the manifest, then the activity with the MAIN/LAUNCHER intent
 * filter; writes screenshots and prints the visible texts.
 *
 *   mvn test -Plaunch                         (or: mvn test -Dtest=LaunchApp)
 *   mvn test -Plaunch -Dlaunch.clicks=button  (click views by id name, follow started activities)
 *   mvn test -Plaunch -Dlaunch.qualifiers=w411dp-h891dp-xxhdpi
 *
 * Not matched by surefire's default includes (*Test), so a plain `mvn test` skips it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String q = System.getProperty("launch.qualifiers", "");
        if (!q.isEmpty()) RuntimeEnvironment.setQualifiers(q);

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[launch] application: " + app.getClass().getName());

        // the launcher's query: MAIN + LAUNCHER in this package (comes from the manifest)
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        assertFalse("no MAIN/LAUNCHER activity in the manifest", found.isEmpty());
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        String cls = launch.getComponent().getClassName();
        System.out.println("[launch] launcher activity: " + cls);

        Activity activity = start(launch);
        int step = 0;
        snap(activity, step++);

        String clicks = System.getProperty("launch.clicks", "");
        for (String idName : clicks.split(",")) {
            if (idName.trim().isEmpty()) continue;
            int id = activity.getResources().getIdentifier(idName.trim(), "id", app.getPackageName());
            View v = id == 0 ? null : activity.findViewById(id);
            assertNotNull("no view @id/" + idName + " in " + activity.getClass().getSimpleName(), v);
            System.out.println("[launch] click @id/" + idName);
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
            snap(activity, step++);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Activity a = Ui.start(intent);
        for (int i = 0; i < 20; i++) { // two seconds of delayed posts, each request they send answered
            Ui.pass(100);
            Ui.quiet();
        }
        System.out.println("[launch] started " + a.getClass().getSimpleName() + " title=\"" + a.getTitle() + "\"");
        return a;
    }

    private static void snap(Activity a, int step) throws Exception {
        Bitmap bmp = Screenshots.capture(a);
        File f = Screenshots.write(bmp, "launch-" + step + "-" + a.getClass().getSimpleName());
        System.out.println("[launch] screenshot " + f.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        dump(a.getWindow().getDecorView(), "  ");
        assertTrue("blank screenshot", Screenshots.distinctColors(bmp) > 1);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() > 0) {
            try { id = " @id/" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println("[launch]" + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
