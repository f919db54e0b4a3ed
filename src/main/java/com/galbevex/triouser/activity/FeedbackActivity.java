/*
 * Collects a feedback form and keeps its email and message text in the private "feedback"
 * preferences, so they survive a restart. onCreate loads the saved values, using "000" as the
 * marker for a missing value. initView then does one of two things: if both values are already
 * saved it refills the fields, otherwise it greys the submit button and adds watchers that save
 * each valid value and turn the button green once both are present. clickSubmit checks the live
 * field text again on its own and, if it is valid, inserts one row into the feedback table and
 * shows a thank-you toast.
 */
package com.galbevex.triouser.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.utils.MyOpenHelper;
import com.galbevex.triouser.utils.MyToast;

public class FeedbackActivity extends BaseActivity {

    protected EditText et_feedback_name, et_feedback_email, et_feedback_phone,et_feedback_subject,et_subject_contents;
    protected Button bt_feedback;
    protected TextView tv_feedback_subtitle;

    /**
     * Each holds either the last saved value or "000" when nothing has been saved yet; both
     * watchers compare against that marker to decide when to recolour the button.
     */
    String current_content,current_email;
    SharedPreferences.Editor preferences_editor;
    SharedPreferences preferences_feedback;
    String name_content="feedback_contents";
    String name_email="feedback_email";


    MyToast myToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrent_layout(R.layout.activity_feedback);
        setCurrent_title(R.string.char_feedback);

        myToast=new MyToast();

        preferences_feedback=getSharedPreferences("feedback", MODE_PRIVATE);
        // One editor is shared by both watchers, and each save is applied asynchronously with
        // apply().
        preferences_editor=preferences_feedback.edit();

        current_email= preferences_feedback.getString(name_email,"000");
        current_content= preferences_feedback.getString(name_content,"000");

        initView();
    }

    private void initView() {
        tv_feedback_subtitle = (TextView) findViewById(R.id.tv_feedback_subtitle);
        tv_feedback_subtitle.setText(R.string.feedback_note);
        et_feedback_name = (EditText) findViewById(R.id.et_feedback_name);
        et_feedback_email = (EditText) findViewById(R.id.et_feedback_email);
        et_feedback_phone = (EditText) findViewById(R.id.et_feedback_phone);
        et_feedback_subject = (EditText) findViewById(R.id.et_feedback_subject);
        et_subject_contents = (EditText) findViewById(R.id.et_subject_contents);
        bt_feedback = (Button) findViewById(R.id.bt_feedback);

        // The watchers are added only while at least one value is missing. When both were saved
        // earlier, the fields are simply refilled and the button keeps its layout styling.
        if(current_content.equals("000")||current_email.equals("000")){
            setGrayBackground();

            et_feedback_email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {

                    // Every edit checks the whole field against the platform EMAIL_ADDRESS
                    // pattern, so half-typed text is never saved and the previously stored address
                    // stays in place.
                    if(android.util.Patterns.EMAIL_ADDRESS.matcher(et_feedback_email.getText()).matches()){
                        current_email=et_feedback_email.getText().toString();

                        preferences_editor.putString(name_email,current_email);

                        preferences_editor.apply();

                        // The button turns green only when the content has been stored as well;
                        // either watcher can complete the pair.
                        if(!current_content.equals("000")){
                            setGreenBackground();
                        }
                    }
                }
            });

            et_subject_contents.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                   // Empty text is not saved, so clearing the field keeps the last stored message
                   // and leaves the button colour unchanged.
                   if(!TextUtils.isEmpty(et_subject_contents.getText().toString())){

                        current_content=et_subject_contents.getText().toString();
                       preferences_editor.putString(name_content,current_content);
                       preferences_editor.apply();
                        if(!current_email.equals("000")){
                            setGreenBackground();
                        }
                    }
                }
            });
        }else{
            // These calls run before any watcher exists in this branch, so refilling the fields
            // triggers no saves.
            et_feedback_email.setText(current_email);
            et_subject_contents.setText(current_content);
        }

    }

    private void setGrayBackground(){
        bt_feedback.setTextColor(getResources().getColor(R.color.hint));
        bt_feedback.setBackground(getResources().getDrawable(R.drawable.shape_support_btn1));
    }

    private void setGreenBackground(){
        bt_feedback.setTextColor(getResources().getColor(R.color.blue));
        bt_feedback.setBackground(getResources().getDrawable(R.drawable.shape_support_btn));
    }

    /**
     * Validates the current field text directly, not the stored preferences, so a matching email
     * and non-empty contents are required whatever colour the button shows.
     */
    public void clickSubmit(View view) {        // click submit btn

        String my_email= et_feedback_email.getText().toString();
        String contents= et_subject_contents.getText().toString();

        boolean email_flag=android.util.Patterns.EMAIL_ADDRESS.matcher(my_email).matches();

        if(!TextUtils.isEmpty(contents)&email_flag){

            // A helper is opened for each submission and closed after the insert attempt.
            MyOpenHelper dbHelper = new MyOpenHelper(this, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
            SQLiteDatabase feedback_db = dbHelper.getWritableDatabase();

            ContentValues feedback_values = new ContentValues();

            // Name, phone and subject are stored as typed and may be empty; only email and content
            // are validated.
            feedback_values.put("name", et_feedback_name.getText().toString());
            feedback_values.put("email",my_email);
            feedback_values.put("phone", et_feedback_phone.getText().toString());
            feedback_values.put("subject", et_feedback_subject.getText().toString());
            feedback_values.put("content", et_subject_contents.getText().toString());

            try {
                // If the insert throws, the stack trace is printed and the thank-you toast is
                // skipped.
                feedback_db.insert(MyOpenHelper.TABLE_FEEDBACK, null, feedback_values);
                myToast.notificationToast(this,getString(R.string.feedback_thanks));
            }catch (Exception e){
                e.printStackTrace();
            }
            dbHelper.close();
        }else{
            // The email is checked first, so when both inputs are bad only the invalid-email
            // message appears.
            if(!android.util.Patterns.EMAIL_ADDRESS.matcher(my_email).matches()){
                myToast.notificationToast(this,getString(R.string.feedback_invalid));
            }else if(TextUtils.isEmpty(contents)) {
                myToast.notificationToast(FeedbackActivity.this,getString(R.string.feedback_invalid_content));

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
