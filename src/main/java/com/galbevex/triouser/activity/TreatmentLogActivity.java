/*
 * Shows one past treatment record whose details arrive as extras on the launching Intent: its
 * date, its star rating, a placement picture, a symptom picture and a short list of name/value
 * rows. When the user changes the rating, the new value is written through openAdapter and also to
 * the matching pad log in a TreatmentLogDBAdapter; both are found by the record's timestamp. The
 * list adapter reads treatmentLog_values, which onCreate fills only after initView has attached
 * the adapter. The back button opens MainActivity on its Record tab, and the activity finishes
 * itself whenever it stops.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.needed.RecordNeeds;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.needed.TreatmentLogNeeds;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.MyOpenAdapter;
import com.galbevex.triouser.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class TreatmentLogActivity extends Activity{

    Context current_context;
    String TAG = TreatmentLogActivity.class.getSimpleName();
    List<String> treatmentLog_values;

    protected TextView tv_title;
    protected TextView tv_name;
    protected TextView tv_value;
    protected TextView tv_no_record;
    protected ImageButton ib_left;

    protected ListView lv_treatment_log;
    protected ImageView iv_placement;
    protected ImageView iv_symptom;
    protected RatingBar rb_treatment_log;

    protected String date;
    protected float rating;
    protected String placement;
    protected float rating_value = 0;
    protected String protocol_id;

    private static final String TAG_RECORD = "Record";

    // input arguments
    String position;
    String symptom;
    long timestamp;
    DBTreatmentLog dbTreatmentLog;
    TreatPositionNeeds positionNeeds;

    TreatmentLogDBAdapter logDBAdapter;
    CommonFunctions commonFunctions;
    MyToast myToast;
    MyOpenAdapter openAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commonFunctions = new CommonFunctions();
        positionNeeds = new TreatPositionNeeds();
        openAdapter = new MyOpenAdapter(this);
        this.position = getIntent().getStringExtra("position");
        this.symptom = getIntent().getStringExtra("symptom");
        // Defaults to 0 when the extra is absent; this value is the key for both rating updates
        // below.
        this.timestamp = getIntent().getLongExtra("timestamp", 0);
        // The position code and the symptom joined by a hyphen; inside this class it is only read
        // by the debug log in initView.
        this.protocol_id = TreatPositionNeeds.getPositionCode(position) + "-" + this.symptom;
        this.placement = getIntent().getStringExtra("placement");
        this.date = getIntent().getStringExtra("date");
        this.rating = getIntent().getFloatExtra("rating", 0.0f);
        // Runs before treatmentLog_values exists, which is fine: list rows are bound during
        // layout, after onCreate has returned.
        initView();

        // Index 0 holds the position and index 1 the duration. getView reads get(row) for most
        // rows and get(1) for the duration row, so the row order must match RecordNeeds' item
        // order.
        treatmentLog_values = new ArrayList<>();
        treatmentLog_values.add(getIntent().getStringExtra("position"));
        treatmentLog_values.add(getIntent().getStringExtra("duration"));
        Log.d("--applog--", "-------duration: " + getIntent().getStringExtra("duration"));
    }

    private void initView() {
        setContentView(R.layout.activity_treatmentlog);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.treatment_record);

        lv_treatment_log = (ListView)findViewById(R.id.lv_treatment_log);
        lv_treatment_log.setAdapter(new TreatmentLogActivity.TreatmentLogLVAdapter());

        tv_no_record = (TextView)findViewById(R.id.tv_no_record);
        tv_no_record.setText("");

        ib_left = (ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());

        TextView tv_timestamp = (TextView) findViewById(R.id.tv_timestamp);
        tv_timestamp.setText(TreatmentLogNeeds.date2UIDate(this.date, this));

        rb_treatment_log = (RatingBar)findViewById(R.id.rb_treatment_log);
        // The rating is set before the listener is attached, so loading the passed-in value does
        // not trigger a database write.
        rb_treatment_log.setRating(this.rating);
        rb_treatment_log.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float new_rating, boolean from_user) {
                // A new rating of 0 is ignored, so rating_value and the stored records keep the
                // last non-zero choice.
                if(new_rating != 0) {
                    rating_value = new_rating;
                    // A fresh adapter is built on each change, with the key returned by
                    // getBlueEncrypt.
                    logDBAdapter = new TreatmentLogDBAdapter(TreatmentLogActivity.this, commonFunctions.getBlueEncrypt(TreatmentLogActivity.this));
                    try {
                        openAdapter.updateLogsRating(rating_value, timestamp);
                        // The upload sends the rating of this record's downloaded pad log; a
                        // rating sent before (status 3) goes again.
                        dbTreatmentLog = openAdapter.getPadLog(timestamp, logDBAdapter);
                        if (dbTreatmentLog != null) {
                            // The pad log stores the rating as a rounded whole number in text, so
                            // 3.5 is saved as "4" and 2.0 as "2".
                            dbTreatmentLog.setRating(String.valueOf(Math.round(rating_value)));
                            if (dbTreatmentLog.getStatus() == 3) {dbTreatmentLog.setStatus(2);}
                            // Writes the rating and status back only when a pad log was found for
                            // this timestamp.
                            logDBAdapter.update(dbTreatmentLog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        iv_placement = (ImageView)findViewById(R.id.iv_placement);
        // Asset path built from the symptom and placement extras; a symptom "S" with placement "2"
        // gives "res/placement/S-p2.jpg".
        String file_name = "res/placement/" + this.symptom + "-p" + this.placement + ".jpg";
        Bitmap bmp_placement = commonFunctions.getImageFromAssetsFile(this, file_name);
        // Scales to exactly 200 by 200 pixels with filtering, whatever the source aspect ratio.
        Bitmap bmp_placement_scaled = Bitmap.createScaledBitmap(bmp_placement, 200, 200, true);
        iv_placement.setImageBitmap(bmp_placement_scaled);

        iv_symptom = (ImageView)findViewById(R.id.iv_symptom);
        Log.d("--applog--", "----protocol id: " + this.protocol_id + "----symptom: " + this.protocol_id.substring(5, 9));
        String symptom_file_name = "";
        // Requires a symptom of at least two characters; codes starting with "19" share
        // default.png instead of their own jpg.
        if(this.symptom.substring(0, 2).equals("19")){
            symptom_file_name = "res/placement/default.png";
        }
        else{
            symptom_file_name = "res/placement/" + this.symptom + ".jpg";
        }
        Log.d("--applog--", "----file name: " + symptom_file_name);
        Bitmap bmp_symptom = commonFunctions.getImageFromAssetsFile(this, symptom_file_name);
        Bitmap bmp_symptom_scaled = Bitmap.createScaledBitmap(bmp_symptom, 200, 200, true);
        iv_symptom.setImageBitmap(bmp_symptom_scaled);
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Keeps the inflation context that the list adapter later uses to build row views.
        current_context = context;
        return super.onCreateView(name, context, attrs);
    }

    /**
     * rating_value starts at 0 and changes only through the listener, so the note appears only
     * after the user picks a non-zero rating on this screen.
     */
    public void clickRating(View v){
        if(rating_value > 0){
            myToast = new MyToast();
            myToast.reminderToast(this, getString(R.string.rating_note));
        }
    }

    /**
     * Starts the treatment flow again with the position and symptom from the original Intent.
     */
    public void clickDoAgain(View view){
        Intent intent = new Intent(this, Preparation0Activity.class);
        intent.putExtra("position", getIntent().getStringExtra("position"));
        intent.putExtra("symptom", getIntent().getStringExtra("symptom"));
        startActivity(intent);
    }

    /**
     * The row count comes from RecordNeeds.treatment_log_items, while the labels come from
     * getTreatment_log_items; the values come from treatmentLog_values.
     */
    public class TreatmentLogLVAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return RecordNeeds.treatment_log_items.length;
        }
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int row, View view, ViewGroup viewGroup) {
            String current_name = RecordNeeds.getTreatment_log_items(TreatmentLogActivity.this)[row];
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in.
            if(view == null){
                view = View.inflate(TreatmentLogActivity.this.current_context, R.layout.component_name_value2, null);
            }

            // The activity's tv_name and tv_value fields are reassigned for each row, so they hold
            // the views of whichever row was bound last.
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_value = (TextView)view.findViewById(R.id.tv_value);
            tv_name.setText(current_name);
            // The duration row shows the stored duration followed by the time unit, so "30" is
            // shown as "30" plus that unit string. The position row is mapped through
            // getPositionByName.
            if(current_name.equals(getString(R.string.char_duration))){
                String current_duration = treatmentLog_values.get(1)
                        + getString(R.string.time_unit);
                tv_value.setText(current_duration);
            }
            else if(current_name.equals(getString(R.string.char_position))){
                tv_value.setText(TreatPositionNeeds.getPositionByName(treatmentLog_values.get(row)));
            }
            else{
                tv_value.setText(treatmentLog_values.get(row));
            }
            return view;
        }
    }

    @Override
    protected void onStop() {
        // Finishing in onStop means that leaving for Preparation0Activity or MainActivity closes
        // this screen, so Back does not return to it.
        super.onStop();
        finish();
    }

    /**
     * Opens MainActivity with the "tab" extra set to "Record".
     */
    public class ClickLeftBt implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TreatmentLogActivity.this, MainActivity.class);
            intent.putExtra("tab", TAG_RECORD);
            startActivity(intent);
        }
    }
}
