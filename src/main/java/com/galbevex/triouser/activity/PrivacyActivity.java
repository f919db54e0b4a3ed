/*
 * Shows the privacy statement and website text from string resources and, when the user taps,
 * opens a chooser for sending an email. The jump_from extra is handed to setCurrent_layout
 * together with the layout.
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galbevex.triouser.R;

public class PrivacyActivity extends BaseActivity{
    protected TextView tv_privacy_content;
    protected TextView tv_privacy_website;
    String jump_from  = "";
    String TAG = PrivacyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jump_from = getIntent().getStringExtra("jump_from");
        // jump_from is null when the caller leaves the extra out, and it is passed on unchanged.
        setCurrent_layout(R.layout.activity_privacy, jump_from);
        setCurrent_title(R.string.char_privacy);

        tv_privacy_content = (TextView)findViewById(R.id.tv_privacy_content);
        tv_privacy_content.setText(R.string.privacy_statement);

        tv_privacy_website = (TextView)findViewById(R.id.tv_privacy_website);
        tv_privacy_website.setText(R.string.privacy_website);

    }

    public void clickPrivacy(View v){
        Log.d("--zhuyu--","----privacy web is clicked--");

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject and body
        // are empty.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "my mail", null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email)));
    }
}
