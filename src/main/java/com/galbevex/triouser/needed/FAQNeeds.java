/*
 * Builds the list of eight FAQ questions from localized string resources, in a fixed order. A
 * Context is needed so the resources can be resolved in the current locale.
 */
package com.galbevex.triouser.needed;

import android.content.Context;

import com.galbevex.triouser.R;

import java.util.ArrayList;
import java.util.List;

public class FAQNeeds {
	
	protected List<String> question_list, answer_list;

	/**
	 * Each call builds a new list and stores it in question_list, so a list returned earlier is
	 * not changed by a later call. The order of the adds decides where each question is shown.
	 */
	public List<String> getQuestion_list(Context context) {
		question_list = new ArrayList<String>();
		question_list.add(context.getString(R.string.faq_question0));
		question_list.add(context.getString(R.string.faq_question1));
		question_list.add(context.getString(R.string.faq_question2));
		question_list.add(context.getString(R.string.faq_question_eff));
		question_list.add(context.getString(R.string.faq_question3));
		question_list.add(context.getString(R.string.faq_question4));
		question_list.add(context.getString(R.string.faq_question5));
		question_list.add(context.getString(R.string.faq_question6));
		return question_list;
	}
	
}
