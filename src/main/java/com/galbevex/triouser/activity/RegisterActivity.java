/*
 * Lets the user enter a name, email and product id, or view the registration already stored.
 * initView picks the editable form or the read-only view, depending on whether a product row
 * exists and whether the activity was started with jump_from "register_again". clickRegister runs
 * checkRegisterFields, which validates the fields and writes them to row 1 of the user and product
 * tables, then navigates based on jump_from. The activity finishes itself in onStop, so each visit
 * starts from a new instance.
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.MyToast;

public class RegisterActivity extends BaseActivity{

    protected Button bt_join;
    protected ImageButton ib_left;
    protected TextView tv_title;

    protected EditText et_product_id;

    protected EditText et_register_name;
    protected AutoCompleteTextView et_register_email;
    TextView registered_name;
    TextView registered_email;
    TextView registered_product_id;
    protected String name;
    protected String email;
    protected String product_id;

    protected ProductDBAdapter productDBAdapter;
    protected UserDBAdapter userDBAdapter;

    CommonFunctions commonFunctions;
    MyToast mytoast;

    protected String register_warning = "";
    /**
     * Tab name MainActivity receives when the back button is used.
     */
    protected String back_to_tab = "Setting";

    /**
     * Gates clickRegister. It starts true when a product row exists, and the product id watcher
     * then sets it from whether that field has text.
     */
    Boolean isValid;
    protected String jump_from ="";
    String current_position;
    String current_symptom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commonFunctions = new CommonFunctions();
        userDBAdapter = new UserDBAdapter(this, commonFunctions.getBlueEncrypt(this));
        productDBAdapter = new ProductDBAdapter(this);

        jump_from = getIntent().getStringExtra("jump_from");
        current_position = getIntent().getStringExtra("position");
        current_symptom = getIntent().getStringExtra("symptom");

        isValid = productDBAdapter.getAll().size() > 0;

        initView();

        mytoast = new MyToast();
    }

    protected void initView() {

        // Any product row counts as registered. The values shown come from row 1, and an exception
        // while reading leaves them null, so the view shows them blank.
        if(productDBAdapter.getAll().size() > 0){
            //already registered
            try {
                DBUser dbUser = userDBAdapter.getById(1L);
                name = dbUser.getUser_name();
                email = dbUser.getUser_email();
                product_id = productDBAdapter.getById(1L).getProduct_id();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Only "register_again" reopens the form for a registered user; a missing or other
            // jump_from shows the read-only view.
            if(!TextUtils.isEmpty(jump_from)){
                if(jump_from.equals("register_again")) {
                    viewRegister();
                }else {
                    viewRegistered();
                }
            }else {
                viewRegistered();
            }

        }else {
            //not registered yet
            viewRegister();
        }
    }

    protected void viewRegister(){//layout activity_register
        setCurrent_layout(R.layout.activity_register);
        setCurrent_title(R.string.char_registration);

        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());

        et_register_name = (EditText)findViewById(R.id.et_register_name);
        et_register_email = (AutoCompleteTextView)findViewById(R.id.et_register_email);
        et_product_id = (EditText)findViewById(R.id.et_product_id);

        bt_join = (Button)findViewById(R.id.bt_join);
        // A registered user sees the stored values; otherwise the join button stays gray until a
        // product id is typed.
        if(productDBAdapter.getAll().size() > 0){
            et_register_email.setText(email);
            et_register_name.setText(name);
            et_product_id.setText(product_id);
        }else {
            setGrayBackground();
        }
        et_product_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first grays the button and clears isValid, and afterTextChanged
                // restores both only if the field still has text. Deleting the last character
                // therefore leaves the button gray and isValid false.
                setGrayBackground();
                isValid = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_product_id.getText().length() > 0){
                    bt_join.setTextColor(getResources().getColor(R.color.secondary_background));
                    bt_join.setBackground(getResources().getDrawable(R.drawable.shape_support_btn));
                    isValid = true;
                }else {
                    isValid = false;
                }
            }
        });

    }

    private void setGrayBackground(){
        bt_join.setTextColor(getResources().getColor(R.color.hint));
        bt_join.setBackground(getResources().getDrawable(R.drawable.shape_support_btn1));
    }

    protected void viewRegistered(){

        setCurrent_layout(R.layout.activity_register1);
        setCurrent_title("Registration");
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());
        // This resource title replaces the literal one set just above because it is set last.
        setCurrent_title(R.string.char_registration);

        registered_name = (TextView)findViewById(R.id.registered_name);
        registered_name.setText(name);
        registered_email = (TextView)findViewById(R.id.registered_email);
        registered_email.setText(email);
        registered_product_id = (TextView)findViewById(R.id.registered_productId);
        registered_product_id.setText(product_id);
    }

    public void clickRegister(View v){
        //name, email address, product ID
        name = et_register_name.getText().toString();
        email = et_register_email.getText().toString();
        product_id = et_product_id.getText().toString();
        // With isValid false the tap does nothing, not even a toast.
        if(isValid) {
            if (checkRegisterFields()) {
                Log.d("--zhuyu--", "---jump from: " + jump_from);
                if (!TextUtils.isEmpty(jump_from)) {
                    // After a successful save, "preparationAct" goes on to Preparation0Activity.
                    // "register_again" starts a RegisterActivity without extras, which now shows
                    // the stored registration. No jump_from shows a toast, and any other value
                    // does nothing visible.
                    if (jump_from.equals("preparationAct")) {
                        Intent preparation_intent = new Intent(this, Preparation0Activity.class);
                        preparation_intent.putExtra("position", current_position);
                        preparation_intent.putExtra("symptom", current_symptom);
                        startActivity(preparation_intent);
                    }else {
                        if(jump_from.equals("register_again")){
                            Intent intent = new Intent(this,RegisterActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    mytoast.reminderToast(this, getString(R.string.note_registered));
                }

            } else {
                mytoast.reminderToast(this, register_warning);
                // checkRegisterFields sets the warning but never clears it, so clearing it here
                // stops a stale warning from blocking every later save.
                register_warning = "";
            }
        }
    }

    public void clickRegisterAgain(View v) {
        // The new instance opens the editable form, prefilled with the stored values.
        Intent re_register_intent = new Intent(this, RegisterActivity.class);
        re_register_intent.putExtra("jump_from", "register_again");
        re_register_intent.putExtra("position", current_position);
        re_register_intent.putExtra("symptom", current_symptom);
        startActivity(re_register_intent);

    }

    /**
     * Builds or updates the user and product at row 1. It sets register_warning when the email is
     * empty or fails EMAIL_ADDRESS, or when a non-empty product id is not exactly 12 characters.
     * It returns true only when there is no warning and no database write throws; a write that
     * throws sets a warning too.
     */
    protected boolean checkRegisterFields() throws NullPointerException{
        // The return value; it shadows the isValid field.
        boolean isValid = false;

        DBUser dbUser;
        try{
            // Reuses the row 1 user when one exists; an empty table or a failed read gives a new,
            // empty user.
            if(userDBAdapter.getAll().size() > 0) {
                dbUser = userDBAdapter.getById(1L);
            }else {
                dbUser = new DBUser();
            }
        }catch (Exception e){
            dbUser = new DBUser();
            e.printStackTrace();
        }

        DBProduct dbProduct;
        if(productDBAdapter.getAll().size() > 0){
            dbProduct = productDBAdapter.getById(1L);
        }else {
            dbProduct = new DBProduct();
        }

        try {
            if (!TextUtils.isEmpty(name)) {
                dbUser.setUser_name(name);
            }
            if (!TextUtils.isEmpty(email)) {
                // An empty email and a malformed one both set email_invalid, and the email is then
                // not copied into dbUser.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    register_warning = getString(R.string.email_invalid);
                } else {
                    dbUser.setUser_email(email);
                }
            } else {
                register_warning = getString(R.string.email_invalid);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(product_id)) {
            //constraint
            if (product_id.length() != 12) {
                register_warning = getString(R.string.productId_invalid);
            } else {
                dbProduct.setProduct_id(product_id);
            }
        }
        if(TextUtils.isEmpty(register_warning)) {
            try{
                // With no product row yet, a new user is inserted along with a product of type
                // "PK" and status "0".
                if ((productDBAdapter.getAll().size() < 1 )) {
                    dbUser.setUser_status("0");//person is not an active user yet when registration message just sent out
                    userDBAdapter.insert(dbUser);
                    dbProduct.setProduct_type("PK");
                    dbProduct.setProduct_status("0");
                    productDBAdapter.insert(dbProduct);
                } else {//already exists a user
                    //check if product_id changes or not
                    if (productDBAdapter.getById(1L).getProduct_id().equals(product_id)) {
                        //same product_id is used, another user is not allowed to use it
                        if (!userDBAdapter.getById(1L).getUser_email().equals(email)){
                            //same person, only email address gets updated
                            dbUser.setUser_status("2");
                            // If the product id and email both match the stored ones, nothing is
                            // written; a changed email marks the user with status "2" before
                            // updating.
                            userDBAdapter.update(dbUser);
                        }
                    } else {
                       //product id gets updated, which means this product_id is used by a new user, so the previous user is not active anymore
                        dbProduct.setProduct_status("1");
                        // dbProduct is row 1 now carrying the new product id, so the update
                        // replaces that id and marks it with status "1".
                        productDBAdapter.update(dbProduct);
                        // The name and email typed with the new product id are kept too.
                        userDBAdapter.update(dbUser);
                    }
                }
                isValid = true;
            }catch (Exception e){
                e.printStackTrace();
                // Any exception from the reads or writes above turns into register_failed, and
                // false is returned.
                register_warning = getString(R.string.register_failed);
            }
        }

        return isValid;
    }

    public void clickRegPrivacy(View v){
        Intent reg_privacy_intent = new Intent(this,PrivacyActivity.class);
        reg_privacy_intent.putExtra("jump_from","Registration");
        startActivity(reg_privacy_intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that going back from PrivacyActivity does not return to this
        // form, and any typed but unsaved text is lost.
        finish();

    }

    public class ClickLeftBt implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Back always opens MainActivity on the Setting tab. When the activity was started
            // from "preparationAct", it then also starts Symptom2Activity with the position, which
            // opens on top.
            Intent left_intent = new Intent(RegisterActivity.this,MainActivity.class);
            left_intent.putExtra("tab", back_to_tab);
            left_intent.putExtra("setting_name", getString(R.string.char_registration));
            startActivity(left_intent);

            if(jump_from != null) {
                if (jump_from.equals("preparationAct")) {
                    Intent intent = new Intent(RegisterActivity.this, Symptom2Activity.class);
                    intent.putExtra("position", current_position);
                    startActivity(intent);
                }
            }
        }
    }


}
