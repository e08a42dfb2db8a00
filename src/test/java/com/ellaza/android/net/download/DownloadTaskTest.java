/*
 * Runs DownloadTask against a loopback HTTP server that serves 10000 seeded random bytes at
 * /data.bin and records every Range header. download registers a listener on the DownloadManager
 * singleton, runs the task on the test thread, waits on a latch for an end status or a
 * size-exceeded call, removes the listener and returns the stored state. leaveUnfinished writes
 * the first bytes to the file and saves a matching record in DownloadDbHelper, so a later download
 * finds partial work. The tests cover a full download, resuming, a lost part file and a server
 * that ignores ranges.
 */
package com.ellaza.android.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.net.util.DownloadDbHelper;
import com.ellaza.android.net.download.bean.DownloadFileInfo;
import com.ellaza.android.net.download.bean.DownloadTaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloads from a local server that serves byte ranges unless told not to. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final byte[] content = new byte[10000];
    /**
     * Each request's Range header, null when none was sent, in arrival order.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Volatile because the server's handler thread reads it.
     */
    private volatile boolean rangeSupported = true;
    private HttpServer server;
    private Context context;
    private DownloadDbHelper db;
    private File file;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(content);
        // Port 0 lets the system pick a free port; download reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Deleting every non-digit turns "bytes=4000-" into 4000; with no header, or with
            // ranges off, the body starts at 0.
            int start = rangeSupported && range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (rangeSupported) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
            }
            // The body length is what remains after the start, so 6000 bytes for start 4000; 206
            // goes with a range answer and 200 with a whole file.
            exchange.sendResponseHeaders(rangeSupported ? 206 : 200, content.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, start, content.length - start);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        db = new DownloadDbHelper(context);
        file = new File(context.getFilesDir(), "data.bin");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadFileInfo download(String id) throws Exception {
        DownloadTaskInfo info = new DownloadTaskInfo(id, "map-" + id,
                "http://localhost:" + server.getAddress().getPort() + "/data.bin", file);
        CountDownLatch done = new CountDownLatch(1);
        DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
            @Override
            public void onChange(String name, DownloadFileInfo state) {
                // Only this task's events count; a status of 46 or higher ends the wait.
                if (name.equals(info.getName()) && state.getStatus() >= 46) {
                    done.countDown();
                }
            }

            @Override
            public void onStart(String name, DownloadFileInfo state) {
            }

            @Override
            public void onSizeExceeded(String name, DownloadFileInfo state) {
                // This call also ends the wait, so the test cannot hang here.
                done.countDown();
            }
        };
        DownloadManager.getInstance().addListener(listener);
        try {
            new DownloadTask(context, info, db).run();
            // Fails when no end status arrives within 20 seconds.
            assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        } finally {
            // Removed even on failure, so the singleton does not keep the listener for later
            // tests.
            DownloadManager.getInstance().removeListener(listener);
        }
        return DownloadManager.getInstance().getState(info.getName());
    }

    private void leaveUnfinished(String id, int downloaded) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The part file holds exactly the bytes the record claims were downloaded.
            out.write(content, 0, downloaded);
        }
        DownloadFileInfo saved = new DownloadFileInfo();
        saved.setId(id);
        saved.setUrl("http://localhost:" + server.getAddress().getPort() + "/data.bin");
        saved.setPath(file.getPath());
        saved.setFileLength(content.length);
        saved.setDownloadedLength(downloaded);
        // The saved record carries status 45 and counts the first bytes as already downloaded.
        saved.setStatus(45);
        db.saveFileInfo(saved);
    }

    @Test
    public void downloadsWholeFileAndForgetsIt() throws Exception {
        DownloadFileInfo state = download("a");
        assertEquals(46, state.getStatus());
        assertEquals(content.length, state.getDownloadedLength());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // After a full download the database no longer holds a record for the id.
        assertNull(db.queryFileInfo("a"));
    }

    @Test
    public void resumesWhereItStopped() throws Exception {
        leaveUnfinished("b", 4000);
        assertEquals(46, download("b").getStatus());
        // The first request asks for the bytes after the 4000 already on disk.
        assertEquals("bytes=4000-", ranges.get(0));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void startsOverWhenPartFileIsGone() throws Exception {
        leaveUnfinished("d", 4000);
        // The record still claims 4000 bytes, but the file it points to is gone.
        file.delete();
        assertEquals(46, download("d").getStatus());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void startsOverWhenServerCannotResume() throws Exception {
        // With ranges off the server always answers 200 with the whole body from byte 0.
        rangeSupported = false;
        leaveUnfinished("c", 4000);
        assertEquals(46, download("c").getStatus());
        // The file must equal the content exactly, so a full body was not appended after the old
        // 4000 bytes.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
