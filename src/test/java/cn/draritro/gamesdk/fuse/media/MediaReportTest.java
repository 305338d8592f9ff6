/*
 * Checks the media-report parameters and requests against a loopback HTTP server running under
 * Robolectric. setUp clears MediaParamMap's static state by reflection and points all three report
 * URLs at the server, so every test starts from an uninitialised map and posts locally. Requests
 * run off the test thread, so posted polls the server's recorded requests for the body, and
 * answers arrive through callback into a bounded queue that the tests poll with a timeout.
 */
package cn.draritro.gamesdk.fuse.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.tools.UUIDUtils;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaReportTest {

    private Activity activity;
    private LoopbackServer server;
    /**
     * Holds up to four answers; add throws IllegalStateException if a fifth arrives before any is
     * taken.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);
    private final IRequestCallback callback = new IRequestCallback() {
        @Override
        public void onSuccess(String result) {
            answers.add(result);
        }

        @Override
        public void onFailure(String message, int code) {
            // A failure is queued as the code, a space and the message, so it can be told apart
            // from a JSON success body in the same queue.
            answers.add(code + " " + message);
        }
    };

    /**
     * MediaParamMap lives as long as the process, so each test begins before its init.
     */
    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"paramMap", "isDefaultInit"}) {
            Field field = MediaParamMap.class.getDeclaredField(name);
            field.setAccessible(true);
            // paramMap goes back to null and isDefaultInit to false, the values before any init.
            field.set(null, name.equals("paramMap") ? null : false);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server serves the stubs/cdn folder; the report URLs below are paths on it.
        server = new LoopbackServer(new File("stubs/cdn"));
        // server.url() ends with a slash, which is why posted matches request lines such as POST
        // /event followed by a space.
        MediaTrackUtils.BASIC_URL_EVENT_REPORT = server.url() + "event";
        MediaTrackUtils.BASIC_URL_REPORT_POLLING = server.url() + "polling";
        MediaTrackUtils.BASIC_URL_CLIENT_REPORT = server.url() + "client";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The body of the first POST to path, waiting up to 10 s for it.
     */
    private JSONObject posted(String path) throws Exception {
        // 200 rounds of 50 ms give the ten seconds.
        for (int i = 0; i < 200; i++) {
            // The server thread appends to requests while this loop reads it, so iteration holds
            // the list's lock.
            synchronized (server.requests) {
                for (String request : server.requests) {
                    // The space after the path keeps POST /event from also matching a longer path
                    // that starts with it.
                    if (request.startsWith("POST /" + path + " ")) {
                        // The JSON body is taken from the first brace in the recorded request,
                        // past the request line and headers.
                        return new JSONObject(request.substring(request.indexOf('{')));
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no POST to " + path + " in " + server.requests);
    }

    @Test
    public void initFillsTheDeviceAndGameParametersOnce() {
        // Before init an unknown key reads as an empty string rather than null, and containsKey is
        // false.
        assertEquals("", MediaParamMap.get("os"));
        assertFalse(MediaParamMap.containsKey("os"));
        // A value put before init must survive it, as from_id shows.
        MediaParamMap.put("from_id", "f1");
        MediaParamMap.init(activity);
        assertEquals("f1", MediaParamMap.get("from_id"));
        assertEquals("1291", MediaParamMap.get("game_id"));
        assertEquals("10001", MediaParamMap.get("package_id"));
        // channel_id is stored as an Integer, not a String, so the expected value is the int
        // 20001.
        assertEquals(20001, MediaParamMap.get("channel_id"));
        assertEquals(1, MediaParamMap.get("is_h5_sdk"));
        assertEquals("1.0.0", MediaParamMap.get("game_version"));
        assertEquals(UUIDUtils.getUUID(activity), MediaParamMap.get("device_uuid"));
        assertTrue(MediaParamMap.get("screen").toString().matches("\\d+x\\d+"));
        assertEquals("none", MediaParamMap.get("mac"));
        assertEquals("", MediaParamMap.get("absent"));

        // A second init does not overwrite a value changed since the first, so os stays 2.
        MediaParamMap.put("os", "2");
        MediaParamMap.init(activity);
        assertEquals("2", MediaParamMap.get("os"));
    }

    @Test
    public void encodeGivesNoneForEmptyAndUrlEncodesTheRest() {
        assertEquals("none", MediaParamMap.encode(""));
        assertEquals("none", MediaParamMap.encode(null));
        // Form encoding turns the space into + and the slash into %2F, giving Pixel+5%2F6.
        assertEquals("Pixel+5%2F6", MediaParamMap.encode("Pixel 5/6"));
    }

    @Test
    public void getCommonKeepsTheCallersIdsAndOverwritesTheRest() throws Exception {
        JSONObject params = new JSONObject("{\"imei\":\"i1\",\"utma\":\"u1\",\"device_uuid\":\"d1\",\"model\":\"mine\",\"own\":3}");
        // getCommon fills the caller's object in place and returns that same instance.
        assertSame(params, MediaReportRequest.getCommon(activity, params));
        // Caller-supplied imei, utma, device_uuid and unrelated keys such as own are kept, while
        // model is replaced by the encoded device model.
        assertEquals("i1 u1 d1 3", params.getString("imei") + " " + params.getString("utma") + " "
                + params.getString("device_uuid") + " " + params.getInt("own"));
        assertEquals(MediaParamMap.encode(Build.MODEL), params.getString("model"));
        assertEquals("com.xz1291.lfybmk", params.getString("package_name"));
        assertEquals("修真", params.getString("game_name"));

        // With null a new object is built, and device_uuid then comes from UUIDUtils.
        JSONObject fresh = MediaReportRequest.getCommon(activity, null);
        assertEquals(UUIDUtils.getUUID(activity), fresh.getString("device_uuid"));
        assertEquals("1", fresh.getString("os"));
    }

    @Test
    public void anApplicationContextFillsAllButTheScreenAndAnEmptyChannelIsNamedFromItsId() throws Exception {
        // With the application context instead of the activity, screen comes back empty while
        // package_name is still filled.
        JSONObject common = MediaReportRequest.getCommon(activity.getApplicationContext(), null);
        assertEquals("com.xz1291.lfybmk", common.getString("package_name"));
        assertEquals("", common.getString("screen"));
        assertEquals("", common.getString("channel"));

        // channel_id as the string 0 makes getCommon fill channel with a fixed name instead of
        // leaving it empty.
        MediaParamMap.put("channel_id", "" + 0);
        assertEquals("3k", MediaReportRequest.getCommon(activity, null).getString("channel"));
    }

    @Test
    public void eventReportPostsTheEventWithTheCommonParameters() throws Exception {
        MediaReportRequest.reqApiEventReport(activity, "media-a", "pay", "dev-1", new JSONObject("{\"money\":6}"), callback);
        JSONObject body = posted("event");
        // The nonce is exactly thirteen digits.
        assertTrue(body.getString("nonce").matches("\\d{13}"));
        assertEquals("media-a pay dev-1 6", body.getString("media_sdk") + " " + body.getString("event") + " "
                + body.getString("unique_device") + " " + body.getJSONObject("event_ext").getInt("money"));
        assertEquals(MediaParamMap.encode(Build.MODEL), body.getString("model"));
        assertEquals("1", body.getString("os"));
        assertEquals("com.xz1291.lfybmk", body.getString("package_name"));
        assertEquals("1291", body.getString("game_id"));
        assertEquals(20001, body.getInt("channel_id"));
        assertEquals(UUIDUtils.getUUID(activity), body.getString("device_uuid"));
        // The /event reply reaches callback.onSuccess and is read off the queue.
        assertEquals("{\"code\":0,\"received\":1}", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void activeEventBlanksTheDeviceIdsAndAMissingExtGoesAsEmpty() throws Exception {
        // Both ext and callback are null: the event must still post, and for an active event the
        // device ids go out blank.
        MediaReportRequest.reqApiEventReport(activity, "media-a", "active", "dev-1", null, null);
        JSONObject body = posted("event");
        assertEquals("", body.getString("imei") + body.getString("utma") + body.getString("device_uuid"));
        // A null ext is sent as an empty string, not as JSON null or an object.
        assertEquals("", body.getString("event_ext"));
        assertEquals("1", body.getString("os"));
    }

    @Test
    public void pollingPostsToItsUrl() throws Exception {
        MediaReportRequest.reqApiReportPolling(activity, "media-a", "dev-1", callback);
        JSONObject body = posted("polling");
        assertEquals("media-a dev-1", body.getString("media_sdk") + " " + body.getString("unique_device"));
        assertEquals("com.xz1291.lfybmk", body.getString("package_name"));
        assertTrue(answers.poll(10, TimeUnit.SECONDS).startsWith("{\"code\":0"));
    }

    @Test
    public void logPointNestsTheCommonParametersAndSendsTheExtrasAsText() throws Exception {
        MediaReportRequest.logPoint(activity, "media-a", "launch", "app-7", new JSONObject("{\"step\":1}"));
        JSONObject body = posted("client");
        assertEquals("media-a launch app-7", body.getString("media_sdk") + " " + body.getString("action_type") + " "
                + body.getString("app_id"));
        // action_ext_params is compared with get, so it must be the JSON text as a string, not a
        // nested object; the common parameters go nested under general_params instead.
        assertEquals("{\"step\":1}", body.get("action_ext_params"));
        assertEquals("com.xz1291.lfybmk", body.getJSONObject("general_params").getString("package_name"));
    }
}
