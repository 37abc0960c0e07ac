/*
 * Builds hash codes by chaining calls: each step multiplies the running value by 37 and adds the
 * field's contribution, with each result passed as the next seed, starting from SEED.
 */
package com.calberia.util;

import java.lang.reflect.Array;

/** 
* Collected methods which allow easy implementation of <code>hashCode</code>.
*/
public final class HashCodeUtil{
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	public static final int SEED = 23;
	private static final int fODD_PRIME_NUMBER = 37;
	
	public static int hash( int aSeed, boolean aBoolean ) {
		// Example: hash(SEED, true) gives 37*23+1 = 852.
		return firstTerm( aSeed ) + (aBoolean ? 1 : 0);
	}
	
	public static int hash(int aSeed, char aChar){
		return firstTerm( aSeed ) + (int) aChar;
	}
	
	public static int hash( int aSeed , int aInt ) {
		return firstTerm( aSeed ) + aInt;
	}
	
	public static int hash(int aSeed , long aLong) {
		// XOR of the high and low halves lets both 32-bit parts of the long affect the result.
		return firstTerm(aSeed) + (int)(aLong ^ (aLong >>> 32));
	}
	
	public static int hash(int aSeed , float aFloat) {
		return hash(aSeed, (int) aFloat);
	}
	
	public static int hash(int aSeed , double aDouble) {
		return hash(aSeed, (int) aDouble);	
	}
	/**
	 * Null adds 0; arrays, including primitive and nested ones, are walked element by element, and
	 * an empty array returns the seed unchanged.
	 */
	public static int hash( int aSeed , Object aObject) {
		int result = aSeed;
		if (aObject == null) {
			result = hash(result, 0);
		} else if ( !isArray(aObject) ) {
			result = hash(result, aObject.hashCode());
		} else {
			int length = Array.getLength(aObject);
			for ( int idx = 0; idx < length; ++idx ) {
				Object item = Array.get(aObject, idx);
				result = hash(result, item);
			}
		}
		return result;
	}
	
	private static int firstTerm( int aSeed ) {
		return fODD_PRIME_NUMBER * aSeed;
	}
	
	private static boolean isArray(Object aObject){
		return aObject.getClass().isArray();
	}
}
