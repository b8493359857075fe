/*
 * Holds one compile-time debug switch, fixed to false here.
 */
package com.bririlor.wallpaper.peas.peasrain;

public final class PeasRainConfig {

	public static final boolean DEBUG = false;
}
