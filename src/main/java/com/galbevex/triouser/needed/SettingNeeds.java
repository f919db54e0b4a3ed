/*
 * Builds the labels of the settings menu from localized resources and keeps English name constants
 * for the menu entries. getSetting_items returns six labels in a fixed order (registration,
 * version, FAQ, feedback, terms, privacy), so a caller can pick the action by position.
 */
package com.galbevex.triouser.needed;

import android.content.Context;

import com.galbevex.triouser.R;

import java.util.ArrayList;
import java.util.List;

public class SettingNeeds {

	public static final String SETTING_TITLE = "Setting";
	public static final String NAME_REGISTRATION = "Registration";
	public static final String NAME_VERSION = "Version";
	public static final String NAME_FAQ = "FAQ";
	public static final String NAME_TERMS = "Terms of use";
	public static final String NAME_PRIVACY = "Privacy Statement";

	protected List<String> setting_items;

	/**
	 * Creates a new list on each call and stores it in setting_items before returning it. All six
	 * strings are resolved first, then added in the order that callers index by.
	 */
	public List<String> getSetting_items(Context context){
		setting_items = new ArrayList<String>();
		
	     String register = context.getString(R.string.char_registration);
	     String version = context.getString(R.string.char_version);
	     String faq = context.getString(R.string.char_faq);
	     String feedback = context.getString(R.string.char_feedback);
	     String terms = context.getString(R.string.terms_of_use);
	     String privacy = context.getString(R.string.char_privacy);
	     
		setting_items.add(register);
		setting_items.add(version);
		setting_items.add(faq);
		setting_items.add(feedback);
		setting_items.add(terms);
		setting_items.add(privacy);
		
		return setting_items;
	}

}
