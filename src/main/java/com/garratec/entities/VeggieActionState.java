/*
 * The states a veggie actor moves through, from idle to gone.
 */
package com.garratec.entities;

public enum VeggieActionState {
	STATIC,
	EXPLODE,
	VIBRATE,
	COLLECTED,
	MAGNETIZED
}
