/*
 * Displays the app's version text and the device's packing and software IDs, which are read from
 * the "device" shared preferences. A stored value of "000", which is also the default when the key
 * is missing, leaves the layout's own text in place. The screen finishes when it stops.
 */
package com.galbevex.triouser.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;

public class VersionActivity extends BaseActivity {

    TextView tv_software;
    SharedPreferences preferences_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and title are handed to BaseActivity through its setters rather than calling
        // setContentView directly.
        this.setCurrent_layout(R.layout.activity_version);
        this.setCurrent_title(R.string.char_version);

        preferences_device = getSharedPreferences("device", MODE_PRIVATE);

        TextView tv_version_value = (TextView) findViewById(R.id.tv_version_value);
        tv_version_value.setText("1.5.1");

        ProductDBAdapter productDBAdapter = new ProductDBAdapter(this);
        productDBAdapter.getById(1L);

        TextView tv_product_id =(TextView) findViewById(R.id.tv_product_id);

        tv_software = (TextView) findViewById(R.id.tv_software);
        // "000" stands for unset here, whether the key is absent or was saved as "000".
        String packing_id = preferences_device.getString("packing_id", "000");
        String software_id = preferences_device.getString("software_version", "000");
        Log.d("--applog--", "------packing_idss: " + packing_id);
        if(!packing_id.equals("000")){
            tv_product_id.setText(packing_id);
        }
        if(!software_id.equals("000")){
            tv_software.setText(software_id);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing on stop means returning to this screen always rebuilds it from the current
        // preferences.
        this.finish();
    }
}
