/*
 * Shows a list of past treatment records and opens a detail screen when one is tapped. In onCreate
 * the fragment opens the protocol database, and getLogs reads every row of its logs table into
 * parallel lists (positions, symptoms, placements, timestamps, dates, durations, ratings) that
 * share one index per row. onCreateView then builds the list from those lists, so the database
 * must be read before the view is made. The adapter and the click listener both index the same
 * lists by list position, and the database stays open until onDestroy closes it.
 */
package com.galbevex.triouser.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.triouser.R;
import com.galbevex.triouser.activity.TreatmentLogActivity;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.needed.RecordNeeds;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.needed.TreatmentLogNeeds;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.MyOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends Fragment implements View.OnClickListener {
    protected TextView tv_record_date;
    protected TextView tv_record_position;
    protected TextView tv_title;
    protected ListView lv_record;
    protected TextView tv_record_no;
    /**
     * In getLogs each of the lists it fills gains one entry per row, so index i in every such list
     * refers to the same record and to row i of the list view.
     */
    List<String> dates;
    List<String> positions;
    List<String> symptoms;
    List<Integer> durations;
    List<String> log_idList;
    List<String> ratingList;
    List<String> metadataList;
    List<String> protocol_idList;
    List<String> placementList;
    Context current_context;
    RecordNeeds recordNeeds;
    String TAG = "RecordFragment";
    private static final String ACTION_TO_LOG = "to.treatmentLog";

    //for sql
    MyOpenHelper openHelper;
    SQLiteDatabase db;
    List<Long> timestamp_list;
    List<Float> ratingList1;
    TreatmentLogDBAdapter treatmentLogDBAdapter;
    CommonFunctions commonFunctions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFunctions = new CommonFunctions();
        // The adapter gets the key from getBlueEncrypt and is used only by getRelatedDBData.
        treatmentLogDBAdapter = new TreatmentLogDBAdapter(getContext(), commonFunctions.getBlueEncrypt(getContext()));

        openHelper = new MyOpenHelper(getContext(), MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
        // Opened once and kept in a field: getLogs queries it next and onDestroy closes it.
        db = openHelper.getWritableDatabase();
        // Must run here, before onCreateView, because initView chooses between the list and the
        // empty text from dates.size().
        getLogs();

        Log.d(TAG, "------01---date size: " + dates.size());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //findViewById
        View view = inflater.inflate(R.layout.fragment_tab_record, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_record);

        //实例化
        recordNeeds = new RecordNeeds();

        //get current context
        current_context = inflater.getContext();

        initView(view);

        return view;
    }

    private void initView(View view) {

        /*** 显示record overview List ***/
        //initial view
        tv_record_no = view.findViewById(R.id.tv_no_record);
        lv_record = view.findViewById(R.id.lv_record);

        try {
            //set event
            if (dates.size() > 0) {
                tv_record_no.setText("");
                lv_record.setAdapter(new RecordAdapter());
                lv_record.setOnItemClickListener(new RecordItemClicked());

            } else {
                tv_record_no.setText(R.string.no_record);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TO_LOG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the database opened in onCreate.
        db.close();
    }


    @Override
    public void onClick(View v) {

    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            String current_date = dates.get(position);
            String current_position = positions.get(position);

            if (convertView == null) {
                view = View.inflate(current_context, R.layout.component_record_overview, null);
            } else {
                view = convertView;
            }
            //update UI
            tv_record_date = view.findViewById(R.id.tv_record_date);
            tv_record_position = view.findViewById(R.id.tv_record_position);
            // The stored date string is reformatted by date2UIDate for display, and the raw
            // position name from the table is looked up through getPositionByName.
            tv_record_date.setText(TreatmentLogNeeds.date2UIDate(current_date, getContext()));
            tv_record_position.setText(TreatPositionNeeds.getPositionByName(current_position));

            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Builds one entry per calendar day from the treatment log adapter, rather than one per row as
     * getLogs does.
     */
    private void getRelatedDBData() {
        Log.d("--trace--", "-------record fragment is loaded----------");
        try {
            List<DBTreatmentLog> treatmentLogList = treatmentLogDBAdapter.getAll();
            String time_str = "";
            dates = new ArrayList<>();
            metadataList = new ArrayList<>();
            durations = new ArrayList<>();
            log_idList = new ArrayList<>();
            ratingList = new ArrayList<>();

            for (DBTreatmentLog treatmentLog : treatmentLogList) {
                // time_str is the running concatenation of every date kept so far, and a log is
                // skipped when its date text already occurs in it. For example, with two logs on
                // day D and one on day E, only the first D log and the E log are kept, in that
                // order.
                if (!TextUtils.isEmpty(time_str)) {//如果time_str不是空，
                    if (time_str.contains(commonFunctions.getDate(treatmentLog.getLog_timestamp())))
                        //如果本条log的date已经在time_str中，说明已经计算过
                        continue;
                }
                time_str = time_str + commonFunctions.getDate(treatmentLog.getLog_timestamp());
                dates.add(commonFunctions.getDate(treatmentLog.getLog_timestamp()));
                metadataList.add(treatmentLog.getLog_metadata());

                // The duration is derived from the log's protocols string by
                // RecordNeeds.getDuration.
                String protocols = treatmentLog.getLog_protocols();
                int duration = RecordNeeds.getDuration(protocols);
                durations.add(duration);
                log_idList.add(Long.toString(treatmentLog.getId()));
                ratingList.add(treatmentLog.getRating());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        positions = new ArrayList<>();
        symptoms = new ArrayList<>();
        placementList = new ArrayList<>();
        protocol_idList = new ArrayList<>();

        // The protocol_id from the metadata is split by position: characters 0 to 3 are the
        // position id, character 4 is skipped, and characters 5 to 8 are the symptom. The id must
        // therefore be at least nine characters long, and since this loop is outside the try, a
        // shorter id throws out of the method.
        for (String metadata : metadataList) {
            String protocol_id = RecordNeeds.metadataJsonObject(metadata, "protocol_id");
            Log.d("--trace--", "--------in record fragment protocol id: " + protocol_id);
            protocol_idList.add(protocol_id);
            String position = getContext().getResources().getString(TreatPositionNeeds.getPositionNameById(protocol_id.substring(0, 4)));
            positions.add(position);
            String symptom = protocol_id.substring(5, 9);
            symptoms.add(symptom);
            placementList.add(RecordNeeds.metadataJsonObject(metadata, "placement_id"));
        }
    }

    //for sql
    private void getLogs() {

        // Replaces the lists with fresh ones and fills them from every row of the logs table in
        // query order. The date shown is derived from the same timestamp column that
        // timestamp_list keeps. The ratings go into ratingList1, the list the click listener
        // reads.
        Log.d(TAG, "-----------get logs called------------");
        positions = new ArrayList<>();
        symptoms = new ArrayList<>();
        placementList = new ArrayList<>();
        dates = new ArrayList<>();
        ratingList1 = new ArrayList<>();
        durations = new ArrayList<>();

        timestamp_list = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from logs", null);
        while (cursor.moveToNext()) {
            positions.add(cursor.getString(cursor.getColumnIndex("position")));
            symptoms.add(cursor.getString(cursor.getColumnIndex("symptom")));
            placementList.add(cursor.getString(cursor.getColumnIndex("placement")));
            timestamp_list.add(cursor.getLong(cursor.getColumnIndex("timestamp")));

            dates.add(commonFunctions.getDate(cursor.getLong(cursor.getColumnIndex("timestamp"))));
            durations.add(cursor.getInt(cursor.getColumnIndex("duration")));
            ratingList1.add(cursor.getFloat(cursor.getColumnIndex("rating")));
            Log.d(TAG, "---record-rating: " + cursor.getFloat(cursor.getColumnIndex("rating")));
        }
        // Only the cursor is released here; the database stays open for the fragment's life.
        cursor.close();
    }


    /**
     * Sends the record at the tapped index to TreatmentLogActivity. Duration goes as a string,
     * rating as a float and timestamp as a long, so the receiver must read each extra with the
     * matching type.
     */
    public class RecordItemClicked implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(current_context, TreatmentLogActivity.class);
            intent.putExtra("date", dates.get(position));
            intent.putExtra("position", positions.get(position));
            intent.putExtra("symptom", symptoms.get(position));
            intent.putExtra("duration", Integer.toString(durations.get(position)));
            intent.putExtra("placement", placementList.get(position));
            intent.putExtra("rating", ratingList1.get(position));
            intent.putExtra("timestamp", timestamp_list.get(position));

            startActivity(intent);
        }
    }
}
