package com.obvora.galbevex.common.file;

import android.util.Log;

import com.obvora.galbevex.common.callback.IGalbevexNotifyCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads files in chunks on the task service and writes them on the caller's thread. Progress goes
 * to the callback as "file.op.READ" or "file.op.WRITE" with a Double from 0 to 1; exactly 1 means
 * the operation has finished.
 */
public class GalbevexFileOperationHelper {
    private static final String TAG = GalbevexFileOperationHelper.class.getSimpleName();
    private static final String FILE_OP_READ = "file.op.READ";
    private static final String FILE_OP_WRITE = "file.op.WRITE";
    private static final int CHUNK_SIZE = 1024;

    private IGalbevexNotifyCallback<Double> mProgressCallback;
    private GalbevexTaskService mTaskService;
    /**
     * Chunks read so far, in order, until taken by transferReadData.
     */
    private GalbevexThreadSafeQueue<byte[]> mReadBuffer;
    private GalbevexThreadSafeContainer<Boolean> mStopWrite;

    public GalbevexFileOperationHelper(IGalbevexNotifyCallback<Double> progressCallback, GalbevexTaskService taskService) {
        mProgressCallback = progressCallback;
        mTaskService = taskService;
        mReadBuffer = new GalbevexThreadSafeQueue<>(Integer.MAX_VALUE);
        mStopWrite = new GalbevexThreadSafeContainer<>(false);
    }

    /**
     * Reads the whole stream on the task service into the read buffer, then closes it.
     *
     * @param resName name of the resource, for the log
     */
    public void onRead(final String resName, final InputStream is) throws IOException {
        final int total = is.available();
        mTaskService.execute(new GalbevexTaskRunnable() {
            @Override
            public void run() {
                byte[] chunk = new byte[CHUNK_SIZE];
                long done = 0;
                try {
                    int n;
                    while ((n = is.read(chunk)) > 0) {
                        mReadBuffer.add(Arrays.copyOf(chunk, n));
                        done += n;
                        // Stays below 1 until the end of the stream, which alone reports 1.
                        if (done < total) {
                            mProgressCallback.onNotify(FILE_OP_READ, (double) done / total);
                        }
                    }
                    is.close();
                    mProgressCallback.onNotify(FILE_OP_READ, 1d);
                } catch (IOException e) {
                    Log.e(TAG, String.format("Read %s failed.", resName));
                    e.printStackTrace();
                }
            }
        });
    }

    public void onRead(File file) throws IOException {
        onRead(file.getName(), new FileInputStream(file));
    }

    /**
     * Writes data to the file, replacing or appending to its content, in chunks until done or
     * stopped by stopWrite.
     */
    public void onWrite(File file, byte[] data, boolean append) throws IOException {
        mStopWrite.write(false);
        FileOutputStream os = new FileOutputStream(file, append);
        try {
            int done = 0;
            while (done < data.length && !mStopWrite.read()) {
                byte[] chunk = GalbevexDataHandler.Byte.clone(data, done, CHUNK_SIZE);
                os.write(chunk);
                done += chunk.length;
                if (done < data.length) {
                    mProgressCallback.onNotify(FILE_OP_WRITE, (double) done / data.length);
                }
            }
        } finally {
            os.close();
        }
        mProgressCallback.onNotify(FILE_OP_WRITE, 1d);
    }

    public void onAppend(File file, byte[] data) throws IOException {
        onWrite(file, data, true);
    }

    /**
     * Hands every chunk read so far, in order, over in a new queue.
     */
    public GalbevexThreadSafeQueue<byte[]> transferReadData() {
        return mReadBuffer.transfer();
    }

    /**
     * Stops a write in progress after its current chunk.
     */
    public void stopWrite() {
        mStopWrite.write(true);
    }
}
