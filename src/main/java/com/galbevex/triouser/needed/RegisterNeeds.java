/*
 * Holds the title text for the registration screen.
 */
package com.galbevex.triouser.needed;

public class RegisterNeeds {

	public static final String REGISTER_TITLE = "Registration";

}
