/*
 * Runs one TaskFlow at a time on a GalbevexTaskService and relays what the task reports as local
 * broadcasts. execTaskFlow attaches a TaskFlowCallback, marks the flow running and submits the
 * task's runnable. The callback turns each notification into an Intent for the action held in
 * mBroadcast. A MSG_TYPE_STOP notification clears the running flag, which makes isWorking() false
 * and lets the dispatcher hand over the next flow.
 */
package com.galbevex.pkbasicfunclib.dispatcher.base;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.galbevex.pkbasicfunclib.util.Constant;

/**
 * 任务流处理类，负责单个任务的执行及处理结果的接收
 */

public class TaskFlowWorker {
    private static final String TAG = TaskFlowWorker.class.getSimpleName();

    private Context mContext;
    private GalbevexTaskService mTaskService;
    private TaskFlow<IGalbevexFlow> mTaskFlow;
    private String mBroadcast;

    public TaskFlowWorker(Context context, GalbevexTaskService taskService, String broadcast) {
        mContext = context;
        mTaskService = taskService;
        mBroadcast = broadcast;
    }

    public void execTaskFlow(TaskFlow<IGalbevexFlow> taskFlow) {
        // After shutdownTaskFlow() the service is null, so a flow passed in from then on is never
        // run.
        if (mTaskService != null && taskFlow != null) {
            // The callback is attached and the flow marked running before submission, so the
            // task's first notification is caught and isWorking() already reports busy on the next
            // dispatch tick.
            taskFlow.getTaskFlow().setCallback(new TaskFlowCallback());
            taskFlow.run();
            mTaskFlow = taskFlow;
            mTaskService.execute(mTaskFlow.getTaskFlow().getTaskRunnable());
        }
    }

    /**
     * True from execTaskFlow until a MSG_TYPE_STOP notification arrives; false before any flow has
     * been given.
     */
    public boolean isWorking() {
        return (mTaskFlow != null && mTaskFlow.isRunning());
    }

    public void shutdownTaskFlow(){
        if(mTaskService != null){
            mTaskService.shutdown();
            mTaskService = null;
        }

    }

    private class TaskFlowCallback implements INotifyPlusCallback<Object> {

        @Override
        public void onNotify(String who, String what, Object val) {
            Intent intent = new Intent(mBroadcast);
            intent.putExtra(Constant.MessageType.MSG_FROM, who);
            intent.putExtra(Constant.MessageType.MSG_TYPE, what);
            // Each known type checks the value's class and adds MSG_PARAM only on a match,
            // otherwise it logs a warning. An unlisted type adds no parameter, and in every case
            // the broadcast is still sent.
            switch (what) {
                case Constant.MessageType.MSG_TYPE_START:
                    if (val instanceof String)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, String.valueOf(val));
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;
                case Constant.MessageType.MSG_TYPE_STOP:
                    // Clears the current flow's running flag, so the worker counts as idle again.
                    mTaskFlow.stop();
                    if (val instanceof String)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, String.valueOf(val));
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;
                case Constant.MessageType.MSG_TYPE_NOTIFICATION:
                    if (val instanceof String)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, String.valueOf(val));
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;
                // Progress must be a Long; an Integer value, for example, is logged and left out.
                case Constant.MessageType.MSG_TYPE_PROGRESS:
                    if (val instanceof Long)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, (Long) val);
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;
                case Constant.MessageType.MSG_TYPE_ERROR:
                    if (val instanceof String)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, String.valueOf(val));
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;

                // Response data may be either a Parcelable or a String; any other type is only
                // logged.
                case Constant.MessageType.MSG_TYPE_RESPONSE_DATA:
                    if (val instanceof Parcelable)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, (Parcelable) val);
                    else if (val instanceof String)
                        intent.putExtra(Constant.MessageType.MSG_PARAM, (String) val);
                    else
                        Log.w(TAG, String.format("Value type error: %s", what));
                    break;
            }

            // LocalBroadcastManager delivers only to receivers registered within this app's
            // process.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Log.d("--debug--", "----broadCast is sent--what: " + what);
        }
    }
}
