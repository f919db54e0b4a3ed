/*
 * Shows the current treatment state as a three-row list (treatment time, battery, position) plus a
 * picture for the symptom code. Initial values come from the fragment arguments and are kept in a
 * TreatmentNeeds object. While the fragment is resumed, a broadcast receiver for the
 * "bc.treatment" action takes later updates, writes the non-empty ones into the same object and
 * rebuilds the list adapter. The adapter reads from that object for each row, and setMySymptom
 * loads and scales an image from assets for the symptom code.
 */
package com.galbevex.triouser.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.needed.TreatmentNeeds;
import com.galbevex.triouser.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class TreatmentFragment extends Fragment implements View.OnClickListener {

    protected TextView tv_name;
    private TextView tv_value;
    private TextView tv_device;
    private ListView lv_content;
    private ImageView iv_treatment_symptom;
    Context context;
    private Button bt_treatment;
    protected String position;
    /**
     * Starts empty so that onCreateView skips the image when no symptom argument was given.
     */
    protected String symptom = "";
    Bitmap bitmap;
    TreatmentNeeds treatmentNeeds;
    List<String> item_names;

    TreatmentBCReceiver bcReceiver;
    protected String ACTION_TREATMENT = "bc.treatment";

    //helper class
    CommonFunctions commonFunctions;
    private String TAG = "TreatmentFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFunctions = new CommonFunctions();
        getContext();


        // treatmentNeeds is created only here, so both the list rows and the receiver need the
        // fragment to have been given arguments.
        if (getArguments() != null) {

            treatmentNeeds = new TreatmentNeeds();

            treatmentNeeds.setBattery_value(getArguments().getString("battery"));
            treatmentNeeds.setSymptom_value(getArguments().getString("symptom"));
            try {
                treatmentNeeds.setTreatment_value(getArguments().getString("treatment_time"));
                // get("symptom").toString() throws when the argument is absent; the catch then
                // leaves symptom as the empty string, after the treatment time has already been
                // stored.
                symptom = getArguments().get("symptom").toString();
                Log.d("--trace--", "---symptom: " + symptom + "--------treatment_time: " + treatmentNeeds.getTreatment_value());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //get Position
            int position_id = TreatPositionNeeds.getPositionByName(getArguments().getString("position"));
            if (position_id != 0) {
                treatmentNeeds.setPosition_value(getString(position_id));
            } else {
                treatmentNeeds.setPosition_value(getArguments().getString("position"));
            }


            treatmentNeeds.setDevice_status(getArguments().getString("device_status"));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //find view by id
        final View view = inflater.inflate(R.layout.fragment_tab_treatment, container, false);
        context = inflater.getContext();
        lv_content = view.findViewById(R.id.lv_content);
        bt_treatment = view.findViewById(R.id.bt_treatment);

        //获取itemname
        item_names = new ArrayList<>();

        // This order sets the row order on screen: treatment time first, then battery, then
        // position.
        item_names.add(TreatmentNeeds.TREATMENT);
        item_names.add(TreatmentNeeds.BATTERY);
        item_names.add(TreatmentNeeds.POSITION);

        lv_content.setAdapter(new TreatMentAdapter());

        //病症图片
        iv_treatment_symptom = view.findViewById(R.id.iv_treatment_symptom);
        if (!symptom.isEmpty()) setMySymptom(symptom);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //set broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TREATMENT);
        bcReceiver = new TreatmentBCReceiver();
        // Registered on the host activity on every resume; onPause unregisters it, so the two
        // calls must stay paired.
        getActivity().registerReceiver(bcReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    public class TreatMentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return item_names.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            String item_name = item_names.get(position);

            if (convertView == null) {
                view = View.inflate(context, R.layout.component_name_value, null);
            } else {
                view = convertView;
            }


            //update UI
            tv_name = view.findViewById(R.id.tv_name);
            tv_value = view.findViewById(R.id.tv_value);


            if (item_name.equals(TreatmentNeeds.BATTERY)) {
                setItemValue(treatmentNeeds.getBattery_value(), TreatmentNeeds.BATTERY);
                tv_name.setText(getContext().getString(R.string.char_battery));
            } else if (item_name.equals(TreatmentNeeds.TREATMENT)) {
                tv_name.setText(getContext().getString(R.string.char_treatment));
                setItemValue(treatmentNeeds.getTreatment_value(), TreatmentNeeds.TREATMENT);
            } else if (item_name.equals(TreatmentNeeds.POSITION)) {
                tv_name.setText(getContext().getString(R.string.char_position));
                setItemValue(treatmentNeeds.getPosition_value(), TreatmentNeeds.POSITION);

            }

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

    private void setItemValue(String value, String item_name) {

        // A non-empty battery gets a percent sign, so "85" shows as "85%"; a treatment time gets
        // the time_unit string appended, and a position is shown as it is. An empty treatment time
        // shows the char_minute text, and any other empty value shows dashes.
        if (!TextUtils.isEmpty(value)) {
            if (item_name.equals(TreatmentNeeds.BATTERY)) {
                value = value + "%";
                tv_value.setText(value);
            } else if (item_name.equals(TreatmentNeeds.TREATMENT)) {
                value = value + getString(R.string.time_unit);
                tv_value.setText(value);
            } else {
                tv_value.setText(value);
            }
        } else {
            //value is empty
            if (item_name.equals(TreatmentNeeds.TREATMENT)) {
                tv_value.setText(R.string.char_minute);
            } else {
                tv_value.setText("--------");
            }
        }
    }

    //刷新广播 接收器
    public class TreatmentBCReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String battery = intent.getStringExtra("battery");
            String position = intent.getStringExtra("position");
            String treatment_time = intent.getStringExtra("treatment_time");
            // The symptom field is overwritten even when the extra is absent. setMySymptom ignores
            // null and codes shorter than two characters, so the previous image then stays.
            symptom = intent.getStringExtra("symptom");
            Log.d("--trace--", "--on receive is called, ---symptom: " + symptom + "--treatment_time: " + treatment_time);

            // Only extras that are present and non-empty replace stored values, so a broadcast
            // carrying just the battery leaves the treatment time and position unchanged.
            if (!TextUtils.isEmpty(battery)) {
                treatmentNeeds.setBattery_value(battery);
            }

            if (!TextUtils.isEmpty(position)) {
                //set Position
                int position_id = TreatPositionNeeds.getPositionByName(position);
                // As in onCreate, a name that does not resolve is shown as it came.
                treatmentNeeds.setPosition_value(position_id != 0 ? getString(position_id) : position);
            }

            if (!TextUtils.isEmpty(symptom)) {
                //set symptom
                treatmentNeeds.setSymptom_value(symptom);
            }

            if (!TextUtils.isEmpty(treatment_time)) {
                //set treatment time
                treatmentNeeds.setTreatment_value(treatment_time);
            }

            // reset the source image

            setMySymptom(symptom);


            // A new adapter makes the list redraw every row from the updated treatmentNeeds.
            lv_content.setAdapter(new TreatMentAdapter());

        }
    }

    @Override
    public void onPause() {
        // Unregistering here matches the registration in onResume, so a paused fragment receives
        // no treatment broadcasts.
        super.onPause();

        //取消注册广播接收器
        getContext().unregisterReceiver(bcReceiver);
    }

    /**
     * Codes starting with "19" use the default image, and other codes map to an asset path built
     * from the full code, so "0523" becomes res/placement/0523.jpg. A null code, a one-character
     * code and "000" leave the current image untouched.
     */
    protected void setMySymptom(String symptom) {
        //先校验输入symptom号是否有效；location 19的图片在assets文件里是“default.png”文件
        if (symptom != null && symptom.length() > 1 && !symptom.equals("000")) {
            String file_name;


            if (symptom.substring(0, 2).equals("19")) { // 19 使用默认图片
                file_name = "res/placement/default.png";
            } else {
                file_name = "res/placement/" + symptom + ".jpg";
            }

            bitmap = commonFunctions.getImageFromAssetsFile(context, file_name);
            // The loaded bitmap is scaled to 300 by 300 pixels with filtering off before display,
            // while the field keeps the unscaled one.
            Bitmap bb = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
            iv_treatment_symptom.setImageBitmap(bb);
        }
    }
}
