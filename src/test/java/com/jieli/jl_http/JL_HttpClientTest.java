/*
 * Drives JL_HttpClient against OtaFileCloud, a local server started once for the class. An OTA
 * check for an auth key and project returns the newest published firmware's metadata, and
 * downloadFile fetches that firmware to a path while reporting start, progress and stop. Both
 * calls answer on the main looper, so each test hands an Events recorder to the client and then
 * pumps the looper through Events.await before asserting. Constant.setBaseUrl points every client
 * at the server, and HttpUtil.parseJsonData is checked directly for how response text becomes a
 * JL_Response.
 */
package com.jieli.jl_http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jieli.jl_http.bean.JL_Response;
import com.jieli.jl_http.bean.OtaMessage;
import com.jieli.jl_http.interfaces.IActionListener;
import com.jieli.jl_http.interfaces.IDownloadListener;
import com.jieli.jl_http.util.Constant;
import com.jieli.jl_http.util.HttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import cloud.standin.OtaFileCloud;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JL_HttpClientTest {
    /**
     * 100,000 bytes whose values follow i*31, so a misplaced or truncated chunk changes the
     * content; the download test compares it byte for byte and by MD5.
     */
    private static final byte[] FIRMWARE = new byte[100_000];

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < FIRMWARE.length; i++) FIRMWARE[i] = (byte) (i * 31);
        OtaFileCloud.start();
        // Two versions are published under the same key and project, and the check must pick
        // 1.0.2, the later one, not the first published.
        OtaFileCloud.publish("key-7", "proj-7", Constant.PLATFORM_FIRMWARE, "1.0.1", new byte[]{1, 2, 3});
        OtaFileCloud.publish("key-7", "proj-7", Constant.PLATFORM_FIRMWARE, "1.0.2", FIRMWARE);
        // the stand-in serves plain http on the constant's host
        Constant.setBaseUrl(Constant.BASE_URL.replace("https:", "http:"));
    }

    /** Records the listener calls ("success", "error code msg", "start", "stop"), delivered on the main looper. */
    private static class Events implements IActionListener<OtaMessage>, IDownloadListener {
        /**
         * Listener calls as strings in arrival order; progress is only counted, so the list stays
         * comparable as a whole.
         */
        final List<String> events = new ArrayList<>();
        OtaMessage message;
        int progressCalls;
        float lastProgress;

        @Override
        public void onSuccess(OtaMessage data) {
            message = data;
            events.add("success");
        }

        @Override
        public void onStart(String url) {
            events.add("start");
        }

        @Override
        public void onProgress(float progress) {
            progressCalls++;
            lastProgress = progress;
        }

        @Override
        public void onStop(String localPath) {
            events.add("stop " + localPath);
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }

        /** Runs the main looper until an outcome arrives. */
        Events await() throws InterruptedException {
            // At most 1000 rounds of idling and a 10 ms sleep, about ten seconds, give the
            // client's background work time to post its outcome.
            for (int i = 0; i < 1000 && !done(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One final idle delivers anything posted after the loop's last pass, including when
            // the loop ran out of rounds.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }

        private boolean done() {
            // Only "start" is not an outcome; any success, stop or error ends the wait.
            for (String event : events) {
                if (!event.equals("start")) return true;
            }
            return false;
        }
    }

    private static Events check(String authKey, String projCode) throws InterruptedException {
        Events events = new Events();
        new JL_HttpClient().requestOTAFile(authKey, projCode, Constant.PLATFORM_FIRMWARE, events);
        return events.await();
    }

    @Test
    public void checksTheNewestFirmwareAndDownloadsIt() throws Exception {
        Events check = check("key-7", "proj-7");
        assertEquals("[success]", check.events.toString());
        OtaMessage ota = check.message;
        assertEquals("1.0.2", ota.getVersion());
        assertEquals(Constant.PLATFORM_FIRMWARE, ota.getType());

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ota/update.ufw");
        Events download = new Events();
        new JL_HttpClient().downloadFile(ota.getUrl(), target.getPath(), download);
        download.await();
        assertEquals("[start, stop " + target.getPath() + "]", download.events.toString());
        assertTrue(download.progressCalls > 0);
        // Progress is reported as a percentage that ends at 100.
        assertEquals(100f, download.lastProgress, 0.001f);
        byte[] got = Files.readAllBytes(target.toPath());
        assertArrayEquals(FIRMWARE, got);
        // The check's hash is the MD5 of the file as lowercase hex padded to 32 digits, so it can
        // verify the downloaded bytes.
        assertEquals(ota.getHash(), String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(got))));
    }

    @Test
    public void aCheckFailsOnAWrongKeyAnUnknownProjectOrAMissingParameter() throws Exception {
        // Each failure arrives as onError with the server's code and message and no success: a
        // wrong key gives 1006, an unknown project 1004, an empty key 1001.
        assertEquals("[error 1006 license is not match.]", check("key-8", "proj-7").events.toString());
        assertEquals("[error 1004 no firmware file for proj-8]", check("key-7", "proj-8").events.toString());
        assertEquals("[error 1001 Parameter error]", check("", "proj-7").events.toString());
    }

    @Test
    public void aFailedDownloadReportsAndLeavesNoFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.ufw");
        Events missing = new Events();
        new JL_HttpClient().downloadFile(Constant.BASE_URL + "license/v1/file/nothing", target.getPath(), missing);
        // A 404 is reported after onStart with code 1003 and the status in the message, and no
        // file is created at the target.
        assertEquals("[start, error 1003 Network recovery exception, 404]", missing.await().events.toString());
        assertFalse(target.exists());

        // a directory where the file should go
        File directory = RuntimeEnvironment.getApplication().getCacheDir();
        Events unwritable = new Events();
        // An existing directory as the target fails with 1008 after start, and the directory is
        // left in place.
        new JL_HttpClient().downloadFile(check("key-7", "proj-7").message.getUrl(), directory.getPath(), unwritable);
        assertEquals("[start, error 1008 file not found.]", unwritable.await().events.toString());
        assertTrue(directory.isDirectory());
    }

    @Test
    public void responsesAreTypedByTheirFirstTypeFieldAndPlainTextIsWrapped() {
        JL_Response ota = HttpUtil.parseJsonData("{\"code\":200,\"msg\":\"OK\",\"type\":16,\"data\":{\"version\":\"2\",\"type\":\"firmware\"}}", OtaMessage.class);
        assertEquals("2", ((OtaMessage) ota.getData()).getVersion());
        // the type must be followed by another field
        assertNull(HttpUtil.parseJsonData("{\"code\":200,\"msg\":\"OK\",\"data\":null,\"type\":16}", OtaMessage.class));
        // Text that is not JSON is wrapped as a response with code 200 and the text as its data,
        // while empty text gives null.
        JL_Response text = HttpUtil.parseJsonData("plain", OtaMessage.class);
        assertEquals(200, text.getCode());
        assertEquals("plain", text.getData());
        assertNull(HttpUtil.parseJsonData("", OtaMessage.class));
    }
}
