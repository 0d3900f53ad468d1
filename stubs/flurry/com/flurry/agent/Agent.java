// Stand-in for the Flurry analytics agent: the app's calls land here and nothing is sent anywhere.
package com.flurry.agent;

import javax.microedition.lcdui.Displayable;

public final class Agent {

	private Agent() {
	}

	public static void doStartApp() {
	}

	public static void doPauseApp() {
	}

	public static void doEndApp() {
	}

	/**
	 * Hands back the screen it is given; the caller shows it.
	 */
	public static Displayable doScreenChanged(Displayable d) {
		return d;
	}

	/**
	 * Writes the exception to the local log instead of reporting it.
	 */
	public static void doLogException(Throwable t, long code) {
		System.err.println("exception " + code + ": " + t);
		t.printStackTrace();
	}
}
