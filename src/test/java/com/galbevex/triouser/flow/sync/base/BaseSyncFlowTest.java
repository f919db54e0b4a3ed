/*
 * Runs a BaseSyncFlow subclass on its own thread and records, in order, each response hook it
 * calls and each notice it sends to its callback. Each request method returns either null or a
 * subtask that waits 50 ms and then sends start, a Bundle result named after its step, and stop.
 * The expected list fixes the order the flow keeps: its own start, then the add, update and data
 * hooks with their subtask results, then its own response and stop. Preprocess and delete return
 * null requests, and their hooks never appear. None of the subtasks' own notices reach the outer
 * callback.
 */
package com.galbevex.triouser.flow.sync.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcelable;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BaseSyncFlowTest {

    /** A subtask that answers its step's name after a short while, as a server round trip does. */
    private static IGalbevexFlow subtask(final String step) {
        return new IGalbevexFlow() {
            // run uses this without a null check, so the flow must give the subtask its callback
            // before the runnable starts.
            INotifyPlusCallback<Object> callback;

            @Override
            public void setCallback(INotifyPlusCallback<Object> callbackPlus) {
                callback = callbackPlus;
            }

            @Override
            public GalbevexTaskRunnable getTaskRunnable() {
                return new GalbevexTaskRunnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, run returns without any notice, so the
                            // flow receives no result for this step.
                            return;
                        }
                        // Each subtask sends three notices: start, then the result Bundle under
                        // msg.type.response.data, then stop.
                        callback.onNotify(step, "msg.type.start", "");
                        Bundle result = new Bundle();
                        result.putString("step", step);
                        callback.onNotify(step, "msg.type.response.data", result);
                        callback.onNotify(step, "msg.type.stop", "");
                    }
                };
            }

            @Override
            public void stop() {
            }
        };
    }

    @Test
    public void runsEachGivenStepThroughItsSubtaskAndHandsItThatSubtasksResult() throws Exception {
        // Entries come from the runner thread and the executor thread and are read on the test
        // thread, so the list must be safe for concurrent use.
        final List<String> seen = new CopyOnWriteArrayList<>();
        // With a single-thread executor, at most one subtask runs at a time.
        GalbevexTaskService service = new GalbevexTaskService(Executors.newSingleThreadExecutor());
        // A caller's sync of one record: no preprocess and no delete step.
        BaseSyncFlow<String> flow = new BaseSyncFlow<String>(service, "record") {
            boolean step(String name, Parcelable result) {
                // Records the hook name with the step inside its result. "add:add" means the add
                // hook got the Bundle from subtask("add"), and a missing result is recorded as
                // null.
                seen.add(name + ":" + (result == null ? null : ((Bundle) result).getString("step")));
                return true;
            }

            @Override protected String getWho() { return "sync.record"; }
            @Override protected IGalbevexFlow requestPreprocess(String data) { return null; }
            @Override protected boolean responsePreprocess(String data, Parcelable result) { return step("preprocess", result); }
            @Override protected IGalbevexFlow requestAdd(String data) { return subtask("add"); }
            @Override protected boolean responseAdd(String data, Parcelable result) { return step("add", result); }
            @Override protected IGalbevexFlow requestUpdate(String data) { return subtask("update"); }
            @Override protected boolean responseUpdate(String data, Parcelable result) { return step("update", result); }
            @Override protected IGalbevexFlow requestDelete(String data) { return null; }
            @Override protected boolean responseDelete(String data, Parcelable result) { return step("delete", result); }
            @Override protected IGalbevexFlow requestData(String data) { return subtask("data"); }
            @Override protected boolean responseData(String data, Parcelable result) { return step("data", result); }
        };
        flow.setCallback(new INotifyPlusCallback<Object>() {
            @Override
            public void onNotify(String who, String what, Object val) {
                // Only who and what are recorded, so the value sent with the flow's response is
                // not checked.
                seen.add(who + " " + what);
            }
        });
        Thread run = new Thread(flow.getTaskRunnable());
        run.start();
        // join waits at most 5 s. A flow that has not finished by then leaves the list short, and
        // the comparison fails.
        run.join(5000);
        assertEquals(Arrays.asList("sync.record msg.type.start", "add:add", "update:update", "data:data",
                "sync.record msg.type.response.data", "sync.record msg.type.stop"), seen);
    }
}
