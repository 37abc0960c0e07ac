package com.calberia.util;

import com.calberia.charts.AbstractACChart;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.Font;
import com.calberia.fonts.FontBase;
import com.calberia.fonts.GlyphImpl;
import com.calberia.fonts.JsFont;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.ResourceCallback;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The repository shared by all charts. Text resources are fetched with HTTP GET; fonts are
 * typeface.js files loaded from the module base as
 * <code>fonts/&lt;family without spaces&gt;_&lt;style in lower case&gt;.json</code>, for example
 * <code>fonts/RotisSansSerifPro_bold_italic.json</code>.
 * <p>
 * Fonts arrive after the first layout. Until then {@link #getFont} returns a fallback, the chart
 * waits for the font as a necessary resource, and its update command redraws it once the font is
 * there.
 */
public class ResourceRepositoryImpl implements ResourceRepository {

	private static final Logger logger = AbstractLoggerFactory.get().create(ResourceRepositoryImpl.class);

	/**
	 * The only family of the built-in themes. Its NORMAL style is the default font.
	 */
	private static final String DEFAULT_FAMILY = "RotisSansSerifPro";

	/**
	 * Text by URL, filled by addResource and served whatever the cache flag is.
	 */
	private final Map<String, String> resources = new HashMap<String, String>();
	/**
	 * Text by URL of requests made with caching.
	 */
	private final Map<String, String> cache = new HashMap<String, String>();
	/**
	 * Requests in flight by URL, so that each URL is requested once however many callers wait.
	 */
	private final Map<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
	private final Map<String, PendingRequest> pendingJsonpRequests = new HashMap<String, PendingRequest>();
	/**
	 * JSONPHelper keeps a single global callback, so JSONP requests run one after another.
	 */
	private final List<String> jsonpQueue = new ArrayList<String>();
	private boolean jsonpRunning = false;

	/**
	 * Fonts by key (see fontKey). The default font's key comes first and holds the metric-only
	 * placeholder until the real font has arrived.
	 */
	private final Map<String, FontBase> fonts = new LinkedHashMap<String, FontBase>();
	private final Map<String, FontRequest> fontRequests = new HashMap<String, FontRequest>();
	private final Set<String> failedFonts = new HashSet<String>();
	private final String defaultFontKey;
	private final FontBase placeholderFont;

	private final Map<AbstractACChart<?>, Command> updateChartCommands = new LinkedHashMap<AbstractACChart<?>, Command>();

	/**
	 * Registers the placeholder default font and starts loading the real one. The theme factory
	 * is not set yet, so nothing here may use it.
	 */
	public ResourceRepositoryImpl() {
		// Metrics of the shipped default font at resolution 1000; every character is measured as
		// an empty glyph of average width, so text takes its place but stays invisible.
		placeholderFont = new FontBase(DEFAULT_FAMILY, Font.FontStyle.NORMAL, 928, -236, 1000, 1164, -20, 44, 0,
				-236, 1000, 928) {
		};
		placeholderFont.put(' ', new GlyphImpl(0, 0, 600, ""));
		defaultFontKey = fontKey(DEFAULT_FAMILY, Font.FontStyle.NORMAL);
		fonts.put(defaultFontKey, placeholderFont);
		requestFont(DEFAULT_FAMILY, Font.FontStyle.NORMAL, null);
	}

	/**
	 * Sets the command that redraws the given chart when a font it waits for has arrived. A
	 * second call for the same chart replaces the command.
	 */
	public void addUpdateChartCmd(AbstractACChart<?> chart, Command cmd) {
		updateChartCommands.put(chart, cmd);
	}

	/**
	 * Returns the font of the family and style if it is loaded. Otherwise its loading starts, the
	 * chart (if any) waits for it as a necessary resource, and a fallback is returned at once: the
	 * family's NORMAL style if loaded, else the default font. A family that cannot be loaded is
	 * replaced by the default family. The bold flag is not used, as the style already tells
	 * whether the font is bold.
	 */
	@Override
	public Font getFont(String family, Font.FontStyle style, boolean bold, AbstractChart chart) {
		if (family == null || StringUtil.trim(family).length() == 0) {
			family = DEFAULT_FAMILY;
		}
		if (style == null) {
			style = Font.FontStyle.NORMAL;
		}
		String key = fontKey(family, style);
		Font font = getLoadedFont(key);
		if (font != null) {
			return font;
		}
		if (failedFonts.contains(key)) {
			String defaultFamilyKey = fontKey(DEFAULT_FAMILY, style);
			if (!defaultFamilyKey.equals(key)) {
				return getFont(DEFAULT_FAMILY, style, bold, chart);
			}
		} else {
			requestFont(family, style, chart);
		}
		if (style != Font.FontStyle.NORMAL) {
			font = getLoadedFont(fontKey(family, Font.FontStyle.NORMAL));
			if (font != null) {
				return font;
			}
		}
		return getDefaultFont();
	}

	/**
	 * Starts loading the NORMAL style of the family and returns what is there now: the font if it
	 * is loaded, else the default font.
	 */
	@Override
	public FontBase addFont(String family) {
		if (family == null || StringUtil.trim(family).length() == 0) {
			family = DEFAULT_FAMILY;
		}
		String key = fontKey(family, Font.FontStyle.NORMAL);
		FontBase font = getLoadedFont(key);
		if (font != null) {
			return font;
		}
		if (!failedFonts.contains(key)) {
			requestFont(family, Font.FontStyle.NORMAL, null);
		}
		return fonts.get(defaultFontKey);
	}

	/**
	 * The registered fonts, the default font first (the placeholder until the real one is
	 * loaded).
	 */
	@Override
	public Collection<Font> getFonts() {
		return Collections.<Font>unmodifiableCollection(fonts.values());
	}

	/**
	 * The NORMAL style of the default family, or its metric-only placeholder while it is
	 * loading. Never null.
	 */
	@Override
	public Font getDefaultFont() {
		return fonts.get(defaultFontKey);
	}

	@Override
	public String getResource(String url, ResourceCallback<String> onReceive) {
		return getResource(url, onReceive, true);
	}

	/**
	 * Returns the text at once, after passing it to the callback, if it was added or, with
	 * caching, is in the cache. Otherwise it is requested, null is returned and the callback is
	 * called when the response arrives. Without caching the cache is neither read nor written.
	 */
	@Override
	public String getResource(String url, ResourceCallback<String> onReceive, boolean cache) {
		String text = resources.get(url);
		if (text == null && cache) {
			text = this.cache.get(url);
		}
		if (text != null) {
			notifyCallback(onReceive, url, text, null);
			return text;
		}
		requestXhr(url, onReceive, cache);
		return null;
	}

	/**
	 * Loads user data, never cached: by JSONP when the URL names another origin, else by XHR.
	 * JSON data is passed on as JSON text.
	 */
	@Override
	public String getUrlResource(String url, ResourceCallback<String> onReceive) {
		String text = resources.get(url);
		if (text != null) {
			notifyCallback(onReceive, url, text, null);
			return text;
		}
		if (url != null && url.indexOf("://") >= 0 && !Util.checkSameOriginPolicy(url, JSONPHelper.getLocalUrl())) {
			requestJsonp(url, onReceive);
		} else {
			requestXhr(url, onReceive, false);
		}
		return null;
	}

	/**
	 * Stores text under a key or URL; it is served to every later request for it.
	 */
	@Override
	public void addResource(String key, String resource) {
		resources.put(key, resource);
	}

	private void requestXhr(final String url, ResourceCallback<String> onReceive, boolean cache) {
		if (joinPending(pendingRequests, url, onReceive, cache)) {
			return;
		}
		try {
			new RequestBuilder(RequestBuilder.GET, url).sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					int status = response.getStatusCode();
					String text = response.getText();
					// Status 0 with text is a page loaded from file://.
					if (status == 200 || (status == 0 && text != null && text.length() > 0)) {
						finishXhr(url, text, null);
					} else {
						finishXhr(url, null, new Exception("HTTP " + status + " " + url));
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					finishXhr(url, null, exception);
				}
			});
		} catch (final Exception e) {
			// The request could not even be opened. The error is reported later, so callbacks
			// always run asynchronously.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
				@Override
				public void execute() {
					finishXhr(url, null, e);
				}
			});
		}
	}

	/**
	 * Adds the callback to the request for the URL, and says whether that request was already
	 * pending, so that a URL is fetched once for all its callers.
	 */
	private static boolean joinPending(Map<String, PendingRequest> requests, String url, ResourceCallback<String> onReceive, boolean cache) {
		PendingRequest pending = requests.get(url);
		boolean alreadyPending = pending != null;
		if (!alreadyPending) {
			pending = new PendingRequest();
			requests.put(url, pending);
		}
		pending.add(onReceive, cache);
		return alreadyPending;
	}

	private void finishXhr(String url, String text, Throwable error) {
		PendingRequest pending = pendingRequests.remove(url);
		if (pending == null) {
			return;
		}
		if (error == null && pending.cache) {
			cache.put(url, text);
		}
		pending.notifyCallbacks(url, text, error);
	}

	private void requestJsonp(String url, ResourceCallback<String> onReceive) {
		if (joinPending(pendingJsonpRequests, url, onReceive, false)) {
			return;
		}
		jsonpQueue.add(url);
		nextJsonp();
	}

	private void nextJsonp() {
		if (jsonpRunning || jsonpQueue.isEmpty()) {
			return;
		}
		jsonpRunning = true;
		final String url = jsonpQueue.remove(0);
		String requestUrl = url;
		// Without the placeholder JSONPHelper appends "&callback=...", which needs a query.
		if (url.indexOf("{callback}") < 0 && url.indexOf('?') < 0) {
			requestUrl = url + "?";
		}
		try {
			JSONPHelper.makeJSONRequest(requestUrl, new JSONPHelper.JSONHandler() {
				// A timer outlives a script error, so failure can be reported twice.
				private boolean done = false;

				@Override
				public void onSuccess(JavaScriptObject data) {
					if (done) {
						return;
					}
					done = true;
					String text = null;
					Throwable error = null;
					try {
						text = JsonUtils.stringify(data);
					} catch (Exception e) {
						error = e;
					}
					finishJsonp(url, text, error);
				}

				@Override
				public void onFailure(String message) {
					if (done) {
						return;
					}
					done = true;
					finishJsonp(url, null, new Exception("JSONP " + message + " " + url));
				}

				@Override
				public void onComplete(String message) {
					// onSuccess or onFailure has already finished the request.
				}
			});
		} catch (Exception e) {
			finishJsonp(url, null, e);
		}
	}

	private void finishJsonp(String url, String text, Throwable error) {
		jsonpRunning = false;
		PendingRequest pending = pendingJsonpRequests.remove(url);
		if (pending != null) {
			pending.notifyCallbacks(url, text, error);
		}
		nextJsonp();
	}

	private static void notifyCallback(ResourceCallback<String> callback, String url, String text, Throwable error) {
		if (callback == null) {
			return;
		}
		try {
			if (error == null) {
				callback.onReceive(text);
			} else {
				callback.onError(error);
			}
		} catch (Exception e) {
			logger.error("Callback for " + url + " failed", e);
		}
	}

	private static String fontKey(String family, Font.FontStyle style) {
		return family.replace(" ", "").toLowerCase() + "_" + style;
	}

	private static String fontUrl(String family, Font.FontStyle style) {
		String base = AbstractLayouter.BASE_DIR;
		String separator = base.length() == 0 || base.endsWith("/") ? "" : "/";
		return base + separator + "fonts/" + family.replace(" ", "") + "_" + style.name().toLowerCase() + ".json";
	}

	private FontBase getLoadedFont(String key) {
		FontBase font = fonts.get(key);
		return font == placeholderFont ? null : font;
	}

	/**
	 * Requests the font unless it is already requested, and lets the chart wait for it. Font
	 * text added with addResource is used at once, without running any update command.
	 */
	private void requestFont(String family, Font.FontStyle style, AbstractChart chart) {
		final String key = fontKey(family, style);
		FontRequest request = fontRequests.get(key);
		if (request == null) {
			final String url = fontUrl(family, style);
			String text = resources.get(url);
			if (text != null) {
				FontBase font = createFont(url, text);
				if (font != null) {
					registerFont(key, font);
				} else {
					failedFonts.add(key);
				}
				return;
			}
			request = new FontRequest(url);
			fontRequests.put(key, request);
			getResource(url, new ResourceCallback<String>() {
				@Override
				public void onReceive(String text) {
					FontBase font = createFont(url, text);
					if (font != null) {
						registerFont(key, font);
					} else {
						failedFonts.add(key);
					}
					fontRequestDone(key);
				}

				@Override
				public <M extends Throwable> void onError(M error) {
					logger.error("Could not load font " + url + ": " + error.getMessage());
					failedFonts.add(key);
					fontRequestDone(key);
				}
			}, false);
		}
		if (chart != null && !request.charts.contains(chart)) {
			request.charts.add(chart);
			AbstractThemeFactory.get().addNecessaryResourcesLoading(chart, request.url, null);
		}
	}

	private FontBase createFont(String url, String text) {
		boolean useJavaScript = isTypefaceJsAvailable();
		try {
			return new JsFont(text, useJavaScript);
		} catch (Exception e) {
			if (!useJavaScript) {
				logger.error("Could not read font " + url, e);
				return null;
			}
			logger.debug("typeface.js could not read font " + url + ", parsing it in Java: " + e.getMessage());
		}
		try {
			return new JsFont(text, false);
		} catch (Exception e) {
			logger.error("Could not read font " + url, e);
			return null;
		}
	}

	/**
	 * Stores a loaded font under the requested key and, if free, under its own name and style.
	 * Missing glyphs fall back to the placeholder, which in turn falls back to the loaded default
	 * font, so no font is ever its own fallback.
	 */
	private void registerFont(String key, FontBase font) {
		if (key.equals(defaultFontKey)) {
			placeholderFont.setDefaultFont(font);
			placeholderFont.getSizeCache().clear();
		} else {
			font.setDefaultFont(placeholderFont);
		}
		fonts.put(key, font);
		String ownKey = fontKey(font.getName() == null ? "" : font.getName(), font.getStyle());
		if (!fonts.containsKey(ownKey)) {
			fonts.put(ownKey, font);
		}
		logger.debug("Font " + font.getName() + " " + font.getStyle() + " loaded");
	}

	/**
	 * Ends the waiting of the charts for the font and redraws them. Only called asynchronously.
	 */
	private void fontRequestDone(String key) {
		FontRequest request = fontRequests.remove(key);
		if (request == null || request.charts.isEmpty()) {
			return;
		}
		for (AbstractChart chart : request.charts) {
			AbstractThemeFactory.get().removeNecessaryResourcesLoading(chart, request.url);
		}
		List<Command> commands = new ArrayList<Command>();
		for (Map.Entry<AbstractACChart<?>, Command> entry : updateChartCommands.entrySet()) {
			AbstractChart impl = entry.getKey().getImpl();
			if (impl != null && request.charts.contains(impl)) {
				commands.add(entry.getValue());
			}
		}
		for (Command command : commands) {
			try {
				command.exe();
			} catch (Exception e) {
				logger.error("Could not update chart after loading " + request.url, e);
			}
		}
	}

	private static native boolean isTypefaceJsAvailable() /*-{
		return !!($wnd.typefacejs && $wnd.typefacejs.parseFont);
	}-*/;

	/**
	 * The callbacks waiting for one URL. The response is cached if any of them asked for it.
	 */
	private static class PendingRequest {
		private final List<ResourceCallback<String>> callbacks = new ArrayList<ResourceCallback<String>>();
		private boolean cache = false;

		private void add(ResourceCallback<String> callback, boolean cache) {
			callbacks.add(callback);
			this.cache = this.cache || cache;
		}

		private void notifyCallbacks(String url, String text, Throwable error) {
			for (ResourceCallback<String> callback : callbacks) {
				notifyCallback(callback, url, text, error);
			}
		}
	}

	/**
	 * A font file in flight and the charts waiting for it.
	 */
	private static class FontRequest {
		private final String url;
		private final List<AbstractChart> charts = new ArrayList<AbstractChart>();

		private FontRequest(String url) {
			this.url = url;
		}
	}

}
