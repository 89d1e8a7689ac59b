/*
 * Holds a DEBUG flag that is fixed to true at compile time.
 */
package com.privetor.edong2;

public class Config {
	public static final boolean DEBUG = true;
}
