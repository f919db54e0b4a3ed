package com.obvora.galbevex.painkaremodule.view.file;

import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexView;
import com.obvora.galbevex.common.callback.IGalbevexNotifyCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.file.GalbevexFileOperationHelper;
import com.obvora.galbevex.common.task.GalbevexTaskService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Wraps the file helper and turns its progress reports into a single finished notification to the
 * result callback.
 */
public class FileProcessView implements IGalbevexView {
    public static final String TAG = FileProcessView.class.getSimpleName();

    public static final String FILE_PROC_READ_FINISHED = "file.proc.READ.FINISHED";
    public static final String FILE_PROC_WRITE_FINISHED = "file.proc.WRITE.FINISHED";

    /**
     * The notify callback when the reading or writing of the file is finished, which will return
     * all the read content or nothing
     */
    private IGalbevexNotifyCallback<List<byte[]>> mResultNotifyCallback;
    /**
     * The helper for file reading and writing
     */
    private GalbevexFileOperationHelper mFoHelper;

    /**
     * @param callback The callback when read or write task finished
     */
    public FileProcessView(IGalbevexNotifyCallback<List<byte[]>> callback, GalbevexTaskService service) {
        mFoHelper = new GalbevexFileOperationHelper(new FileOpProgressNotifyCallback(), service);
        mResultNotifyCallback = callback;
    }

    /**
     * An IOException is only printed and is not passed to the caller or the result callback.
     */
    public void read(String resName, InputStream is) {
        try {
            mFoHelper.onRead(resName, is);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void read(File resource) {
        try {
            mFoHelper.onRead(resource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write to a file without appending
     *
     * @param dst  the destination file
     * @param data the byte array data
     */
    public void write(File dst, byte[] data) {
        try {
            mFoHelper.onWrite(dst, data, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first chunk overwrites dst and the rest are appended in list order. An empty list leaves
     * dst untouched. A chunk that fails is printed, and the loop goes on with the next one.
     */
    public void write(File dst, List<byte[]> data) {
        if (data.isEmpty()) {
            Log.d(TAG, "Nothing to write.");
        } else {
            GalbevexThreadSafeQueue<byte[]> queue = new GalbevexThreadSafeQueue<>(data.size());
            queue.addAll(data);

            byte[] writeData = queue.poll();
            try {
                mFoHelper.onWrite(dst, writeData, false);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // if the queue has data to write in, the order in the queue is written to the target
            // file in order
            while (!queue.isEmpty()) {
                writeData = queue.poll();

                try {
                    mFoHelper.onAppend(dst, writeData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback for progress of file reading or writing
     */
    private class FileOpProgressNotifyCallback implements IGalbevexNotifyCallback<Double> {
        @Override
        public void onNotify(String what, Double progress) {
            switch (what) {
                case "file.op.READ":
                    // Only progress of exactly 1 counts as finished. Comparing with 1d unboxes the
                    // Double, so a null progress would throw NullPointerException.
                    if (progress == 1d) {
                        // read finished
                        List<byte[]> readData = mFoHelper.transferReadData().export();
                        mResultNotifyCallback.onNotify(FILE_PROC_READ_FINISHED, readData);
                    }
                    break;
                case "file.op.WRITE":
                    if (progress == 1d) {
                        // A finished write carries no payload, hence null. The helper's writer is
                        // stopped only after the result callback returns.
                        mResultNotifyCallback.onNotify(FILE_PROC_WRITE_FINISHED, null);
                        mFoHelper.stopWrite();
                    }
                    break;
                default:
                    Log.d(TAG, String.format("Unknown file operation: %s.", what));
            }
        }
    }
}
