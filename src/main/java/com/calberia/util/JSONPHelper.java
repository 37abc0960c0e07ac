package com.calberia.util;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * <p>
 * Helper class for making JSONP requests. A JSONP request is a request for a JavaScript file that performs the assignment of the <i>callback parameter</i> to a JSON string.
 * <p>
 * Use the string {callback} in the URL; it will be replaced by an internal callback parameter (see example).
 * </p>
 * <p>
 * Example URL:
 * <pre>http://somehost.example/connect.php?callback={callback}</pre>
 * </p>
 */
public class JSONPHelper {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	public JSONPHelper() {
	}

	/**
	 * Loads url as a script whose response must call window.__AC_callback. Every request registers
	 * under that same global name, so a later request replaces the callback of one still pending.
	 * On success, onSuccess runs before onComplete("Success"). After 20 seconds without a
	 * response, onFailure and onComplete get "Timeout". Without a {callback} placeholder, callback
	 * and noCache parameters are appended with '&'.
	 */
	public static native void makeJSONRequest(String url, JSONHandler handler) /*-{
		var script = $doc.createElement('script');

		$wnd.console.debug("JSONP request for: " + url);

		var __JSONPCallback;
		var __cleanup;
		var deregistered = 0;
		var timer;

		__cleanup = function() {
			if (deregistered > 0) {
				return;
			}
			try {
				$wnd.clearTimeout(timer);
			} catch (e) {
			}
			try {
				delete $wnd.__AC_callback;
			} catch (e) {
				$wnd.__AC_callback = undefined;
			}
			var x = $doc.getElementsByTagName('head');
			x[0].removeChild(script);
		}

		__JSONPCallback = function __JSONPCallback(data) {
			__cleanup();
			deregistered = 1;
			@com.calberia.util.JSONPHelper::dispatchSuccess(*)(data, handler);
			deregistered = 2;
			@com.calberia.util.JSONPHelper::dispatchComplete(*)("Success", handler);
		};

		var jsonpCallbackName = "__AC_callback";
		$wnd.__AC_callback = __JSONPCallback;

		timer = $wnd.setTimeout(
			function() {
				__cleanup();
				deregistered = 3;
				@com.calberia.util.JSONPHelper::dispatchFailure(*)("Timeout", handler);
				@com.calberia.util.JSONPHelper::dispatchComplete(*)("Timeout", handler);
			}, 20000
		);

		script.onerror = function() {
			if (deregistered > 0) {
				return;
			}
			__cleanup();
			@com.calberia.util.JSONPHelper::dispatchFailure(*)("Error", handler);
			@com.calberia.util.JSONPHelper::dispatchComplete(*)("Error", handler);
			deregistered = 3;
		};

		script.type = 'text/javascript';
		var callbackUrl;

		// allow the {callback} placeholder in the URL
		if (url.indexOf('{callback}') > -1) {
			callbackUrl = url.replace(/\{callback\}/g, jsonpCallbackName);
		} else {
			callbackUrl = url + '&callback=' + jsonpCallbackName + '&noCache=' + (Math.random() * 2000);
		}

		$wnd.console.debug('Transformed url: ' + callbackUrl);
		script.src = callbackUrl;
		var x = $doc.getElementsByTagName('head');
		x[0].appendChild(script);
	}-*/;

	public static void dispatchSuccess(JavaScriptObject data, JSONHandler handler) {
		handler.onSuccess(data);
	};

	public static void dispatchComplete(String message, JSONHandler handler) {
		handler.onComplete(message);
	};

	public static void dispatchFailure(String message, JSONHandler handler) {
		handler.onFailure(message);
	};

	public static native String getLocalUrl() /*-{
		return $wnd.location.href;
	}-*/;

	/**
	 * onComplete follows onSuccess or onFailure, receiving "Success", "Timeout" or "Error".
	 */
	interface JSONHandler {
		void onSuccess(JavaScriptObject data);

		void onComplete(String message);

		void onFailure(String message);
	}

}
