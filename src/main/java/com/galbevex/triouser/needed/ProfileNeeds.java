/*
 * Maps profile choices for age group and race to request codes from "0" upward. The display arrays
 * come either from the fixed English and Chinese constants or from localized resources through
 * getRaces and getAge_group. getRequestAge and getRequestRace turn a chosen display string back
 * into its array index as a string, and they compare only against the static arrays.
 */
package com.galbevex.triouser.needed;

import android.content.Context;

import com.galbevex.triouser.R;

public class ProfileNeeds {

	public static final String PROFILE_TITLE = "Profile";
	public static final String[] age_group = {
												"0 - 14",
												"14 - 39",
												"39 - 55",
												"Above 55"};
	public static final String DIALOG_AGE_GROUP = "Age Group";
	
	public static final String[] race = {
											"White",
											"Hispanic",
											"Asian",
											"Black American",
											"Others"};
	/**
	 * Lines up index by index with race, so a label in either language maps to the same code.
	 */
	public static final String[] race_ch = {
											"白种人",
											"西班牙人",
											"亚洲人",
											"美国黑人",
											"其他种族"};
	public static final String DIALOG_RACE = "Race";

	/**
	 * Returns a new array on each call, in the same order as race, so an index picked from it
	 * lines up with the codes.
	 */
	public static String[] getRaces(Context context){
		
		String white = context.getString(R.string.race_0);
		String hispanic = context.getString(R.string.race_1);
		String asian = context.getString(R.string.race_2);
		String black_american = context.getString(R.string.race_3);
		String other = context.getString(R.string.race_4);
		
		String[] race = {white, hispanic, asian, black_american, other};
		return race;
	}
	
	/**
	 * Only the last label comes from resources; the first three are the same literals as in
	 * age_group.
	 */
	public static String[] getAge_group(Context context){
		
		String above_55 = context.getString(R.string.above_55);
		
		String[] age_group = {"0 - 14",	"14 - 39", "39 - 55", above_55};
		return age_group;
	}
	
	/**
	 * Compares with equals against age_group, so the input must not be null. For example, "14 -
	 * 39" matches index 1 and gives "1"; anything unmatched gives null.
	 */
	public static String getRequestAge(String age_group_input){
		
		String request_age = null;
		
		if (age_group_input.equals(ProfileNeeds.age_group[0])){
			request_age = "0";
		} else if (age_group_input.equals(ProfileNeeds.age_group[1])){
			request_age = "1";
		} else if (age_group_input.equals(ProfileNeeds.age_group[2])){
			request_age = "2";
		} else if (age_group_input.equals(ProfileNeeds.age_group[3])){
			request_age = "3";
		}
	
		return request_age;
	}
	
	/**
	 * Each branch accepts either the English or the Chinese label at one index; for example,
	 * "Asian" or "亚洲人" gives "2". The single | evaluates both equals calls. Unmatched input gives
	 * null, and null input throws NullPointerException.
	 */
	public static String getRequestRace(String race_input){
		
		String request_race = null;
		if ((race_input.equals(ProfileNeeds.race[0])) | (race_input.equals(ProfileNeeds.race_ch[0]))) {
			request_race = "0";
		} else if ((race_input.equals(ProfileNeeds.race[1])) | (race_input.equals(ProfileNeeds.race_ch[1]))) {
			request_race = "1";
		} else if ((race_input.equals(ProfileNeeds.race[2])) | (race_input.equals(ProfileNeeds.race_ch[2]))) {
			request_race = "2";
		} else if ((race_input.equals(ProfileNeeds.race[3])) | (race_input.equals(ProfileNeeds.race_ch[3]))) {
			request_race = "3";
		} else if ((race_input.equals(ProfileNeeds.race[4])) | (race_input.equals(ProfileNeeds.race_ch[4]))) {
			request_race = "4";
		}

		return request_race;
	}
}
