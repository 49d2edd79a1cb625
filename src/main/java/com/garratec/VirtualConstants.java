/*
 * Fixed layout values for a 1136×640 virtual screen: where the back button sits, and where the
 * scoreboard counter and label go, along with the label's size.
 */
package com.garratec;

public class VirtualConstants {
	public static final int VIRTUAL_WIDTH = 1136;
	public static final int VIRTUAL_HEIGHT = 640;
	public static final float BACK_BUTTON_X = 100;
	public static final float BACK_BUTTON_Y = 570;
	public static final int SCOREBOARD_COUNTER_X = 320;
	public static final int SCOREBOARD_COUNTER_Y = 300;
	public static final int SCOREBOARD_LABEL_X = 530;
	public static final int SCOREBOARD_LABEL_Y = 43;
	public static final int SCOREBOARD_LABEL_WIDTH = 26;
	public static final int SCOREBOARD_LABEL_HEIGHT = 18;
}
