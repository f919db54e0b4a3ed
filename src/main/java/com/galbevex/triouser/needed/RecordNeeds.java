/*
 * Supplies text for the treatment record screens and reads protocol metadata JSON. Dates,
 * positions, symptoms and record ids are built as parallel lists from fixed entries, and index i
 * of each list describes the same record. getDuration uses metadataJsonObject first to pull out
 * the parameters_list array and then to read each entry's duration, which it adds to a total.
 */
package com.galbevex.triouser.needed;

import android.content.Context;

import com.galbevex.triouser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordNeeds {

	public static final String RECORD_TITLE = "Record";
	public static final String pre_date = "Date: ";
	public static final String pre_position = "Position: ";
	public static final String pre_symptom = "Symptom: ";
	public static final String TREATMENTLOG_TITLE = "Treatment Record";
	public static final String[] treatment_log_items = {"Position", "Duration"};
	public static final String[] treatment_log_items1 = {"Symptom", "Placement"};
	
	protected List<String> dates, positions, symptoms, record_id;

	/**
	 * Localized version of treatment_log_items in the same order, position first and then
	 * duration. A new array is returned on each call.
	 */
	public static String[] getTreatment_log_items(Context context) {
		String position = context.getString(R.string.char_position);
		String duration = context.getString(R.string.char_duration);
		String[] treatment_log_items = { position, duration };
		return treatment_log_items;
	}

	public List<String> getDates() {
		dates = new ArrayList<String>();
		dates.add("Date: 2015.01.15");
		dates.add("Date: 2015.08.22");
		dates.add("Date: 2015.11.22");

		return dates;
	}

	public List<String> getPositions() {
		positions = new ArrayList<String>();
		positions.add("Position: neck");
		positions.add("Position: wrist");
		positions.add("Position: knee");

		return positions;
	}

	public List<String> getSymptom() {
		symptoms = new ArrayList<String>();
		symptoms.add("Symptom: sprain and strain");
		symptoms.add("Symptom: sprain and strain");
		symptoms.add("Symptom: unknown pain");

		return symptoms;
	}
	
	/**
	 * These ids line up by index with getDates, getPositions and getSymptom; for example, id "2"
	 * pairs with the wrist entry.
	 */
	public List<String> getRecord_id(){
		
		record_id = new ArrayList<String>();
		record_id.add("1");
		record_id.add("2");
		record_id.add("3");
		
		return record_id;
	}
	
	/**
	 * Parses metadata as a JSON object and returns the value under key as a string. optString
	 * returns an empty string when the key is absent, and a parse failure is printed and returns
	 * null.
	 */
	public static String metadataJsonObject(String metadata, String key) {
		String json_response = null;
		JSONObject object;
		try {
			object = new JSONObject(metadata);
			json_response = object.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json_response;
	}
	
	/**
	 * Sums the integer duration of every object in the parameters_list array; for example, entries
	 * with durations "300" and "120" give 420. A JSONException stops the loop and returns the sum
	 * reached so far. A duration that is not an integer makes parseInt throw NumberFormatException
	 * to the caller.
	 */
	public static int getDuration(String protocols) {
		String parameters_list = metadataJsonObject(protocols, "parameters_list");
		int duration = 0;
		try {
			JSONArray parameter_array = new JSONArray(parameters_list);
			for (int i = 0; i < parameter_array.length(); i++) {
				// Each element is turned back into JSON text with toString so that
				// metadataJsonObject can parse it again and read its duration key.
				duration += Integer.parseInt(metadataJsonObject(parameter_array.get(i).toString(), "duration"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return duration;
	}
}
