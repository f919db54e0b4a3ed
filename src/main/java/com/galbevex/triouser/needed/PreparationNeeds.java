/*
 * Holds fixed English text, argument key names and image sizes for a two-step preparation screen.
 * getAllSteps and getAllStepDescription return parallel lists: index 0 is step one and index 1 is
 * step two.
 */
package com.galbevex.triouser.needed;

import java.util.ArrayList;
import java.util.List;

public class PreparationNeeds {

	public static final String PREPARATION_TITLE = "Preparation";
	public static final String ARG_IS_SCANNING = "arg.is.scanning";
	public static final String ARG_ADD_DEVICE = "arg.add.device";
	
	protected String step1 = "Step 1. ", step2 = "Step 2. ";
	protected String step1_description = "Clean skin area and place electrodes as below.",
					 step2_description = "Connect device and then power up";
	protected List<String> step_list, stepdscb_list;
	
	/**
	 * Width and height pairs, one pair per step. Unlike the constants above, these are
	 * per-instance fields that can be changed.
	 */
	public int STEP1_WID = 450;
	public int STEP1_HEIGHT = 400;
	public int STEP2_WID = 400;
	public int STEP2_HEIGHT = 360;
	
	/**
	 * Rebuilds step_list on each call. Its order matches getAllStepDescription, so a caller can
	 * join a label and its description by index.
	 */
	public List<String> getAllSteps(){
		step_list = new ArrayList<String>();
		step_list.add(step1);
		step_list.add(step2);
		return step_list;
	}
	
	public List<String> getAllStepDescription(){
		stepdscb_list = new ArrayList<String>();
		stepdscb_list.add(step1_description);
		stepdscb_list.add(step2_description);
		return stepdscb_list;
	}
	
	public String getProtocol(String protocol_id){
		
		String protocol_fn = "";
		
		return protocol_fn;
	}

}
