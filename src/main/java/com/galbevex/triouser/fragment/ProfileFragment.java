/*
 * Collects a user profile (height, weight, age group, race, gender and pacemaker) and saves it to
 * the "profile" shared preferences and to a profile database row. Text watchers check height and
 * weight as they are typed, list dialogs fill age group and race, and a broadcast receiver
 * supplies gender and pacemaker. All of these write the shared current_* fields and
 * profile_warning. onResume loads stored values back into the views, and checkProfileDetails saves
 * them, either from onPause through ifProfile or from the next button through ifProfile1. The
 * receiver is registered in onResume and unregistered in onPause, so broadcasts reach it only
 * while the fragment is resumed.
 */
package com.galbevex.triouser.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.triouser.R;
import com.galbevex.triouser.activity.MainActivity;
import com.galbevex.triouser.activity.TreatmentActivity;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.needed.ProfileNeeds;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.MyToast;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public static final String Tag = "profile Fragment";
    /**
     * Sent as the "tab" extra when ifProfile sends the user back to MainActivity.
     */
    private static final String TAG_PROFILE = "Profile";
    private static final String TAG_TREATMENT = "Main";
    Context current_context;
    MyToast myToast;
    protected Button bt_next;
    Bundle profile_bundle;
    private CommonFunctions commonFunctions;

    protected RadioButton rb_male, rb_female;
    protected RadioButton rb_yes, rb_no;
    protected EditText et_profile_height, et_profile_weight, et_profile_agegrp, et_profile_race;
    protected TextView tv_title;
    SharedPreferences preferences_profile;
    SharedPreferences preferences;
    SharedPreferences.Editor preferences_editor;
    private String current_height, current_weight, current_age, current_race;
    /**
     * The broadcast action MyBCReceiver is registered for in onResume.
     */
    protected String ACTION_PROFILE = "bc.profile";
    MyBCReceiver myBCReceiver;
    protected String current_gender, current_pacemaker;
    AlertDialog.Builder age_dialog;
    AlertDialog.Builder race_dialog;
    /**
     * Holds the first problem found: a rejected height or weight, a missing field, or a failed
     * save. checkProfileDetails saves to the database only while this is empty, and does not clear
     * it at the start. A leftover warning therefore blocks later saves until a valid height or
     * weight is typed or a reminder path clears it.
     */
    String profile_warning = "";
    /**
     * Set only when a height or weight passes the watcher checks. checkProfileDetails uses it to
     * choose between updating the existing row and inserting a new one.
     */
    boolean should_update_profile = false;
    /**
     * Read from the "protocol" preferences. "1" shows the next button, and the value is passed on
     * as the "profile_from" extra.
     */
    String from;
    /**
     * While false, every onPause runs the save-and-prompt path in ifProfile.
     */
    boolean profile_check = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_context = getActivity();
        commonFunctions = new CommonFunctions();
        myToast = new MyToast();
        // The "profile" file stores the values as typed, under the keys height, weight, age, race,
        // gender and pace_maker. The "protocol" file below holds only the from_profile flag.
        preferences_profile = current_context.getSharedPreferences("profile", Context.MODE_PRIVATE);

        myBCReceiver = new MyBCReceiver();
        preferences = getContext().getSharedPreferences("protocol", Context.MODE_PRIVATE);
        preferences_editor = preferences.edit();
        profileDBAdapter = new ProfileDetailsDBAdapter(current_context, commonFunctions.getBlueEncrypt(current_context));
        try {
            // Takes the row with id 1 when the table has any rows. Otherwise a blank record is
            // built, which gets its id only when checkProfileDetails inserts it.
            if (profileDBAdapter.getAll().size() > 0) {
                dbProfile = profileDBAdapter.getById(1L);
            } else dbProfile = new DBProfileDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_profile, container, false);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_profile);
        et_profile_height = (EditText) view.findViewById(R.id.et_profile_height);
        et_profile_weight = (EditText) view.findViewById(R.id.et_profile_weight);
        bt_next = (Button) view.findViewById(R.id.bt_next);
        et_profile_agegrp = (EditText) view.findViewById(R.id.et_profile_agegrp);
        // With no key listener and TYPE_NULL input, no keyboard appears, so the age group can only
        // come from the dialog.
        et_profile_agegrp.setKeyListener(null);
        et_profile_agegrp.setInputType(InputType.TYPE_NULL);
        // The builder is made once, and setAgeDialog shows it on every tap.
        age_dialog = profileDialogHelper(ProfileNeeds.getAge_group(getContext()), ProfileNeeds.DIALOG_AGE_GROUP);
        setAgeDialog();
        et_profile_race = (EditText) view.findViewById(R.id.et_profile_race);
        et_profile_race.setInputType(InputType.TYPE_NULL);
        // For "zh" the race is fixed to race_2 and no race dialog or touch listener is set, so
        // tapping the field does nothing.
        if (CommonFunctions.CURRENT_LANGUAGE.equals("zh")) {
            et_profile_race.setText(R.string.race_2);
            current_race = getString(R.string.race_2);
        } else {
            race_dialog = profileDialogHelper(ProfileNeeds.getRaces(getContext()), ProfileNeeds.DIALOG_RACE);
            setRaceDialog();
        }
        rb_female = (RadioButton) view.findViewById(R.id.rb_female);
        rb_male = (RadioButton) view.findViewById(R.id.rb_male);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        setHeightChanged();
        setWeightChanged();
        // "000" is the default when the flag was never written, and it hides the next button just
        // like "0".
        from = preferences.getString("from_profile", "000");
        if (from.equals("1")) {
            bt_next.setVisibility(View.VISIBLE);
            bt_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ifProfile1();
                }
            });
        }
        return view;
    }

    private void setAgeDialog() {
        et_profile_agegrp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Opens the dialog when the finger lifts. Returning false lets the EditText still
                // handle the touch itself.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    age_dialog.show();
                }
                return false;
            }
        });
    }

    private void setRaceDialog() {
        et_profile_race.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    race_dialog.show();
                }
                return false;
            }
        });
    }

    private void setHeightChanged() {
        et_profile_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text changes nothing, so a cleared field keeps the last accepted height.
                // Non-numeric text makes parseInt throw, which is caught and also leaves the
                // fields untouched.
                String the_height = et_profile_height.getText().toString();
                boolean empty_height = TextUtils.isEmpty(the_height);
                try {
                    if (!empty_height) {
                        // The limit depends on the language. For example, outside "zh", "9"
                        // exceeds 8 and is rejected, while "6" is accepted and clears
                        // profile_warning.
                        if (CommonFunctions.CURRENT_LANGUAGE.equals("zh") & Integer.parseInt(the_height) > 243) {
                            myToast.notificationToast(getContext(), getContext().getString(R.string.height_invalid));
                            profile_warning = getContext().getString(R.string.height_invalid);
                            // An earlier height typed on the way here is not kept as valid.
                            current_height = "";
                        } else if (!CommonFunctions.CURRENT_LANGUAGE.equals("zh") & Integer.parseInt(the_height) > 8) {
                            myToast.notificationToast(getContext(), getContext().getString(R.string.height_invalid));
                            profile_warning = getContext().getString(R.string.height_invalid);
                            // An earlier height typed on the way here is not kept as valid.
                            current_height = "";
                        } else {
                            profile_warning = "";
                            // Accepting a value also clears any warning left by the other field or
                            // an earlier check.
                            current_height = the_height;
                            should_update_profile = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setWeightChanged() {
        et_profile_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the height rules with limits of 200 for "zh" and 400 otherwise. For
                // example, "250" is rejected under "zh" but accepted elsewhere.
                String the_weight = et_profile_weight.getText().toString();
                boolean empty_weight = TextUtils.isEmpty(the_weight);
                try {
                    if (!empty_weight) {
                        if (CommonFunctions.CURRENT_LANGUAGE.equals("zh") & Integer.parseInt(the_weight) > 200) {
                            myToast.notificationToast(getContext(), getContext().getString(R.string.weight_invalid));
                            profile_warning = getContext().getString(R.string.weight_invalid);
                            // An earlier weight typed on the way here is not kept as valid.
                            current_weight = "";
                        } else if (!CommonFunctions.CURRENT_LANGUAGE.equals("zh") & Integer.parseInt(the_weight) > 400) {
                            myToast.notificationToast(getContext(), getContext().getString(R.string.weight_invalid));
                            profile_warning = getContext().getString(R.string.weight_invalid);
                            // An earlier weight typed on the way here is not kept as valid.
                            current_weight = "";
                        } else {
                            profile_warning = "";
                            current_weight = the_weight;
                            should_update_profile = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PROFILE);
        getActivity().registerReceiver(myBCReceiver, intentFilter);
        SharedPreferences current_preferences = current_context.getSharedPreferences("profile", Context.MODE_PRIVATE);
        // "000" marks a key that was never saved. setText also fires the watcher, so a valid
        // stored height sets should_update_profile again.
        if (!current_preferences.getString("height", "000").equals("000")) {
            current_height = current_preferences.getString("height", "000");
            et_profile_height.setText(current_height);
        }
        if (!current_preferences.getString("weight", "000").equals("000")) {
            current_weight = current_preferences.getString("weight", "000");
            et_profile_weight.setText(current_weight);
        }
        if (!current_preferences.getString("age", "000").equals("000")) {
            current_age = current_preferences.getString("age", "000");
            et_profile_agegrp.setText(current_age);
        }
        if (!current_preferences.getString("race", "000").equals("000")) {
            current_race = current_preferences.getString("race", "000");
            et_profile_race.setText(current_race);
        }
        if (!current_preferences.getString("gender", "000").equals("000")) {
            current_gender = current_preferences.getString("gender", "000");
            // "0" checks female and "1" checks male. Any other stored value is kept in
            // current_gender, but no button is checked.
            if (current_gender.equals("0")) {
                rb_female.setChecked(true);
            } else if (current_gender.equals("1")) {
                rb_male.setChecked(true);
            }

        }
        if (!current_preferences.getString("pace_maker", "000").equals("000")) {
            current_pacemaker = current_preferences.getString("pace_maker", "000");
            if (current_pacemaker.equals("yes")) {
                rb_yes.setChecked(true);
            } else if (current_pacemaker.equals("no")) {
                rb_no.setChecked(true);
            }

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Resetting the flag hides the next button the next time the view is created, unless
        // something writes "1" again first.
        from = "0";
        preferences_editor.putString("from_profile", "0");
        preferences_editor.apply();
    }

    @Override
    public void onClick(View v) {

    }

    DBProfileDetails dbProfile;
    ProfileDetailsDBAdapter profileDBAdapter;

    /**
     * Copies each non-empty current_* value into dbProfile and the preferences, and records a
     * warning for each empty one through checkWarning. The database is written only if no warning
     * is pending. It returns true only when that write succeeds.
     */
    private boolean checkProfileDetails() {
        profile_bundle = new Bundle();
        Boolean boolean_flag = false;
        SharedPreferences.Editor current_editor = ProfileFragment.this.preferences_profile.edit();
        if (!TextUtils.isEmpty(current_height)) {
            // "zh" input is scaled before storing; other locales are stored as entered
            if (CommonFunctions.CURRENT_LANGUAGE.equals("zh")) {
                // The typed value is what goes to the preferences, so onResume shows the number
                // the user entered. For example, 180 is stored in the row as about 5.94.
                dbProfile.setHeight(Double.toString(Integer.parseInt(current_height) * 0.033));
            } else dbProfile.setHeight(current_height);
            current_editor.putString("height", current_height);
        } else {
            checkWarning(getString(R.string.height_invalid));
        }
        if (!TextUtils.isEmpty(current_weight)) {
            if (CommonFunctions.CURRENT_LANGUAGE.equals("zh")) {
                // For example, 70 is stored in the row as about 154.35.
                dbProfile.setWeight(Double.toString(Integer.parseInt(current_weight) * 2.205));
            } else dbProfile.setWeight(current_weight);
            current_editor.putString("weight", current_weight);
        } else {
            checkWarning(getString(R.string.weight_invalid));
        }
        if (!TextUtils.isEmpty(current_age)) {
            dbProfile.setAge_group(current_age);
            current_editor.putString("age", current_age);
        } else {
            checkWarning(getString(R.string.age_invalid));
        }
        if (!TextUtils.isEmpty(current_race)) {
            dbProfile.setRace(current_race);
            current_editor.putString("race", current_race);
        } else {
            checkWarning(getString(R.string.race_invalid));
        }
        if (!TextUtils.isEmpty(current_gender)) {
            dbProfile.setSex(current_gender);
            current_editor.putString("gender", current_gender);
        } else {
            checkWarning(getString(R.string.gender_invalid));
        }
        if (!TextUtils.isEmpty(current_pacemaker)) {
            dbProfile.setContraindications(current_pacemaker);
            current_editor.putString("pace_maker", current_pacemaker);
        } else {
            checkWarning(getString(R.string.pacemk_invalid));
        }
        // Applied before the warning check, so every non-empty field is saved to preferences even
        // when a missing field stops the database write.
        current_editor.apply();
        if (TextUtils.isEmpty(profile_warning)) {
            try {
                // This branch needs both an existing row and an accepted height or weight edit. In
                // every other case, status is set to 0 and a new row is inserted, and its returned
                // id becomes dbProfile's id.
                if (profileDBAdapter.getAll().size() > 0 & should_update_profile) {
                    // A profile never sent (status 0) stays 0 until its add has gone.
                    dbProfile.setStatus(profileDBAdapter.getById(dbProfile.getId()).getStatus() == 0 ? 0L : 2L);
                    profileDBAdapter.update(dbProfile);
                } else {

                    dbProfile.setStatus(0L);
                    dbProfile.setId(profileDBAdapter.insert(dbProfile));
                }
                boolean_flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed database call leaves this warning in place, so the next call also skips
                // the write until the warning is cleared.
                profile_warning = getString(R.string.profile_failed);
            }
        }
        return boolean_flag;
    }

    /**
     * Keeps only the first warning. For example, with height and race both empty, only
     * height_invalid is reported.
     */
    private void checkWarning(String warning) {
        if (TextUtils.isEmpty(profile_warning)) {
            profile_warning = warning;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered before saving, to match the registration in onResume.
        getContext().unregisterReceiver(myBCReceiver);
        if (!profile_check) {
            ifProfile();
        }
    }

    private void ifProfile() {
        // The dialog appears only when saving fails. "Yes" just closes it and leaves
        // profile_warning set. "No" reopens MainActivity on the profile tab, shows the warning,
        // and then clears it.
        if (!checkProfileDetails()) {
            AlertDialog.Builder profile_dialog = new AlertDialog.Builder(getContext());
            profile_dialog.setTitle(R.string.profile_dialog);
            final String temp_dia[] = new String[]{"Yes", "No"};
            profile_dialog.setItems(temp_dia, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (temp_dia[which].equals("Yes")) {
                    } else if (temp_dia[which].equals("No")) {
                        Intent intent = new Intent(current_context, MainActivity.class);
                        intent.putExtra("profile_from", from);
                        intent.putExtra("tab", TAG_PROFILE);
                        startActivity(intent);
                        myToast.reminderToast(current_context, profile_warning);
                        profile_warning = "";
                    }
                }
            });

            profile_dialog.show();
        }
    }

    /**
     * Used by the next button. On failure it shows and clears the warning. On success it opens the
     * treatment screen, and the onPause that follows saves the profile again.
     */
    private void ifProfile1() {
        if (!checkProfileDetails()) {
            myToast.reminderToast(current_context, profile_warning);
            profile_warning = "";
        } else {
            Intent intent = new Intent(getActivity(), TreatmentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The title string also picks which field a choice fills: age group or race. Any other title
     * builds a dialog whose choices change nothing.
     */
    private AlertDialog.Builder profileDialogHelper(final String items[], final String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (title.equals(ProfileNeeds.DIALOG_AGE_GROUP)) {
                    current_age = items[which];
                    et_profile_agegrp.setText(current_age);
                } else if (title.equals(ProfileNeeds.DIALOG_RACE)) {
                    current_race = items[which];
                    et_profile_race.setText(current_race);
                }

            }
        });
        return alertDialog;
    }

    public class MyBCReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "bc_tag" extra picks the field. Gender and pacemaker are set here with the same
            // value rules as in onResume, and unknown tags are ignored.
            String bc_tag = intent.getStringExtra("bc_tag");
            if (bc_tag.equals("gender")) {
                current_gender = intent.getStringExtra("gender");

                if (!TextUtils.isEmpty(current_gender)) {
                    if (current_gender.equals("0")) {
                        rb_female.setChecked(true);
                    } else if (current_gender.equals("1")) {
                        rb_male.setChecked(true);
                    }
                }
            } else if (bc_tag.equals("pace_maker")) {
                current_pacemaker = intent.getStringExtra("pace_maker");
                if (!TextUtils.isEmpty(current_pacemaker)) {
                    if (current_pacemaker.equals("yes")) {
                        rb_yes.setChecked(true);
                    } else if (current_pacemaker.equals("no")) {
                        rb_no.setChecked(true);
                    }
                }
            }
        }
    }
}
