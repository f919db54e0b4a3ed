/*
 * Runs a fixed sequence of sync stages (preprocess, add, update, delete, then data) as a state
 * machine inside the runnable from getTaskRunnable. For each stage a subclass either returns a
 * sub-flow, which is run on the shared task service with a fresh WorkFlowCallback, or null to skip
 * ahead to the next stage; the loop then polls mTransDone until that sub-flow reports stop and
 * hands its last response to the matching responseX method. A false result jumps to completion,
 * skipping all later stages. setCallback must be called before the runnable runs, and stop() may
 * be called from another thread to end the loop at its next pass.
 */
package com.galbevex.triouser.flow.sync.base;

import android.os.Parcelable;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;

/**
 * 用來提供外部繼承之泛型類別 SyncFlow
 *
 * @param <DATA> 須提供之資料型別
 */
public abstract class BaseSyncFlow<DATA> implements IGalbevexFlow {

    private static final String TAG = BaseSyncFlow.class.getSimpleName();

    // 各種需求旗標
    private static final String ACTION_PREPARE = "action.PREPARE";
    /**
     * These strings are only compared inside run; they name loop states and are never sent as
     * messages.
     */
    private static final String ACTION_REQUEST_PREPROCESS = "action.request.preprocess";
    private static final String ACTION_RESPONSE_PREPROCESS = "action.response.preprocess";
    private static final String ACTION_REQUEST_ADD = "action.request.add";
    private static final String ACTION_RESPONSE_ADD = "action.response.add";
    private static final String ACTION_REQUEST_UPDATE = "action.request.update";
    private static final String ACTION_RESPONSE_UPDATE = "action.response.update";
    private static final String ACTION_REQUEST_DELETE = "action.request.delete";
    private static final String ACTION_RESPONSE_DELETE = "action.response.delete";
    private static final String ACTION_REQUEST_DATA = "action.request.data";
    private static final String ACTION_RESPONSE_DATA = "action.response.data";
    private static final String ACTION_COMPLETE = "action.complete";
    private static final String ACTION_ERROR = "action.error";

    /**
     * The owner's callback; it receives start, notification, error, response.data and stop
     * messages tagged with getWho(), and run uses it without a null check, so it must be set
     * before the runnable starts.
     */
    private INotifyPlusCallback<Object> mCallback;

    // Flow 工作站內部變數
    private GalbevexTaskService mTaskService;
    /**
     * Current state of the loop; only the runnable's thread reads or writes it.
     */
    private String mAction;
    /**
     * Written by stop() from any thread and read at the top of every loop pass.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * True once the current sub-flow has sent msg.type.stop; each WorkFlowCallback constructor
     * resets it to false, so a response stage never sees the previous sub-flow's completion.
     */
    private GalbevexThreadSafeContainer<Boolean> mTransDone;
    private DATA mData;
    /**
     * Last Parcelable a sub-flow sent as msg.type.response.data; it is not cleared between stages,
     * so a sub-flow that sends none leaves the previous stage's value for its responseX call.
     */
    private Parcelable mResponse;

