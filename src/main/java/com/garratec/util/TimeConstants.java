package com.garratec.util;

/**
 * Multiply seconds by ONE_SECOND for milliseconds, e.g. 2.5 seconds gives 2500.
 */
public class TimeConstants {

	/**
	 * One second in milliseconds
	 */
	public static final long ONE_SECOND = 1000;
}
