/*
 * Declares an empty public class with no fields or methods.
 */
package com.galbevex.triouser.flow;

public class Dummy {
}
