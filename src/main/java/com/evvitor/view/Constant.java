/*
 * Display width and height shared as statics; DashedLine and GraphView scale their drawing by
 * them.
 */
package com.evvitor.view;

public class Constant {

	public static int displayWidth;
	public static int displayHeight;
}
