/*
 * Wraps a chart implementation of type IMPL in a GWT widget. An AbsolutePanel stacks one Canvas
 * per Layer, then a glass pane added last, which takes mouse and key input and forwards it to the
 * implementation. Most public methods pass straight through to impl. update() runs impl.update()
 * only once setup is done, the needed theme resources are loaded and the chart is dirty, then
 * queues each layer's rendering and the onRender/onLoad callbacks on timers. A static image
 * factory shared by every chart tracks which charts wait on which image and updates them when it
 * loads or fails.
 */
package com.calberia.charts;

import com.calberia.FailureBehavior;
import com.calberia.canvas.GWTCanvasAdapter;
import com.calberia.charts.handler.NativeKeyDownHandler;
import com.calberia.charts.handler.NativeKeyUpHandler;
import com.calberia.charts.handler.NativeMouseDownHandler;
import com.calberia.charts.handler.NativeMouseMoveHandler;
import com.calberia.charts.handler.NativeMouseUpHandler;
import com.calberia.charts.handler.NativeMouseWheelHandler;
import com.calberia.charts.styles.ChartType;
import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.context.Label;
import com.calberia.event.MouseMoveEventImpl;
import com.calberia.i18n.Locale;
import com.calberia.layout.AbstractLayouter;
import com.calberia.layout.Layouter;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.adapter.DataAdapter;
import com.calberia.model.adapter.DataAdapterFactory;
import com.calberia.themes.AbstractDisplaySettings;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.util.AbstractDateTimeFormatterFactory;
import com.calberia.util.AbstractLinkFactory;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractNumberFormatterFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.AutoDetectDataAdapter;
import com.calberia.util.CSVDataAdapter;
import com.calberia.util.Command;
import com.calberia.util.GWTDateTimeFormatterFactory;
import com.calberia.util.GWTLinkFactory;
import com.calberia.util.GWTLocaleConverter;
import com.calberia.util.GWTLoggerFactory;
import com.calberia.util.GWTNumberFormatterFactory;
import com.calberia.util.GWTThemeFactory;
import com.calberia.util.HtmlHelper;
import com.calberia.util.JSONDataAdapter;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;
import com.calberia.util.ResourceRepositoryImpl;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;

