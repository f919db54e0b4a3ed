/*
 * Shows the symptoms for the body position passed as the "position" extra as a grid of images.
 * Tapping a cell remembers that symptom and opens a dialog with its image. The confirm handler
 * sends position and symptom on to registration when no user is stored, otherwise to
 * Preparation0Activity; the back button returns to TreatmentActivity with the position.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.utils.CommonFunctions;

import java.util.List;

public class Symptom2Activity extends Activity {
    protected GridView gd_symptom;
    protected TextView tv_title;
    protected ImageButton ib_left;
    TreatPositionNeeds treatPositionNeeds;
    CommonFunctions commonFunctions;
    List<String> symptoms;
    String current_symptom_back;
    /**
     * Set only by a grid tap, so it is null if confirm is pressed before any symptom is chosen.
     */
    protected String current_symptom;
    protected String current_position;
    /**
     * Shared by getBitmap and the adapter; it holds the last image loaded for any cell.
     */
    Bitmap bitmap;
    Bitmap dialog_bitmap;
    ImageView iv_symptom;
    ImageView iv_dialog_symptom;
    UserDBAdapter userDBAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom2);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_symptom);
        current_position=getIntent().getStringExtra("position");
        current_symptom_back=getIntent().getStringExtra("symptom");

        treatPositionNeeds=new TreatPositionNeeds();
        commonFunctions=new CommonFunctions();
        // The symptom list fixes both the grid size and the mapping from a tapped index to a
        // symptom.
        symptoms=treatPositionNeeds.getCurrentSymptoms(current_position);
        userDBAdapter=new UserDBAdapter(this,commonFunctions.getBlueEncrypt(this));

        gd_symptom=(GridView)findViewById(R.id.gd_symptom);
        gd_symptom.setAdapter(new Symptom2LVAdapter(this));
        gd_symptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog_bitmap=getBitmap(i);
                current_symptom=symptoms.get(i);
                symptomDialog(dialog_bitmap);
            }
        });

        ib_left=(ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());
    }

    private Bitmap getBitmap(int i){
        String file_name;
        // Symptoms whose id begins with "19" share one default image; e.g. "1903" loads
        // default.png, while "0512" loads "res/placement/0512.jpg". An id shorter than two
        // characters makes substring throw.
        if (symptoms.get(i).substring(0,2).equals("19")){
            file_name="res/placement/default.png";
        }else {
            file_name="res/placement/"+ symptoms.get(i)+".jpg";
        }
        bitmap= commonFunctions.getImageFromAssetsFile(this, file_name);
        return bitmap;
    }

    /**
     * Builds a fresh dialog on every tap from the dialog_symptom layout, showing the given image.
     */
    public void symptomDialog(Bitmap dialog_bitmap){
        AlertDialog.Builder symptomDialog=new AlertDialog.Builder(this);
        View view=getLayoutInflater().inflate(R.layout.dialog_symptom,null);
        iv_dialog_symptom=(ImageView)view.findViewById(R.id.iv_dialog_symptom);
        iv_dialog_symptom.setImageBitmap(dialog_bitmap);
        symptomDialog.setView(view);
        symptomDialog.show();
    }

    /**
     * getItem and getItemId return placeholders; the click listener uses only the position index.
     */
    protected class Symptom2LVAdapter extends BaseAdapter{
        private Context context;
        public Symptom2LVAdapter(Context context) {
            this.context=context;
        }

        @Override
        public int getCount() {
            return symptoms.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v=view;
            if (v==null){
                v=View.inflate(context,R.layout.component_symptom2,null);
            }

            // The image is reloaded on every getView call, recycled views included.
            bitmap=getBitmap(i);
            iv_symptom=(ImageView)v.findViewById(R.id.iv_symptom);
            iv_symptom.setImageBitmap(bitmap);
            return v;
        }
    }

    public class ClickLeftBt implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Starts a new TreatmentActivity rather than finishing this one, passing the position
            // back.
            Intent intent=new Intent(Symptom2Activity.this,TreatmentActivity.class);
            intent.putExtra("position",current_position);
            startActivity(intent);
        }
    }

    /**
     * 继续治疗
     */
    public void clickConfirm(View view){
        try {
            // An empty user table leads to registration first, tagged "preparationAct" under
            // "jump_from" with the position and symptom, so both can be carried forward.
            if (userDBAdapter.getAll().size()<1){
                Intent intent=new Intent(this,RegisterActivity.class);
                intent.putExtra("jump_from","preparationAct");
                intent.putExtra("position", current_position);
                intent.putExtra("symptom", current_symptom);
                startActivity(intent);
            }else {
                Intent intent=new Intent(this,Preparation0Activity.class);
                intent.putExtra("position", current_position);
                intent.putExtra("symptom", current_symptom);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection after the image-heavy screen leaves view; the VM is free
        // to ignore it.
        Runtime.getRuntime().gc();
    }
}
