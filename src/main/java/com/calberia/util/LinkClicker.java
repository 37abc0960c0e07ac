/*
 * Opens a URL, either in a default target or in a named one.
 */
package com.calberia.util;

public interface LinkClicker {

	void openUrl(String url);

	void openUrl(String url, String target);

}