    public BaseSyncFlow(GalbevexTaskService taskService, DATA data) {
        mData = data;
        mTaskService = taskService;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        GalbevexTaskRunnable runnable = new GalbevexTaskRunnable() {
            @Override
            public void run() {

                // 開始工作流程
                mAction = ACTION_PREPARE;
                // Cleared on each run, so a stop() made before the runnable starts is ignored and
                // the flow can be run again after being stopped.
                mStop.write(false);
                // The loop never sleeps: while in a response stage it re-reads mTransDone on every
                // pass until the sub-flow stops.
                while (true) {
                    // 檢查是否終止
                    if (mStop.read()) {
                        // Replaces whatever stage is current, including one waiting on a sub-flow;
                        // that sub-flow is not stopped here and keeps running on the task service.
                        mAction = ACTION_COMPLETE;
                    }

                    // 執行各動作內容
                    switch (mAction) {
                        case ACTION_PREPARE: {
                            // Start notify
                            mCallback.onNotify(getWho(), "msg.type.start", "");
                            Log.d(TAG, "Start flow.");

                            mAction = ACTION_REQUEST_PREPROCESS;
                        }
                        break;
                        case ACTION_REQUEST_PREPROCESS: {
                            // Every request stage follows this pattern. setCallback comes before
                            // execute so that mTransDone is reset to false before the sub-flow can
                            // report stop; a null task skips straight to the next request stage.
                            IGalbevexFlow task = requestPreprocess(mData);
                            if (task != null) {
                                task.setCallback(new WorkFlowCallback());
                                mTaskService.execute(task.getTaskRunnable());
                                mAction = ACTION_RESPONSE_PREPROCESS;
                            } else {
                                mAction = ACTION_REQUEST_ADD;
                            }
                        }
                        break;
                        case ACTION_RESPONSE_PREPROCESS: {
                            // Stays in this stage until the sub-flow reports stop. The same mData
                            // object is passed to every request and response method, so changes a
                            // subclass makes to it carry into later stages.
                            if (mTransDone.read()) {
                                if (responsePreprocess(mData, mResponse)) {
                                    mAction = ACTION_REQUEST_ADD;
                                } else {
                                    mAction = ACTION_ERROR;
                                }
                            }
                        }
                        break;
                        case ACTION_REQUEST_ADD: {
                            IGalbevexFlow task = requestAdd(mData);
                            if (task != null) {
                                task.setCallback(new WorkFlowCallback());
                                mTaskService.execute(task.getTaskRunnable());
                                mAction = ACTION_RESPONSE_ADD;
                            } else {
                                mAction = ACTION_REQUEST_UPDATE;
                            }
                        }
                        break;
                        case ACTION_RESPONSE_ADD: {
                            if (mTransDone.read()) {
                                if (responseAdd(mData, mResponse)) {
                                    mAction = ACTION_REQUEST_UPDATE;
                                } else {
                                    mAction = ACTION_ERROR;
                                }
                            }
                        }
                        break;
                        case ACTION_REQUEST_UPDATE: {
                            IGalbevexFlow task = requestUpdate(mData);
                            if (task != null) {
                                task.setCallback(new WorkFlowCallback());
                                mTaskService.execute(task.getTaskRunnable());
                                mAction = ACTION_RESPONSE_UPDATE;
                            } else {
                                mAction = ACTION_REQUEST_DELETE;
                            }
                        }
                        break;
                        case ACTION_RESPONSE_UPDATE: {
                            if (mTransDone.read()) {
                                if (responseUpdate(mData, mResponse)) {
                                    mAction = ACTION_REQUEST_DELETE;
                                } else {
                                    mAction = ACTION_ERROR;
                                }
                            }
                        }
                        break;
                        case ACTION_REQUEST_DELETE: {
                            IGalbevexFlow task = requestDelete(mData);
                            if (task != null) {
                                task.setCallback(new WorkFlowCallback());
                                mTaskService.execute(task.getTaskRunnable());
                                mAction = ACTION_RESPONSE_DELETE;
                            } else {
                                mAction = ACTION_REQUEST_DATA;
                            }
                        }
                        break;
                        case ACTION_RESPONSE_DELETE: {
                            if (mTransDone.read()) {
                                if (responseDelete(mData, mResponse)) {
                                    mAction = ACTION_REQUEST_DATA;
                                } else {
                                    mAction = ACTION_ERROR;
                                }
                            }
                        }
                        break;
                        case ACTION_REQUEST_DATA: {
                            IGalbevexFlow task = requestData(mData);
                            if (task != null) {
                                task.setCallback(new WorkFlowCallback());
                                mTaskService.execute(task.getTaskRunnable());
                                mAction = ACTION_RESPONSE_DATA;
                            } else {
                                mAction = ACTION_COMPLETE;
                            }
                        }
                        break;
                        case ACTION_RESPONSE_DATA: {
                            if (mTransDone.read()) {
                                if (responseData(mData, mResponse)) {
                                    mAction = ACTION_COMPLETE;
                                } else {
                                    mAction = ACTION_ERROR;
                                }
                            }
                        }
                        break;
                        // No error message is sent here; the flow goes to completion, which still
                        // sends response.data and stop to the owner.
                        case ACTION_ERROR: {
                            mAction = ACTION_COMPLETE;
                        }
                        break;
                        case ACTION_COMPLETE: {
                            // Response by notify
                            mCallback.onNotify(getWho(), "msg.type.response.data", "");

                            // End notify
                            mCallback.onNotify(getWho(), "msg.type.stop", "");
                            Log.d(TAG, "Stop flow.");
                        }
                        // Returning ends the runnable; this is the only exit from the loop.
                        return;
                    }
                }
            }
        };

        return runnable;
    }

    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        mCallback = callback;
    }

    @Override
    public void stop() {
        // Only raises the flag; the loop notices it at its next pass, and completion then replaces
        // any other stage.
        mStop.write(true);
    }

    /**
     * 取得本類別的 who 值，本值會被當作本類別所回傳的訊息識別。
     *
     * @return who 值
     */
    protected abstract String getWho();

    /**
     * 請求對資料進行前處理 request。
     *
     * @param data 同步資料
     * @return IGalbevexFlow，回傳 null 則略過此步驟
     */
    protected abstract IGalbevexFlow requestPreprocess(DATA data);

    protected abstract boolean responsePreprocess(DATA data, Parcelable result);

    /**
     * 請求對資料進行新增 request。
     *
     * @param data 同步資料
     * @return IGalbevexFlow，回傳 null 則略過此步驟
     */
    protected abstract IGalbevexFlow requestAdd(DATA data);

    protected abstract boolean responseAdd(DATA data, Parcelable result);

    /**
     * 請求對資料進行更新 request。
     *
     * @param data 同步資料
     * @return IGalbevexFlow，回傳 null 則略過此步驟
     */
    protected abstract IGalbevexFlow requestUpdate(DATA data);

    protected abstract boolean responseUpdate(DATA data, Parcelable result);

    /**
     * 請求對資料進行刪除 request。
     *
     * @param data 同步資料
     * @return IGalbevexFlow，回傳 null 則略過此步驟
     */
    protected abstract IGalbevexFlow requestDelete(DATA data);

    protected abstract boolean responseDelete(DATA data, Parcelable result);

    /**
     * 請求資料。
     *
     * @param data 同步資料
     * @return IGalbevexFlow，回傳 null 則略過此步驟
     */
    protected abstract IGalbevexFlow requestData(DATA data);

    protected abstract boolean responseData(DATA data, Parcelable result);

    /**
     * Bridges a sub-flow's messages into this flow's state: start and stop drive mTransDone,
     * response.data fills mResponse, notification and error are re-sent to the owner, and progress
     * is only logged. Any other message type is ignored.
     */
    private class WorkFlowCallback implements INotifyPlusCallback<Object> {

        // Built for each new subtask, so its response step waits for that subtask's stop and not
        // the previous one's.
        WorkFlowCallback() {
            mTransDone.write(false);
        }

        @Override
        public void onNotify(String who, String what, Object val) {
            switch (what) {
                case "msg.type.start": {
                    if (val instanceof String) {
                        mTransDone.write(false);
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
                case "msg.type.stop": {
                    // A stop whose value is not a String is only logged, so mTransDone stays false
                    // and the waiting response stage does not advance.
                    if (val instanceof String) {
                        mTransDone.write(true);
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
                case "msg.type.response.data": {
                    if (val instanceof Parcelable) {
                        mResponse = (Parcelable) val;
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
                case "msg.type.notification": {
                    if (val instanceof String) {
                        // Re-tagged with getWho() so the owner sees it as coming from this flow,
                        // not from the sub-flow.
                        mCallback.onNotify(getWho(), "msg.type.notification", val);
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
                case "msg.type.error": {
                    if (val instanceof String) {
                        mCallback.onNotify(getWho(), "msg.type.error", val);
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
                case "msg.type.progress": {
                    if (val instanceof Long) {
                        // %d is valid because val was just checked to be a Long.
                        Log.d(TAG, String.format("Progress: %d", val));
                    } else {
                        Log.d(TAG, String.format("Value type error: %s", what));
                    }
                }
                break;
            }
        }
    }
}
