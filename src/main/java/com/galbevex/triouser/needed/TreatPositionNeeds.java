/*
 * Links body positions to symptom codes, position ids and localized names for choosing a
 * treatment. A caller lists positions with getAllPosition and passes an English position name to
 * getCurrentSymptoms to get that position's code list. Static lookups convert between names,
 * four-digit position ids and string resource ids: getPositionCode maps a name to an id ("Knee"
 * gives "2010"), and getPositionNameById maps that id to a resource. Each list getter builds a new
 * list and stores it in its field, so a field holds only the last list built.
 */
package com.galbevex.triouser.needed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galbevex.triouser.R;

import java.util.ArrayList;
import java.util.List;

public class TreatPositionNeeds {

	public static final String TITLE_POSITION = "Select a Position";
	/**
	 * These English names are the case labels in getPositionByName and the substrings that
	 * getCurrentSymptoms searches for. They must stay compile-time constants for the string switch
	 * to compile.
	 */
	public static final String posNeck = "Neck", posShoulder = "Shoulder",
			posUpperBack = "UpperBack", posMidBack = "MidBack",
			posLowBack = "LowBack", posElbow = "Elbow", posWrist = "Wrist",
			posHand = "Hand", posFinger = "Finger", posLeg = "Leg",
			posKnee = "Knee", posAnkle = "Ankle", posFoot = "Foot",
			posArm = "Arm";

	protected String sprain = "Sprain and Strain", muscle = "Muscle Stiffness and Spasm",
			osteoarthritis = "Osteoarthritis", bone = "Bone Fracture and Crack",
			swelling = "Swelling and Cramp", unknown = "Unknown Pain";
	
	protected List<String> Wrist_symptoms, necks_symptoms, Shoulder_symptoms,
			Elbow_symptoms, Hand_symptoms, Foot_symptoms, Arm_symptoms,
			Leg_symptoms, Knee_symptoms, Ankle_symptoms, LowBack_symptoms,
			UpperBack_symptoms, position_list;

	/**
	 * Codes are plain strings, and one code can belong to several positions; for example, "1902"
	 * is in both the elbow and the shoulder lists.
	 */
	public List<String> getElbow_symptoms() {
		Elbow_symptoms = new ArrayList<String>();
		Elbow_symptoms.add("1020");
		Elbow_symptoms.add("1021");
		Elbow_symptoms.add("1022");
		Elbow_symptoms.add("1023");
		Elbow_symptoms.add("1024");
		Elbow_symptoms.add("1902");
		return Elbow_symptoms;
	}
	
	public List<String> getAnkle_symptoms() {
		Ankle_symptoms = new ArrayList<String>();
		Ankle_symptoms.add("1025");
		Ankle_symptoms.add("1026");
		Ankle_symptoms.add("1027");
		Ankle_symptoms.add("1911");
		return Ankle_symptoms;
	}

	/**
	 * Codes shared between lists are repeated on purpose in each list; for example, "1056" appears
	 * for knee, leg and foot.
	 */
	public List<String> getKnee_symptoms() {
		Knee_symptoms = new ArrayList<String>();
		Knee_symptoms.add("1028");
		Knee_symptoms.add("1029");
		Knee_symptoms.add("1030");
		Knee_symptoms.add("1033");
		Knee_symptoms.add("1056");
		Knee_symptoms.add("1062");
		Knee_symptoms.add("1910");
		return Knee_symptoms;
	}

	public List<String> getLeg_symptoms() {
		Leg_symptoms = new ArrayList<String>();
		Leg_symptoms.add("1025");
		Leg_symptoms.add("1028");
		Leg_symptoms.add("1031");
		Leg_symptoms.add("1032");
		Leg_symptoms.add("1033");
		Leg_symptoms.add("1034");
		Leg_symptoms.add("1035");
		Leg_symptoms.add("1036");
		Leg_symptoms.add("1037");
		Leg_symptoms.add("1055");
		Leg_symptoms.add("1056");
		Leg_symptoms.add("1057");
		Leg_symptoms.add("1909");
		return Leg_symptoms;
	}
	
	/**
	 * Arm codes are added out of numeric order, and callers get them in this insertion order.
	 */
	public List<String> getArm_symptoms() {
		Arm_symptoms = new ArrayList<String>();
		Arm_symptoms.add("1050");
		Arm_symptoms.add("1039");
		Arm_symptoms.add("1040");
		Arm_symptoms.add("1041");
		Arm_symptoms.add("1044");
		Arm_symptoms.add("1038");
		Arm_symptoms.add("1045");
		Arm_symptoms.add("1049");
		Arm_symptoms.add("1052");
		Arm_symptoms.add("1048");
		Arm_symptoms.add("1053");
		Arm_symptoms.add("1047");
		Arm_symptoms.add("1046");
		Arm_symptoms.add("1913");
		return Arm_symptoms;
	}
	