import gwt.canvas.client.Canvas;
import gwt.canvas.client.ImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractACChart<IMPL extends AbstractChart> extends Composite implements Chart {
	
	public static final String Version = "1.0.5-null";	

	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Static and shared by all charts; it is created in the static block before any constructor
	 * can use it.
	 */
	private static Logger logger = null;;
	
	/**
	 * Created by createImplementation during construction; nearly every public method delegates to
	 * it.
	 */
	protected IMPL impl;
	protected AbsolutePanel absolutePanel;
	/**
	 * One Canvas per Layer, all placed at the panel origin with the chart's size so they overlap,
	 * and handed to canvasAdapter for drawing.
	 */
	protected Map<Layer, Canvas> canvasMap;
	/**
	 * Added to the panel after every layer canvas and given all input handlers, so events are
	 * taken here rather than on a layer canvas.
	 */
	protected Canvas glassPane;
	protected GWTCanvasAdapter canvasAdapter;
	/**
	 * Static, so every chart on the page shares one repository; the first constructor creates it.
	 */
	public static ResourceRepositoryImpl resourceRepository = null;
	/**
	 * Set through setDone; update() returns early while it is false, so configuration calls before
	 * that do not trigger drawing.
	 */
	private boolean done = false;
	/**
	 * Holds a render timer for each layer still queued; the timer removes its own entry when it
	 * runs, so repeated updates before then do not queue the same layer twice.
	 */
	private HashMap<Layer, Timer> layerTimer = new HashMap<Layer, Timer>();
	/**
	 * Null when no onRender callback is queued; update() only schedules a new one when this is
	 * null.
	 */
	private Timer onRenderTimer = null;
	private Timer onLoadTimer = null;
	/**
	 * Retry timer used while the canvas has zero width or height; cancelled as soon as an update
	 * passes the checks.
	 */
	private Timer tryAgainTimer = null;
	/**
	 * One factory for all charts, so an image key is loaded once and every chart that asked for it
	 * is told when it arrives.
	 */
	private static ImageFactoryImpl imageFactoryImpl = new ImageFactoryImpl();
	
	static {
		// Runs once when the class loads, before any chart is built: sets the layout base
		// directory to the GWT module base URL and installs GWT-backed logger, date, number and
		// link factories behind the abstract factory singletons.
		AbstractLayouter.BASE_DIR = GWT.getModuleBaseURL();
		AbstractLoggerFactory.setFactory(new GWTLoggerFactory());
		logger = AbstractLoggerFactory.get().create(AbstractACChart.class);		
		AbstractDateTimeFormatterFactory.setFactory(new GWTDateTimeFormatterFactory());
		AbstractNumberFormatterFactory.setFactory(new GWTNumberFormatterFactory());
		AbstractLinkFactory.setFactory(new GWTLinkFactory());
		logger = AbstractLoggerFactory.get().create(AbstractACChart.class);		
	}
	
	/**
	 * Builds the widget in a fixed order: locale, shared repository, data adapter factory,
	 * canvases, adapter, then impl. The handlers come after impl because each is constructed with
	 * it, and initWidget comes before them so the panel is the widget root.
	 */
	public AbstractACChart(int width, int height) {
		// Set locale from query string
		String queryLocale = Window.Location.getParameter("locale");
		// A missing or empty parameter is ignored. Otherwise the value is uppercased and looked up
		// as a Locale constant, so "xx" looks for XX; an unknown name throws
		// IllegalArgumentException, which is only logged at debug level.
		if(queryLocale != null && !"".equals(queryLocale)) {
			try {
				GWTLocaleConverter.setCurrentLocale(Locale.valueOf(queryLocale.toUpperCase()));
			} catch(IllegalArgumentException ia) {
				logger.debug("Could not set locale from query string, queryLocale was \""+queryLocale+"\", message: " + ia.getMessage());
			}
		}
		
		// Only the first chart creates the repository and installs a theme factory over it; later
		// charts reuse both.
		if(resourceRepository == null) {
			resourceRepository = new ResourceRepositoryImpl();
			AbstractThemeFactory.setFactory(new GWTThemeFactory(resourceRepository));		
		}
		
		// The repository can run this command to redraw the chart; it sets dirty first because
		// update() returns early when impl is not dirty.
		resourceRepository.addUpdateChartCmd(this, new Command() {
			public void exe() {
				try {
					impl.setDirty(true);
					update();
				} catch (ChartException e) {
					logger.error("Error by update chart occured. ", e);
				}
			}
		});
		
		// Called on every construction with the same repository; the factory picks the adapter
		// from the import type and falls back to auto-detection for any other type.
		AbstractChartBuilder.init(resourceRepository, new DataAdapterFactory() {
			
			public DataAdapter create(DataImportType type, Map<String, Object> parameters) {
				switch(type) {
				case CSV:
					return new CSVDataAdapter(parameters);
				case JSON:
					return new JSONDataAdapter(parameters);
				case XML:
					logger.error("XML data support not implemented yet!");
					return null;
				default:
					return new AutoDetectDataAdapter(parameters);
				}
			}
		});				
		
		absolutePanel = new AbsolutePanel();
		canvasMap = new HashMap<Layer, Canvas>();
		// Each canvas is created at the constructor's width and height; setWidth and setHeight
		// later resize all of them together.
		for(Layer key:Layer.ALL) {
			Canvas canvas = new Canvas(width, height);
			canvasMap.put(key, canvas);
			absolutePanel.add(canvas, 0, 0);
		}
		
		// GWT.create lets deferred binding choose the adapter class for the browser; the adapter
		// then draws onto the layer canvases.
		canvasAdapter = GWT.create(GWTCanvasAdapter.class);
		canvasAdapter.setWidget(canvasMap);
		
		glassPane = new Canvas(width, height);
		absolutePanel.add(glassPane, 0, 0);
		
		absolutePanel.setWidth(width+"px");
		absolutePanel.setHeight(height+"px");
		
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initializers; it must rely only on its arguments.
		impl = createImplementation(width, height, canvasAdapter, resourceRepository);
		impl.setImageFactory(imageFactoryImpl);
		// Lets the shared image factory map impl back to this wrapper, so it can call this
		// object's update() when an image arrives.
		imageFactoryImpl.registerChart(this, impl);
		// When impl reports its load, the page-level onLoad functions run through callOnLoad.
		impl.addOnLoad(new ResourceCallback<Boolean>() {
			
			@Override
			public <M extends Throwable> void onError(M exception) {
				logger.error("Error invoking onLoad methods: " + exception.getMessage());
			}
			
			@Override
			public void onReceive(Boolean data) {
				callOnLoad();
			}
		});
		// The locale is parsed again here because impl did not exist at the first attempt; the
		// first attempt set only the global converter.
		if(queryLocale != null && !"".equals(queryLocale)) {
			try {
				impl.setLocale(Locale.valueOf(queryLocale.toUpperCase()));
			} catch(IllegalArgumentException ia) {
				logger.debug("Could not set locale from query string, queryLocale was \"" + queryLocale+"\", message: " + ia.getMessage());
			}
		} 
		initWidget(absolutePanel);
		
		glassPane.addMouseDownHandler(new NativeMouseDownHandler(impl));
		glassPane.addMouseMoveHandler(new NativeMouseMoveHandler(impl));
		glassPane.addMouseUpHandler(new NativeMouseUpHandler(impl));
		glassPane.addMouseWheelHandler(new NativeMouseWheelHandler(impl));
		// Leaving the chart is a move to a point outside it, so the elements under the mouse get
		// their leave events (popups and the marker hide).
		glassPane.addMouseOutHandler(new MouseOutHandler() {
			public void onMouseOut(MouseOutEvent event) {
				impl.dispatchLocalEvent(new MouseMoveEventImpl() {
					@Override public double getX() { return -1; }
					@Override public double getY() { return -1; }
				});
			}
		});
		glassPane.addKeyDownHandler(new NativeKeyDownHandler(impl));
		glassPane.addKeyUpHandler(new NativeKeyUpHandler(impl));
		
		// Runs last, after impl has its image factory, locale and handlers.
		impl.prepareElementImages();
	}

	/**
	 * Called once from the constructor; it gets the adapter that already wraps canvasMap and the
	 * shared repository, and its result is stored in impl.
	 */
	public abstract IMPL createImplementation(int width, int height, GWTCanvasAdapter canvasAdapter, ResourceRepository resourceHandler);
	
	public IMPL getImpl() {
		return impl;
	}
	
	public ChartType getType() {
		return impl.getType();
	}

	public int getWidth() {
		return impl.getWidth();
	}

	public int getHeight() {
		return impl.getHeight();
	}
	
	/**
	 * Resizes every layer canvas, the glass pane and the panel before impl, so all drawing
	 * surfaces keep the size impl is told.
	 */
	public void setHeight(int height) {
		for(Canvas canvas:canvasMap.values()) {
			canvas.setHeight(height);
		}
		glassPane.setHeight(height);
		absolutePanel.setHeight(height+"px");
		impl.setHeight(height);
	}

	/**
	 * Same order as setHeight, for the width.
	 */
	public void setWidth(int width) {
		for(Canvas canvas:canvasMap.values()) {
			canvas.setWidth(width);
		}
		glassPane.setWidth(width);
		absolutePanel.setWidth(width+"px");
		impl.setWidth(width);
	}
	
	/**
	 * The theme and the files it depends on come back through impl's resource callback, so the log
	 * line marks the request, not completion.
	 */
	public void setThemeFile(String themeFile) {
		AbstractThemeFactory.get().loadThemeAndDependencies(impl, themeFile, impl.getResourceCallback());		
		logger.info("Loading dependencies...");
	}
	
	public void setImmediateUpdate(boolean value) {
		impl.setImmediateUpdate(value);		
	}

	public void setFailureBehavior(FailureBehavior behavior) {
		impl.setFailureBehavior(behavior);
	}

	public void setLayouter(Layouter layouter) {
		impl.setLayouter(layouter);
	}

	public List<DebugInfo> getDebugInfos() {
		return impl.getDebugInfos();
	}
	
	public void setDebugMode(boolean debugMode) {
		impl.setDebugMode(debugMode);
	}	

	public void setShowTitle(boolean showTitle) {
		impl.setShowTitle(showTitle);
	}
	
	public void setTitle(String title) {
		impl.setTitle(title);
	}
	
	public void setTitle(String title, TitlePosition position) {
		impl.setTitle(title, position);
	}

	public void setTitle(String title, Image backgroundImage) {
		impl.setTitle(title, backgroundImage);
	}

	public void setTitle(String title, TitlePosition position,
			Image backgroundImage) {
		impl.setTitle(title, position, backgroundImage);
	}
		
	public void setTitleImage(Image image) {
		impl.setTitleImage(image);
	}	
	
	public void setTitleTextAlignment(HorizontalAlignment alignment) {
		impl.setTitleTextAlignment(alignment);
	}
	
	public void setTitlePosition(TitlePosition position) {
		impl.setTitlePosition(position);
	}
	
	public void setShowLegend(boolean showLegend) {
		impl.setShowLegend(showLegend);
	}
	
	public void setLegendPosition(LegendPosition position) {
		impl.setLegendPosition(position);
	}
	
	public void addLegendText(String legendText, LegendTextPosition position) {
		impl.addLegendText(legendText, position);
	}
	
	public void clearLegendText() {
		impl.clearLegendText();
	}
	
	public void setHighlightZeroLine(boolean highlightZeroLine) {
		impl.setHighlightZeroLine(highlightZeroLine);
	}
	
	public void setShowPopup(boolean showPopup) {
		impl.setShowPopup(showPopup);
	}
	
	public void setPopupText(String text) {
		impl.setPopupText(text);
	}
	
	public void setBackgroundImage(Image image) {
		impl.setBackgroundImage(image);
	}

	public void setDefaultPopupText(String text) {
		impl.setDefaultPopupText(text);
	}
	
	public void setShowFooter(boolean showFooter) {
		impl.setShowFooter(showFooter);
	}
	
	public void setFooterText(String text) {
		impl.setFooterText(text);
	}

	public void setFooterTextAlignment(HorizontalAlignment alignment) {
		impl.setFooterTextAlignment(alignment);
	}

	public void setShowMarker(boolean showMarker) {
		impl.setShowMarker(showMarker);
	}
	
	public Label createLabel() {
		return impl.createLabel();
	}
	
	public void addLabel(Label label){
		impl.addLabel(label);
	}
	
	@Override
	public ArrayList<Label> getLabels() {
		return impl.getLabels();
	}
	
	public boolean isHighlightZeroLine() {
		return impl.isHighlightZeroLine();
	}
	
	public ConcreteStyle getStyle(SRIStyle styleKey) {
		return impl.getStyle(styleKey);
	}
	
	public void addStyle(ConcreteStyle style) {
		impl.addStyle(style);
	}
	
	public EnumMap<SRIStyle, ConcreteStyle> getStyles() {
		return impl.getStyles();
	}
	
	protected void render(EnumSet<Layer> buffersToRender) {
		impl.render(buffersToRender);
	}
	
	/**
	 * Does nothing until four things hold: setup is done, the necessary resources are loaded, impl
	 * is dirty, and on a slow platform every resource is loaded. For example, on a slow platform
	 * with one theme image still loading it logs the pending items and returns; the image factory
	 * calls update() again when that image finishes.
	 */
	public void update() throws ChartException {
		logger.debug("Updating chart. Rendering platform: " + getCurrentRenderingPlatform() +", slow mode is " + (getCurrentRenderingPlatform().isSlow() ? "on" : "off"));

		// On a platform that is not slow this is true whatever is still loading.
		boolean resourcesLoadedOnSlow = !getCurrentRenderingPlatform().isSlow() || AbstractThemeFactory.get().isAllResourcesLoaded(impl);
		if(!isDone() || !AbstractThemeFactory.get().isNecessaryResourcesLoaded(impl) || !impl.isDirty() || !resourcesLoadedOnSlow) {
			String loadingResourcesLog = "";
			if(getCurrentRenderingPlatform().isSlow()) {
				loadingResourcesLog = GWTThemeFactory.conciseItems(AbstractThemeFactory.get().getAllResourcesLoading(impl));
			}
			logger.debug("can't update chart " + impl + " yet. Following fields must be set to \"true\": done=" + isDone()+", resources loaded=" + AbstractThemeFactory.get().isNecessaryResourcesLoaded(impl)+", dirty=" + impl.isDirty() + ", all resources loaded on slow platform=" + resourcesLoadedOnSlow + loadingResourcesLog);
			return;
		}
		// A retry queued earlier is dropped once the checks pass, so it cannot run a second
		// update.
		if(tryAgainTimer != null) {
			tryAgainTimer.cancel();
			tryAgainTimer = null;
		}
		// With a zero-size canvas nothing can be drawn; the retry every 10 ms sets dirty again,
		// since the flag may have been cleared meanwhile, and repeats until the canvas has a size.
		if(impl.getCanvas().getWidth() <= 0 || impl.getCanvas().getHeight() <= 0) {
			logger.debug("Can't render chart, canvas size is 0x0!");
			tryAgainTimer = new Timer() {
				public void run() {
					try {
						impl.setDirty(true);
						update();
					} catch (ChartException e) {
						e.printStackTrace();
					}
				}
			};
			tryAgainTimer.schedule(10);
			return;
		}
		long startMillis = System.currentTimeMillis();
		// impl.update() runs synchronously here; drawing the layers is left to the timers below.
		impl.update();
		long endMillis = System.currentTimeMillis();
		logger.timing("Update: " + impl + " : " + (endMillis-startMillis) + " ms");
		
		// Each layer renders in its own 1 ms timer, so the browser regains control between layers.
		// A layer whose timer is still queued is skipped, because that timer will draw from impl's
		// state as it is when it runs, which includes this update.
		for(final Layer layer:Layer.ALL) {
			if(layerTimer.containsKey(layer)) {
				logger.trace("Not rendering layer " + layer + " because another update was requested and is not done yet");
				continue;
			}
			Timer t = new Timer() {
				public void run() {
					long startMillis = System.currentTimeMillis();
					impl.render(EnumSet.of(layer));
					layerTimer.remove(layer);
					long endMillis = System.currentTimeMillis();
					logger.timing("Rendering layer " + layer + ": " + (endMillis-startMillis) + " ms");
				}
			};
			layerTimer.put(layer, t);
			t.schedule(1);
		}
			
		// Several updates before this timer fires lead to one fireOnRender call; the timer clears
		// the field when it runs. The onLoad timer below behaves the same way.
		if(onRenderTimer == null) {
			onRenderTimer = new Timer() {
				public void run() {
					impl.fireOnRender();
					onRenderTimer = null;
				}
			};
			onRenderTimer.schedule(1);
		}
		
		if(onLoadTimer == null) {
			onLoadTimer = new Timer() {
				public void run() {
					impl.fireOnLoad();
					onLoadTimer = null;
				}
			};
			onLoadTimer.schedule(1);
		}
		
		// Cleared last, so a later update() does nothing unless something first sets dirty again,
		// as the commands and retries here do.
		impl.setDirty(false);
	}
	
	/**
	 * Swaps each image property of this chart type for an image from the shared factory, so theme
	 * images are cached and counted as loading for this chart.
	 */
	protected void initializeImages(AbstractDisplaySettings displaySettings) {
		for(ThemeProperty prop:displaySettings.getAllPropertiesOfType(getType(), ThemePropertyType.IMAGE)) {
			ImageThemeProperty imageTP = (ImageThemeProperty)prop;
			imageTP.setValue(imageFactoryImpl.createImage(getImpl(), imageTP.getFileName()));
		}
	}
	
	public boolean isDebugMode() {
		return impl.isDebugMode();
	}
	
	public void loadDisplaySettings(String fileName, ResourceCallback<DisplaySettings> resourceCallback) {
		AbstractThemeFactory.get().create(impl, fileName, resourceCallback);
	}

	public void setDisplaySettings(DisplaySettings displaySettings) {
		impl.setDisplaySettings(displaySettings);
		// Runs after impl has the settings, so the image properties are replaced in the settings
		// impl now uses.
		initializeImages((AbstractDisplaySettings)displaySettings);
	}

	public Theme getTheme() {
		return impl.getTheme();
	}
	
	public boolean isDone() {
		return done;
	}
	
	/**
	 * Calls update() right away even when done is false; update() then just returns.
	 */
	public void setDone(boolean done) throws ChartException {
		this.done = done;
		logger.debug("User is done with chart setup, updating...");
		update();
	}
	
	public void addToDom() throws ChartException {
		addToDom(null);
	}
	
	/**
	 * Marks the chart done, which attempts the first update, then attaches it to the page: a null
	 * id attaches to the body, otherwise to the element with that id.
	 */
	public void addToDom(String chartId) throws ChartException {
		setDone(true);
		if(chartId == null) {
			HtmlHelper.attachChartToBody(this);
		} else {
			HtmlHelper.attachChartToDomId(this, chartId);
		}
	}
	
	protected RenderingPlatform identifyRenderingPlatform() {
		return canvasAdapter.identifyRenderingPlatform();
	}
	
	public ThemeProperty getUserDefinedThemeProperty(String name) {
		return impl.getUserDefinedThemeProperty(name);
	}
	
	public void addUserDefinedThemeProperty(ThemeProperty property) {
		impl.addUserDefinedThemeProperty(property);
	}
	
	public void addUserDefinedThemeProperties(ArrayList<ThemeProperty> properties) {
		impl.addUserDefinedThemeProperties(properties);
	}
	
	public void applyUserDefinedThemeProperties() {
		impl.applyUserDefinedThemeProperties();
	}

	public boolean isPlotAreaVisible() {
		return true;
	}

	public boolean isChartAreaVisible() {
		return true;
	}

	public Locale getLocale() {
		return impl.getLocale();
	}
	
	/**
	 * Sets both the global locale converter and impl's locale, the same pair the constructor sets
	 * from the query string.
	 */
	public void setLocale(Locale locale) {
		GWTLocaleConverter.setCurrentLocale(locale);
		impl.setLocale(locale);
	}

	public boolean isAutomaticDeactivation() {
		return impl.isAutomaticDeactivation();
	}

	public void setAutomaticDeactivation(boolean isAutomaticDeactivation) {
		impl.setAutomaticDeactivation(isAutomaticDeactivation);
	}

	public void setLicenseKey(String key) {
		impl.setLicenseKey(key);
	}

	public String getLicenseKey() {
		return impl.getLicenseKey();
	}
	
	/**
	 * Passes the callback to a registerRSOnLoad function that the host page must define on its
	 * window.
	 */
	public native void registerOnLoad(JavaScriptObject callback) /*-{
		$wnd.registerRSOnLoad(callback);
	}-*/;
	
	/**
	 * Runs the page's callRSOnLoads function; invoked only from the onLoad callback registered in
	 * the constructor.
	 */
	private native void callOnLoad() /*-{
		$wnd.callRSOnLoads();
	}-*/;

	@Override
	public Image createImage(String fileName) {
		return impl.createImage(fileName);
	}
	
	/**
	 * Keys are file names, or image data strings for createImageData. images caches one ImageImpl
	 * per key, subscriberCharts records the charts that asked for a key before it loaded, and
	 * loadedImages holds keys that finished loading or failed.
	 */
	private static class ImageFactoryImpl implements ImageFactory, ImageListener {
		private Map<String, ImageImpl> images;
		/**
		 * Maps each impl to its wrapper, because the listener callbacks only know the impl but
		 * must call the wrapper's update().
		 */
		private Map<AbstractChart, AbstractACChart<?>> charts;
		private Map<String, HashSet<AbstractChart>> subscriberCharts;
		private HashSet<String> loadedImages;
		
		private ImageFactoryImpl() {
			images = new HashMap<String, ImageImpl>();
			charts = new HashMap<AbstractChart, AbstractACChart<?>>();
			subscriberCharts = new HashMap<String, HashSet<AbstractChart>>();
			loadedImages = new HashSet<String>();
		}
		
		private void registerChart(AbstractACChart<?> chart, AbstractChart abstractChart) {
			charts.put(abstractChart, chart);
		}
		
		@Override
		public Image createImage(AbstractChart chart, String fileName) {
			ImageImpl impl = images.get(fileName);
			if(!loadedImages.contains(fileName)) {
				subscribeChart(chart, fileName);
				AbstractThemeFactory.get().addAllResourceLoading(chart, fileName);
			}
			if(impl == null) {
				images.put(fileName, null);
				impl = new ImageImpl(fileName, this, false);
				images.put(fileName, impl);
			}
			return impl;
		}

		@Override
		public Image createImageData(AbstractChart chart, String imageData) {
			ImageImpl impl = images.get(imageData);
			if(!loadedImages.contains(imageData)) {
				subscribeChart(chart, imageData);
				AbstractThemeFactory.get().addAllResourceLoading(chart, imageData);
			}
			if(impl == null) {
				images.put(imageData, null);
				impl = new ImageImpl(imageData, this, true);
				images.put(imageData, impl);
			}
			return impl;
		}
		
		@Override
		public void onLoadingComplete(gwt.canvas.client.Image im) {
			String imageSrc = im.getElement().getSrc();
			logger.debug("Image " + GWTThemeFactory.concise(imageSrc)+ " loaded: " + im.getWidth() + "x" + im.getHeight());
			String imageKey = findSimilarImagesKey(imageSrc);
			if(imageKey != null) {
				loadedImages.add(imageKey);
				Set<AbstractChart> imageSubscriptions = subscriberCharts.containsKey(imageKey) ? subscriberCharts.get(imageKey) : Collections.<AbstractChart>emptySet();
				for(AbstractChart chart:imageSubscriptions) {
					AbstractThemeFactory.get().removeAllResourceLoading(chart, imageKey);
					logger.trace("After removing "+ GWTThemeFactory.concise(imageKey)+" from resources, still loading are " + AbstractThemeFactory.get().getAllResourcesLoading(chart));
					try {
						updateChart(chart);
					} catch (ChartException e) {
						logger.error("Error drawing chart after receiving an image: " + e.getMessage());
					}
				}
			}
		}

		@Override
		public void onLoadingError(gwt.canvas.client.Image im) {
			String imageSrc = im.getElement().getSrc();
			logger.error("Error loading image " + GWTThemeFactory.concise(imageSrc));
			String imageKey = findSimilarImagesKey(imageSrc);
			if(imageKey != null) {
				loadedImages.add(imageKey);
				Set<AbstractChart> imageSubscriptions = subscriberCharts.containsKey(imageKey) ? subscriberCharts.get(imageKey) : Collections.<AbstractChart>emptySet();
				for(AbstractChart chart:imageSubscriptions) {
					AbstractThemeFactory.get().removeAllResourceLoading(chart, imageKey);
					if(!chart.getUpdateCalled()) {
						try {
							updateChart(chart);
						} catch (ChartException e) {
							logger.error("Error drawing chart after image failed to load: " + e.getMessage());
						}
					}
				}
			}
		}
		
		/**
		 * Returns the first key that contains the source or is contained in it, in HashMap
		 * iteration order; for example the source "/base/img/x.png" matches the key "img/x.png".
		 * Returns null when nothing matches, and the callbacks then ignore the event.
		 */
		private String findSimilarImagesKey(String imageSrc) {
			for(String key:images.keySet()) {
				if(key.contains(imageSrc) || imageSrc.contains(key)) {
					return key;
				}
			}
			return null;
		}
		
		private void subscribeChart(AbstractChart chart, String fileName) {
			if(!subscriberCharts.containsKey(fileName)) {
				subscriberCharts.put(fileName, new HashSet<AbstractChart>());
			}
			subscriberCharts.get(fileName).add(chart);
		}
		
		/**
		 * Sets dirty because update() returns early otherwise; the wrapper lookup relies on
		 * registerChart, which every constructor calls for its impl.
		 */
		private void updateChart(AbstractChart chart) throws ChartException {
			chart.setDirty(true);
			charts.get(chart).update();			
		}
	}
}
