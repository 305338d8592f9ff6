/*
 * Checks the launcher from splash to game start against a loopback CDN, serving either the sample
 * folder or a temporary one that a test builds with write. gets reads the server's request log
 * from a given index, so a test can tell one launch's fetches from the next. patched maps a CDN
 * path to where the patch pass stores it under Constant.PreloadPath, and launchGame waits for the
 * runtime's url, the sign that downloading has ended and the page was handed over.
 */
package com.xz1291.lfybmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import loopback.LoopbackServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the CDN on cdn and points the launcher at it.
     */
    private void serve(File cdn) throws Exception {
        server = new LoopbackServer(cdn);
        // Constant.CDN_URL is static, so each test sets it again before launching.
        Constant.CDN_URL = server.url();
    }

    private static void write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The GETs the CDN has had, from the first on, without their query.
     */
    private List<String> gets(int from) {
        List<String> gets = new ArrayList<String>();
        for (String request : server.requests.subList(from, server.requests.size())) {
            // substring(4) drops the leading GET and the space after it.
            gets.add(request.substring(4));
        }
        return gets;
    }

    /**
     * Launches, and waits until the runtime has been handed the game's page.
     */
    private MainActivity launchGame() throws Exception {
        final MainActivity activity = Launch.start();
        // Fails the test if the patch pass has not finished within Launch.until's 20 s.
        assertTrue(Launch.until(() -> Launch.runtime(activity).url != null));
        return activity;
    }

    private File patched(String name) {
        return new File(Constant.PreloadPath + "http/127.0.0.1#0A" + server.url().split(":")[2] + name);
    }

    @Test
    public void startShowsTheUpdateBarAndTheSplashBeforeTheGame() throws Exception {
        serve(new File("stubs/cdn"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup alone runs no delayed tasks, so the bar still shows its checking text and the
        // retry button is hidden.
        assertEquals("正在检测更新...", ((TextView) activity.findViewById(R.id.updlable)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.upd_btn).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.imageViewBar)).getDrawable() instanceof ClipDrawable);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash sits on top as the content view's second child.
        ImageView splash = (ImageView) content.getChildAt(1);
        assertTrue(splash.getDrawable().getIntrinsicWidth() > 0);
        String log = ShadowLog.getLogsForTag("KKKGameSdk").toString();
        assertTrue(log, log.contains("attachBaseContext com.xz1291.lfybmk") && log.contains("initApplication com.xz1291.lfybmk"));
        // game_init_before is logged before init is called.
        assertTrue(log, log.indexOf("onEvent game_init_before") < log.indexOf("init {landScape=false"));
        // Nothing is fetched while the splash is up.
        assertTrue(server.requests.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // After 1800 ms the splash is detached and the downloads start.
        assertEquals(null, splash.getParent());
        assertTrue(Launch.until(() -> !server.requests.isEmpty()));
    }

    @Test
    public void patchPassDownloadsWhatIsNewAndASecondLaunchNothing() throws Exception {
        serve(new File("stubs/cdn"));
        MainActivity activity = launchGame();
        // A first launch fetches manifest.json and version.json, then only the files those list as
        // new or changed.
        assertEquals(Arrays.asList("/manifest.json", "/resource/version.json", "/js/extra.min.js",
                "/resource/default.res.json"), gets(0));
        // Each fetched file is stored byte for byte under its patched path.
        for (String name : new String[] {"js/extra.min.js", "resource/default.res.json", "manifest.json", "resource/version.json"}) {
            assertEquals(new String(Files.readAllBytes(new File("stubs/cdn/" + name).toPath())),
                    new String(Files.readAllBytes(patched(name).toPath())));
        }
        assertEquals(10000, ((ClipDrawable) Launch.field(activity, "clipDrawable")).getLevel());

        int before = server.requests.size();
        launchGame();
        // A second launch finds every file current and fetches only the two lists.
        assertEquals(Arrays.asList("/manifest.json", "/resource/version.json"), gets(before));
    }

    @Test
    public void threeFailuresShowTheRetryButtonWhichResumes() throws Exception {
        File cdn = folder.newFolder();
        // js/b.js is listed but never written, so the server cannot serve it.
        write(cdn, "manifest.json", "{\"initial\": [\"js/egret.min.js\"], \"game\": [\"js/a.js\", \"js/b.js\", \"js/c.js\"]}");
        write(cdn, "resource/version.json", "{\"default.res.json\": 1}");
        write(cdn, "js/a.js", "a");
        write(cdn, "js/c.js", "c");
        serve(cdn);
        final MainActivity activity = Launch.start();
        final View retry = activity.findViewById(R.id.upd_btn);
        assertTrue(Launch.until(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals("更新失败，请重试...", ((TextView) activity.findViewById(R.id.updlable)).getText().toString());
        // The launcher tries the missing file three times before showing the retry button.
        assertEquals(3, Collections.frequency(gets(0), "/js/b.js"));
        // One of three files is in: a third of the bar.
        assertEquals(3300, ((ImageView) activity.findViewById(R.id.imageViewBar)).getDrawable().getLevel());

        // Serving b.js now lets the retried pass complete.
        write(cdn, "js/b.js", "b");
        retry.performClick();
        // The button hides as soon as it is clicked, before the new pass runs.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertTrue(Launch.until(() -> Launch.runtime(activity).url != null));
        assertEquals("b", new String(Files.readAllBytes(patched("js/b.js").toPath())));
    }

    @Test
    public void gameStartsWithTheIndexPageUnderTheLoadingOverlay() throws Exception {
        serve(new File("stubs/cdn"));
        MainActivity activity = launchGame();
        EgretNativeAndroid runtime = Launch.runtime(activity);
        // The page URL carries a random v between 0 and 1 and cid=10001.
        assertTrue(runtime.url, runtime.url.matches(server.url() + "android3k_lianyun\\.html\\?v=0\\.\\d+&cid=10001"));
        // The runtime reads downloaded files from the cache's upd folder.
        assertEquals(activity.getCacheDir() + "/upd/", runtime.config.preloadPath);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The runtime's root is the content view's first child, under where the splash was.
        assertEquals(runtime.getRootFrameLayout(), content.getChildAt(0));
        ViewGroup root = runtime.getRootFrameLayout();
        assertTrue(((ImageView) root.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
        assertEquals(activity.getString(R.string.load_tips), ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void versionAndManifestQueueOnlyNewAndChangedPathsInsideThePreloadFolder() throws Exception {
        File cdn = folder.newFolder();
        // The ../ entries in both lists point outside the preload folder.
        write(cdn, "manifest.json", "{\"initial\": [\"js/egret.min.js\", \"../../../out.js\"], \"game\": [\"js/main.min.js\", \"js/new.js\"]}");
        write(cdn, "resource/version.json", "{\"default.res.json\": 2, \"assets/bg.png\": 1, \"assets/config.json\": 9,"
                + " \"new.png\": 1, \"../../../../../out.png\": 1}");
        for (String name : new String[] {"js/new.js", "resource/default.res.json", "resource/new.png"}) {
            write(cdn, name, name);
        }
        serve(cdn);
        launchGame();
        // gets(2) skips the two list fetches.
        List<String> gets = gets(2);
        Collections.sort(gets);
        // Only js/new.js, resource/default.res.json and resource/new.png are requested; the ../
        // entries and the other listed paths are not.
        assertEquals(Arrays.asList("/js/new.js", "/resource/default.res.json", "/resource/new.png"), gets);
    }
}