	public List<String> getShoulder_symptoms() {
		Shoulder_symptoms = new ArrayList<String>();
		Shoulder_symptoms.add("1038");
		Shoulder_symptoms.add("1039");
		Shoulder_symptoms.add("1040");
		Shoulder_symptoms.add("1041");
		Shoulder_symptoms.add("1043");
		Shoulder_symptoms.add("1044");
		Shoulder_symptoms.add("1045");
		Shoulder_symptoms.add("1049");
		Shoulder_symptoms.add("1050");
		Shoulder_symptoms.add("1052");
		Shoulder_symptoms.add("1053");
		Shoulder_symptoms.add("1902");
		return Shoulder_symptoms;
	}

	public List<String> getFoot_symptoms() {
		Foot_symptoms = new ArrayList<String>();
		Foot_symptoms.add("1025");
		Foot_symptoms.add("1051");
		Foot_symptoms.add("1054");
		Foot_symptoms.add("1056");
		Foot_symptoms.add("1912");
		return Foot_symptoms;
	}

	public List<String> getHand_symptoms() {
		Hand_symptoms = new ArrayList<String>();
		Hand_symptoms.add("1024");
		Hand_symptoms.add("1040");
		Hand_symptoms.add("1044");
		Hand_symptoms.add("1045");
		Hand_symptoms.add("1046");
		Hand_symptoms.add("1047");
		Hand_symptoms.add("1048");
		Hand_symptoms.add("1049");
		Hand_symptoms.add("1050");
		Hand_symptoms.add("1053");
		Hand_symptoms.add("1061");
		return Hand_symptoms;
	}

	public List<String> getNecks_symptoms() {
		necks_symptoms = new ArrayList<String>();
		necks_symptoms.add("1042");
		necks_symptoms.add("1043");
		necks_symptoms.add("1044");
		necks_symptoms.add("1901");
		return necks_symptoms;
	}

	public List<String> getLowBack_symptoms() {
		LowBack_symptoms = new ArrayList<String>();
		LowBack_symptoms.add("1058");
		LowBack_symptoms.add("1059");
		LowBack_symptoms.add("1061");
		LowBack_symptoms.add("1908");
		return LowBack_symptoms;
	}

	/**
	 * Returns nine localized names in the same order as the no-argument overload, so index i here
	 * names the same position as index i there.
	 */
	public List<String> getAllPosition(Context context) {
		position_list = new ArrayList<String>();
		
		String elbow = context.getString(R.string.char_elbow);
		String ankle = context.getString(R.string.char_ankle);
		String knee = context.getString(R.string.char_knee);
		String leg = context.getString(R.string.char_leg);
		String arm = context.getString(R.string.char_arm);
		String shoulder =context.getString(R.string.char_shoulder);
		String foot = context.getString(R.string.char_foot);
		String neck = context.getString(R.string.char_neck);
		String lowback = context.getString(R.string.char_lowback);
		
		position_list.add(elbow);
		position_list.add(ankle);
		position_list.add(knee);
		position_list.add(leg);
		position_list.add(arm);
		position_list.add(shoulder);
		position_list.add(foot);
		position_list.add(neck);
		position_list.add(lowback);
		return position_list;
	}

	/**
	 * Returns English names that equal the pos constants, so each entry is valid input for
	 * getCurrentSymptoms, getPositionByName and getPositionCode.
	 */
	public List<String> getAllPosition() {
		position_list = new ArrayList<String>();
		
		position_list.add("Elbow");
		position_list.add("Ankle");
		position_list.add("Knee");
		position_list.add("Leg");
		position_list.add("Arm");
		position_list.add("Shoulder");
		position_list.add("Foot");
		position_list.add("Neck");
		position_list.add("LowBack");
		return position_list;
	}
	
	/**
	 * Tests with contains in the listed order, and the first hit wins, so the input only needs to
	 * include a name; for example, "Left Knee" reaches the knee branch and returns its seven
	 * codes. Input that contains none of the ten names returns the new empty list. Null input
	 * throws NullPointerException.
	 */
	public List<String> getCurrentSymptoms(String position){
		
		List<String> current_symptoms = new ArrayList<String>();
		if (position.contains(posNeck)) {
			current_symptoms = getNecks_symptoms();
		} else if (position.contains(posShoulder)) {
			current_symptoms = getShoulder_symptoms();
		} else if (position.contains(posElbow)) {
			current_symptoms = getElbow_symptoms();
		} else if (position.contains(posLeg)) {
			current_symptoms = getLeg_symptoms();
		} else if (position.contains(posArm)) {
			current_symptoms = getArm_symptoms();
		} else if (position.contains(posFoot)) {
			current_symptoms = getFoot_symptoms();
		} else if (position.contains(posHand)) {
			current_symptoms = getHand_symptoms();
		} else if (position.contains(posLowBack)) {
			current_symptoms = getLowBack_symptoms();
		} else if (position.contains(posKnee)) {
			current_symptoms = getKnee_symptoms();
		} else if (position.contains(posAnkle)) {
			current_symptoms = getAnkle_symptoms();
		}		
		
		return current_symptoms;
	}
	
