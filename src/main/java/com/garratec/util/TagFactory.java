package com.garratec.util;

/**
 * Log tags are simple class names, so anonymous classes give an empty tag and same-named classes
 * share one.
 */
public class TagFactory {
	private static final String NULL = "null";

	/**
	 * Provides log tag for given object
	 * 
	 * @param object
	 *            contender log tag's owner
	 * @return given object's class name or "null" if contender is a null
	 *         pointer
	 */
	public static String getTag(Object object) {
		if (object == null) {
			return NULL;
		}

		return object.getClass().getSimpleName();
	}

	/**
	 * Provides log tag for given object
	 * 
	 * @param objectClass
	 *            contender log tag's owner class
	 * @return given object's class name or "null" if contender is a null
	 *         pointer
	 */
	public static String getTag(Class objectClass) {
		if (objectClass == null) {
			return NULL;
		}

		return objectClass.getSimpleName();
	}

}
