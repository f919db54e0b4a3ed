/*
 * Checks FileProcessView on a temporary file. write replaces the old content with the given chunks
 * joined in order, and is already done when it returns. read reports the bytes through the
 * callback under FILE_PROC_READ_FINISHED, and the test waits for that with a latch. The view's
 * task service runs on a single-thread executor.
 */
package com.obvora.galbevex.painkaremodule.view.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvora.galbevex.common.callback.IGalbevexNotifyCallback;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileProcessViewTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void chunksReplaceTheFileInOrderAndAreReadBackWhole() throws Exception {
        File file = mFolder.newFile("log.txt");
        Files.write(file.toPath(), "old content".getBytes());
        final CountDownLatch read = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand back the merged bytes, since a
        // captured local must be effectively final.
        final byte[][] readData = new byte[1][];
        FileProcessView view = new FileProcessView(new IGalbevexNotifyCallback<List<byte[]>>() {
            @Override
            public void onNotify(String what, List<byte[]> data) {
                if (FileProcessView.FILE_PROC_READ_FINISHED.equals(what)) {
                    readData[0] = GalbevexDataHandler.Byte.merge(data.toArray(new byte[0][]));
                    read.countDown();
                }
            }
        }, new GalbevexTaskService(Executors.newSingleThreadExecutor()));

        // 5 + 5 + 3000 gives 3010 bytes; appending to the 11-byte "old content" would give 3021,
        // so this length shows the file was replaced.
        view.write(file, Arrays.asList("1,30;".getBytes(), "2,30;".getBytes(), new byte[3000]));
        assertEquals(3010, file.length());

        view.read(file);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // Only the first ten bytes are text; the rest are the zero bytes of the 3000-byte chunk.
        assertEquals("1,30;2,30;", new String(readData[0], 0, 10));
        assertEquals(3010, readData[0].length);
    }
}
