/*
 * Lists treatment positions and starts Symptom2Activity for the tapped one. The screen shows names
 * from getAllPosition(this) but sends the matching entry of getAllPosition(), so the two lists
 * must line up index for index. The back button opens MainActivity, and the activity finishes
 * itself whenever it stops.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.needed.TreatPositionNeeds;

import java.util.List;

public class TreatmentActivity extends Activity {
    private ImageButton ib_left;
    private TextView tv_title;
    /**
     * Display names, one per row.
     */
    private List<String> position_list;
    /**
     * Values sent on tap; index i must describe the same position as row i in position_list.
     */
    private List<String> position_list_value;
    private ListView lv_position;
    TextView tv_name;
    String current_position;
    TreatPositionNeeds positionNeeds;
    Context currentContext;
    String TAG=TreatmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment);
        ib_left=(ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_position);

        positionNeeds=new TreatPositionNeeds();
        position_list=positionNeeds.getAllPosition(this);
        position_list_value=positionNeeds.getAllPosition();

        current_position=getIntent().getStringExtra("position");

        lv_position=(ListView)findViewById(R.id.lv_position);
        lv_position.setAdapter(new TreatmentLVAdapter());
        lv_position.setOnItemClickListener(new PositionItemClicked());
    }
    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Records the context passed on each call before the default view creation runs.
        currentContext=context;
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving this screen always discards it.
        finish();
    }

    private class TreatmentLVAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return position_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v= convertView;
            if (v==null){
                v= View.inflate(TreatmentActivity.this,R.layout.component_name_value_3,null);
            }
            // The shared field is overwritten for each row, so afterwards it points at the last
            // row bound.
            tv_name=(TextView)v.findViewById(R.id.tv_name);
            tv_name.setText(position_list.get(position));

            return v;
        }


    }

    protected class PositionItemClicked implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Sends the value list entry, not the displayed name, as the "position" extra.
            String current_pos=position_list_value.get(i);
            Intent intent=new Intent(TreatmentActivity.this,Symptom2Activity.class);
            intent.putExtra("position",current_pos);
            startActivity(intent);
        }
    }

    public class ClickLeftBt implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(TreatmentActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }
}
