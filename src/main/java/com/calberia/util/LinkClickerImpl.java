/*
 * Opens URLs through the browser's window.open. The one-argument form passes "_blank", which the
 * browser treats as a new window or tab.
 */
package com.calberia.util;

public class LinkClickerImpl implements LinkClicker {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	private static final String DEFAULT_TARGET = "_blank";

	public void openUrl(String url) {
		openUrl(url, DEFAULT_TARGET);
	}

	public void openUrl(String url, String target) {
		nativeOpenUrl(url, target);
	}

	private native void nativeOpenUrl(String url, String target) /*-{
		$wnd.open(url, target);
	}-*/;

}