	/**
	 * Maps the position ids "2001" to "2013" to string resource ids. An unknown id leaves -1, and
	 * a null id throws NullPointerException from the string switch. Each call logs the id at debug
	 * level.
	 */
	public static int getPositionNameById(String position_id) {
		int position_name = -1;
		Log.d("--tester--", "----position_id----" + position_id);
		switch (position_id) {
			case "2001":
				position_name = R.string.char_neck;
				break;
			case "2002":
				position_name = R.string.char_shoulder;
				break;
			case "2003":
				position_name = R.string.char_elbow;
				break;
			case "2004":
				position_name = R.string.char_hand;
				break;
			case "2005":
				position_name = R.string.char_finger;
				break;
			case "2006":
				position_name = R.string.char_wrist;
				break;
			case "2007":
				position_name = R.string.char_upback;
				break;
			case "2008":
				position_name = R.string.char_lowback;
				break;
			case "2009":
				position_name = R.string.char_leg;
				break;
			case "2010":
				position_name = R.string.char_knee;
				break;
			case "2011":
				position_name = R.string.char_ankle;
				break;
			case "2012":
				position_name = R.string.char_foot;
				break;
			case "2013":
				position_name = R.string.char_arm;
				break;
			default:
				break;
		}
		
		return position_name;
	}
	
	/**
	 * Maps nine English position names to string resource ids. A null or unmatched name returns 0,
	 * not the -1 that getPositionNameById uses, so callers must check for 0 here.
	 */
	public static int getPositionByName(String position_name){
		
		int p_name = 0;
		if (position_name != null) {
			switch (position_name){
				case posNeck:
					p_name = R.string.char_neck;
					break;
				case posShoulder:
					p_name = R.string.char_shoulder;
					break;
				case posElbow:
					p_name = R.string.char_elbow;
					break;
				case posLowBack:
					p_name = R.string.char_lowback;
					break;
				case posLeg:
					p_name = R.string.char_leg;
					break;
				case posKnee:
					p_name = R.string.char_knee;
					break;
				case posAnkle:
					p_name = R.string.char_ankle;
					break;
				case posFoot:
					p_name = R.string.char_foot;
					break;
				case posArm:
					p_name = R.string.char_arm;
					break;
				default:
					break;
			}
		}
		
		return p_name;
	}
	
	/**
	 * Maps seven symptom ids to string resources. Any other id returns -1, and a null id throws
	 * NullPointerException.
	 */
	public static int getSymptomNameById(String symptom_id){
		
		int symptom_name = -1;
		
		switch(symptom_id){
		case "1001":
			symptom_name = R.string.sym_sprain_strain;
			break;
		case "1003":
			symptom_name = R.string.char_osteoarthritis;
			break;
		case "1004":
			symptom_name = R.string.sym_swelling_cramp;
			break;
		case "1008":
			symptom_name = R.string.sym_bone_fracture_bone_crack;
			break;
		case "1011":
			symptom_name = R.string.sym_muscle_stiffness_muscle_spasm;
			break;
		case "1012":
			symptom_name = R.string.sym_unknown_pain;
			break;
		case "1000":
			symptom_name = R.string.char_other;
			break;
		}
		
		
		return symptom_name;
	}
	
	/**
	 * Builds the name-to-id table on every call and looks the name up by exact, case-sensitive
	 * key; for example, "UpperBack" gives "2007", while "upperback" has no entry.
	 */
	public static String getPositionCode(String position){
		
		Bundle positions_code = new Bundle();
		positions_code.putString("Neck", "2001");
		positions_code.putString("Shoulder", "2002");
		positions_code.putString("Elbow", "2003");
		positions_code.putString("Hand", "2004");
		positions_code.putString("Finger", "2005");
		positions_code.putString("Wrist", "2006");
		positions_code.putString("UpperBack", "2007");
		positions_code.putString("LowBack", "2008");
		positions_code.putString("Leg", "2009");
		positions_code.putString("Knee", "2010");
		positions_code.putString("Ankle", "2011");
		positions_code.putString("Foot", "2012");
		positions_code.putString("Arm", "2013");
		
		// yields "null" for an unknown position
		String position_code = "" + positions_code.get(position);
		
		return position_code;
	}

}
