/*
 * Shows the settings list and opens the screen that matches a tapped entry. onCreate keeps the
 * optional "setting_name" argument, and onCreateView gives the list adapter the entries from
 * SettingNeeds, together with that name when it is present. The click listener then maps the
 * tapped entry's label back to an activity.
 */
package com.galbevex.triouser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.activity.FAQActivity;
import com.galbevex.triouser.activity.FeedbackActivity;
import com.galbevex.triouser.activity.PrivacyActivity;
import com.galbevex.triouser.activity.RegisterActivity;
import com.galbevex.triouser.activity.Terms1Activity;
import com.galbevex.triouser.activity.VersionActivity;
import com.galbevex.triouser.needed.SettingNeeds;
import com.galbevex.triouser.utils.MyLvAdapter;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    protected TextView tv_title;
    protected ListView lv_setting;
    String which_selected;
    Context context;
    SettingNeeds settingNeeds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; both the adapter items and the label comparisons on click use this
        // context for localized strings.
        context = getContext();


        if (getArguments() != null) {
            which_selected = getArguments().getString("setting_name");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //findViewById
        final View view = inflater.inflate(R.layout.fragment_tab_settings, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_setting);
        lv_setting = view.findViewById(R.id.lv_setting);

        //初始化
        settingNeeds = new SettingNeeds();

        // When a setting name was passed, it goes to the five-argument MyLvAdapter constructor;
        // otherwise the four-argument one is used.
        if (which_selected != null) {
            //load adapter

            lv_setting.setAdapter(new MyLvAdapter(getContext(), R.layout.component_name_value_3, settingNeeds.getSetting_items(context), R.id.tv_name, which_selected));
        } else {
            lv_setting.setAdapter(new MyLvAdapter(getContext(), R.layout.component_name_value_3, settingNeeds.getSetting_items(context), R.id.tv_name));
        }


        //setOn lv item clicked event
        lv_setting.setOnItemClickListener(new SettingLvListener());

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private class SettingLvListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //被点击的item
            String current_item = settingNeeds.getSetting_items(context).get(position);

            //判断被点击的位置
            if (current_item.equals(context.getString(R.string.char_registration))) {
                Intent intent = new Intent(getContext(), RegisterActivity.class);
                startActivity(intent);
            } else if (current_item.equals(context.getString(R.string.char_version))) {

                Intent intent = new Intent(getContext(), VersionActivity.class);
                startActivity(intent);
            } else if (current_item.equals(context.getString(R.string.char_faq))) {

                Intent intent = new Intent(getContext(), FAQActivity.class);
                startActivity(intent);
            } else if (current_item.equals(context.getString(R.string.terms_of_use))) {

                Intent intent = new Intent(getContext(), Terms1Activity.class);
                startActivity(intent);
            } else if (current_item.equals(context.getString(R.string.char_privacy))) {
                Intent intent = new Intent(getContext(), PrivacyActivity.class);
                startActivity(intent);
            } else if (current_item.equals(context.getString(R.string.char_feedback))) {
                Intent intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
            }

        }
    }
}
