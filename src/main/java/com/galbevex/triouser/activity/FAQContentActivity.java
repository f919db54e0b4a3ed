/*
 * Shows one FAQ answer: the question text and an answer code arrive as the intent extras
 * "current_question" and "faq_content", and the code picks which string resources, and for some
 * codes an image, fill the views. Back returns to FAQActivity through BaseActivity's
 * setSimpleClick.
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.utils.CommonFunctions;

public class FAQContentActivity extends BaseActivity {
    protected TextView tv_question_name,tv_question_answer,tv_faq01;
    protected ImageView iv_faq01;

    protected String current_question;
    protected String current_answer;

    CommonFunctions commonFunctions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSimpleClick must run first, because it sets the layout that the findViewById calls
        // below look in.
        setSimpleClick(R.layout.activity_faq_content,FAQContentActivity.this,FAQActivity.class);
        setCurrent_title("FAQ");
        current_question = getIntent().getStringExtra("current_question");
        current_answer = getIntent().getStringExtra("faq_content");
        commonFunctions = new CommonFunctions();
        tv_question_name = (TextView)findViewById(R.id.tv_question_name);
        tv_question_name.setText(current_question);
        tv_question_answer = (TextView)findViewById(R.id.tv_question_answer);
        iv_faq01 = (ImageView)findViewById(R.id.iv_faq01);
        tv_faq01 = (TextView) findViewById(R.id.tv_faq01);
        // The codes "0" to "6" match those sent by FAQActivity; equals is called on
        // current_answer, so the extra must be present, and an unmatched code leaves the answer
        // views as the layout defines them.
        if (current_answer.equals("0")) {
            tv_question_answer.setText(R.string.faq_content_0);
        } else if (current_answer.equals("1")) {
            tv_question_answer.setText(R.string.faq_content_1);
        } else if (current_answer.equals("2")) {
            // Code "2" decodes the recharging drawable and scales it to 600 by 500 pixels with
            // filtering before showing it; the other image case, "6", sets its drawable directly.
            Bitmap b = BitmapFactory.decodeResource(getResources(),R.drawable.recharging);
            Bitmap b_scaled = Bitmap.createScaledBitmap(b,600,500,true);
            iv_faq01.setImageBitmap(b_scaled);
            tv_question_answer.setText(R.string.faq_content20);
            tv_faq01.setText(R.string.faq_content21);
        } else if (current_answer.equals("3")){
            tv_question_answer.setText(R.string.faq_content_2);
        } else if (current_answer.equals("4")) {
            tv_question_answer.setText(R.string.faq_content_3);
        } else if (current_answer.equals("5")) {
            tv_question_answer.setText(R.string.faq_content_4);
        } else if (current_answer.equals("6")) {
            tv_question_answer.setText(R.string.faq_content_6);
            iv_faq01.setImageResource(R.drawable.organs1);
        } else if(current_answer.equals("effective")) {
            Intent intent = new Intent(FAQContentActivity.this,EffectiveTreatActivity.class);
            startActivity(intent);
        }
    }
}
