/*
 * Walks through one launch for a reader and prints each stage rather than asserting. It serves the
 * sample CDN on a loopback server, starts MainActivity, and prints the update bar's text before
 * and after the patch pass. It then lists the runtime's root children, the page the runtime was
 * handed and every file the patch pass wrote under Constant.PreloadPath.
 */
package com.xz1291.lfybmk;

import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import loopback.LoopbackServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The start: launches the app against the sample CDN in stubs/cdn and prints what the screen shows
 * and what the patch pass wrote. Run it with mvn -q test -Dtest=LaunchExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        LoopbackServer server = new LoopbackServer(new File("stubs/cdn"));
        // From here on the launcher's downloads go to the loopback server.
        Constant.CDN_URL = server.url();
        final MainActivity activity = Launch.start();
        TextView label = activity.findViewById(R.id.updlable);
        System.out.println("bar: " + label.getText());
        // Waits until the runtime has been handed a page, the sign that the patch pass has ended.
        Launch.until(() -> Launch.runtime(activity).url != null);
        System.out.println("bar: " + label.getText() + ", level "
                + ((ClipDrawable) Launch.field(activity, "clipDrawable")).getLevel() + " of 10000");

        EgretNativeAndroid runtime = Launch.runtime(activity);
        ViewGroup root = runtime.getRootFrameLayout();
        System.out.println("screen: " + root.getClass().getSimpleName() + ", the runtime's root view, with:");
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Each root child is either the tip TextView or the loading ImageView; for the image
            // its intrinsic width is printed.
            System.out.println("  " + child.getClass().getSimpleName()
                    + (child instanceof TextView ? " \"" + ((TextView) child).getText() + "\""
                    : " " + ((ImageView) child).getDrawable().getIntrinsicWidth() + " px wide, kkk_res/kkk_loading.jpg"));
        }
        System.out.println("runtime loads: " + runtime.url);
        System.out.println("patch pass wrote, under " + Constant.PreloadPath + ":");
        try (Stream<Path> files = Files.walk(new File(Constant.PreloadPath).toPath())) {
            // Paths are printed relative to PreloadPath by cutting off its prefix.
            files.filter(Files::isRegularFile).forEach(file -> System.out.println("  "
                    + file.toString().substring(Constant.PreloadPath.length())));
        }
        server.stop();
    }
}
