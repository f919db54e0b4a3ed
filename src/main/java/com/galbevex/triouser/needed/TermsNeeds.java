/*
 * Holds the section titles of the terms text; indexes 1 and 2 both read Warning.
 */
package com.galbevex.triouser.needed;

public class TermsNeeds {

	public static final String[] term_titles = {"About Application", "Warning", "Warning", "Indication for Use"};
}
