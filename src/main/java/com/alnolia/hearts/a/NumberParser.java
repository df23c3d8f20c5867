/*
 * Parses decimal int and long strings, returning a caller's default instead of throwing when the
 * text, including null, does not parse.
 */
package com.alnolia.hearts.a;

public class NumberParser
{
	public static int parseIntOr(String s, int defaultValue) {
		int rv = defaultValue;
		try {
			rv = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return rv;
	}
	
	public static int parseInt(String s) {		
		// Uses -1 as the failure value, which a real "-1" also produces.
		return parseIntOr(s, -1);
	}
	
	public static long parseLongOr(String s, long defaultValue) {
		long rv = defaultValue;
		try {
			rv = Long.parseLong(s);
		} catch (NumberFormatException e) {
		}
		return rv;
	}
	
	public static long parseLong(String s) {
		return parseLongOr(s, -1);
	}
	
}
