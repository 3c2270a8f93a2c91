/*
 * Tests the FTP screen against an FTP host started before each test: one test logs in and uploads
 * a photo, the other muxes a video and an audio file into an .mkv. The screen reads fixed paths
 * under /storage/emulated/0/acmelock/, so the tests write those files on this machine's real disk.
 * tearDown deletes them again afterwards.
 */
package com.orange.lock;

import com.orange.lock.host.FtpHost;
import com.orange.lock.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The FTP test screen: connect, upload the photo it names, and mux a recording with the native
 * library. The files it names are put where it looks for them, on this machine's disk.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpDownLoadTest {
    /**
     * The trailing slash lets relative paths be appended directly.
     */
    private static final String DEVICE = "/storage/emulated/0/acmelock/";
    private boolean madeStorage;
    FtpDownLoadActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        FtpHost.start();
        // Recorded before anything is written, so tearDown knows whether it may remove /storage as
        // a whole or only the app's folder beneath it.
        madeStorage = !new File("/storage").exists();
        screen = Robolectric.buildActivity(FtpDownLoadActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        File top = new File(madeStorage ? "/storage" : DEVICE);
        if (top.exists()) {
            // Reverse path order puts each child before its parent, so every directory is already
            // empty when it is deleted.
            Files.walk(top.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * Accepts a parent directory that already exists, and returns the bytes so the test can
     * compare them with the uploaded file.
     */
    private static byte[] put(String path, String content) throws Exception {
        File file = new File(DEVICE + path);
        assertTrue("can't write " + file, file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.write(file.toPath(), content.getBytes());
        return content.getBytes();
    }

    @Test
    public void connectsAndUploadsThePhoto() throws Exception {
        // The login count is read first, so the wait below sees exactly one new login from the
        // click.
        int logins = FtpHost.logins();
        MainScreen.click(screen.findViewById(R.id.download));
        Wait.until("logged in", () -> FtpHost.logins() == logins + 1);
        byte[] photo = put("pictures/IMG_20160524_175642.jpg", "a photo");
        MainScreen.click(screen.findViewById(R.id.upload));
        // The screen uploads under the fixed name 2.jpg, whatever the local file is called.
        File uploaded = new File(FtpHost.root, "sdap0/storage/2.jpg");
        Wait.until("uploaded", () -> uploaded.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void muxesTheRecordingsVideoAndSound() throws Exception {
        put("catEyeVideos/AC35EEA60F2F/1534904886_video.h264", "video frames");
        put("catEyeAudios/AC35EEA60F2F/1534904886_audio.raw", "g711 sound");
        new File(DEVICE + "compoundVideos/AC35EEA60F2F").mkdirs();
        MainScreen.click(screen.findViewById(R.id.g711mux));
        // The check comes straight after the click, with no wait, so the mux must finish on the
        // click's own thread.
        assertTrue(new File(DEVICE + "compoundVideos/AC35EEA60F2F/1534904886.mkv").exists());
    }
}
