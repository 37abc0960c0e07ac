package com.calberia.charts;

import com.calberia.FailureBehavior;
import com.calberia.canvas.Canvas;
import com.calberia.charts.styles.ChartType;
import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.context.Context;
import com.calberia.context.ContextImpl;
import com.calberia.context.DebugElementRenderingVisitor;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.context.ElementVisitor;
import com.calberia.context.Label;
import com.calberia.context.LabelImpl;
import com.calberia.context.RootElement;
import com.calberia.event.GlobalEvent;
import com.calberia.event.LocalEvent;
import com.calberia.event.LocalEventImpl;
import com.calberia.event.MouseEnterEventImpl;
import com.calberia.event.MouseLeaveEventImpl;
import com.calberia.event.MouseMoveEvent;
import com.calberia.i18n.Locale;
import com.calberia.layout.LayoutException;
import com.calberia.layout.Layouter;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.themes.Layer;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the chart implementations (line, bar and pie). It holds the value sets, the layouter,
 * the theming and the theme, and keeps the element tree of the last layout in a {@link Context}.
 * <p>
 * Work is split in two steps: {@link #update()} lays the chart out through its {@link Layouter},
 * and {@link #render(EnumSet)} paints given canvas layers through the theme. The {@code dirty}
 * flag only tells the wrapper ({@link AbstractACChart}) that the next update must lay out again;
 * neither step reads or clears it.
 * <p>
 * Instances are compared by identity, since they serve as map keys in the theme and image
 * factories.
 */
public abstract class AbstractChart implements Chart {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger = AbstractLoggerFactory.get().create(AbstractChart.class);

	/**
	 * The value sets in display order. Subclasses use this live list directly.
	 */
	protected final List<ValueSet> valueSets = new ArrayList<ValueSet>();

	/**
	 * Subclasses assign this directly, bypassing {@link #setLayouter(Layouter)}, so
	 * {@link #update()} hands the failure behaviour to it again before every layout.
	 */
	protected Layouter layouter;

	/**
	 * Title, legend, footer, label, popup text and style settings of this chart.
	 */
	protected final ThemingImpl theming;

	private final Canvas canvas;
	private final RenderingPlatform renderingPlatform;
	private final ResourceRepository resourceRepository;
	private final ContextImpl context = new ContextImpl();

	private int width;
	private int height;

	/**
	 * Null until a complete theme arrives through {@link #setDisplaySettings(DisplaySettings)}.
	 */
	private ThemeImpl theme;
	/**
	 * Palettes, colour schemes and partial themes that arrived before the theme.
	 */
	private final List<DisplaySettings> pendingDisplaySettings = new ArrayList<DisplaySettings>();
	private final Map<String, ThemeProperty> userDefinedThemeProperties = new LinkedHashMap<String, ThemeProperty>();
	private final List<ThemeProperty> chartOptionsThemeProperties = new ArrayList<ThemeProperty>();
	private HashMap<Integer, String> imagesForValueSets = new HashMap<Integer, String>();
	private ResourceCallback<DisplaySettings> resourceCallback;

	/**
	 * Starts true: a new chart has never been laid out.
	 */
	private boolean dirty = true;
	private boolean updateCalled;
	private boolean immediateUpdate;
	private FailureBehavior failureBehavior = FailureBehavior.RELAXED;
	private boolean debugMode;
	private final List<DebugInfo> debugInfos = new ArrayList<DebugInfo>();

	/**
	 * Null means never set, so value sets keep their own setting.
	 */
	private Boolean showPopup;
	private Locale locale;
	private boolean automaticDeactivation = true;
	private String licenseKey;
	private boolean highlightZeroLine;
	private boolean highlightPlotArea;
	private Comparator<Element> valueComparator;
	private ImageFactory imageFactory;

	private final List<ResourceCallback<Boolean>> onLoadCallbacks = new ArrayList<ResourceCallback<Boolean>>();
	private final List<ResourceCallback<Boolean>> onRenderCallbacks = new ArrayList<ResourceCallback<Boolean>>();
	private boolean onLoadFired;

	/**
	 * Elements under the mouse pointer at the last mouse move, used to synthesise enter and leave
	 * events.
	 */
	private List<Element> hovered = new ArrayList<Element>();

	/**
	 * Calls no overridable method, because subclass fields are not yet initialised here.
	 *
	 * @param width chart width in pixels
	 * @param height chart height in pixels
	 * @param canvas the surface the chart is rendered into
	 * @param renderingPlatform the platform the chart runs on
	 * @param resourceRepository the repository resources are loaded through
	 */
	public AbstractChart(int width, int height, Canvas canvas, RenderingPlatform renderingPlatform,
		ResourceRepository resourceRepository) {
		this.width = width;
		this.height = height;
		this.canvas = canvas;
		this.renderingPlatform = renderingPlatform;
		this.resourceRepository = resourceRepository;
		this.theming = new ThemingImpl(this);
	}

	/*--------------------------------
	 * Chart
	 --------------------------------*/

	@Override
	public RenderingPlatform getCurrentRenderingPlatform() {
		return renderingPlatform;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * Stores the width only; the wrapper resizes the canvases.
	 */
	@Override
	public void setWidth(int width) {
		this.width = width;
		setDirty(true);
	}

	/**
	 * Stores the height only; the wrapper resizes the canvases.
	 */
	@Override
	public void setHeight(int height) {
		this.height = height;
		setDirty(true);
	}

	/**
	 * Null until a theme has arrived.
	 */
	@Override
	public Theme getTheme() {
		return theme;
	}

	@Override
	public abstract ChartType getType();

	@Override
	public void addValueSet(ValueSet valueSet) {
		propagateGeneralPopupProperties(valueSet);
		valueSets.add(valueSet);
		setDirty(true);
	}

	/**
	 * Replaces the value set at the index, or appends it when the index equals the number of
	 * value sets. Any other index is logged and ignored.
	 */
	@Override
	public void setValueSet(int valueSetIndex, ValueSet valueSet) {
		if (valueSetIndex < 0 || valueSetIndex > valueSets.size()) {
			logger.error("Cannot set value set at index " + valueSetIndex + ": the chart has " + valueSets.size() + " value sets.");
			return;
		}
		propagateGeneralPopupProperties(valueSet);
		if (valueSetIndex == valueSets.size()) {
			valueSets.add(valueSet);
		} else {
			valueSets.set(valueSetIndex, valueSet);
		}
		setDirty(true);
	}

	@Override
	public void clearValueSets() {
		valueSets.clear();
		setDirty(true);
	}

	@Override
	public void setLayouter(Layouter layouter) {
		this.layouter = layouter;
		if (layouter != null) {
			layouter.setFailureBehavior(failureBehavior);
		}
		setDirty(true);
	}

	/**
	 * The flag is stored only: changes always take effect on the next {@link #update()}.
	 */
	@Override
	public void setImmediateUpdate(boolean immediateUpdate) {
		this.immediateUpdate = immediateUpdate;
	}

	@Override
	public void setFailureBehavior(FailureBehavior failureBehavior) {
		this.failureBehavior = failureBehavior;
		if (layouter != null) {
			layouter.setFailureBehavior(failureBehavior);
		}
	}

	/**
	 * Set this before a theme is built: text options read it when they are created.
	 */
	@Override
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		if (!debugMode) {
			debugInfos.clear();
		}
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * In debug mode, one entry per element of the last layout; otherwise empty.
	 */
	@Override
	public List<DebugInfo> getDebugInfos() {
		return debugInfos;
	}

	/**
	 * Lays the chart out through its layouter, filling the context's element tree. Nothing is
	 * rendered and the dirty flag is left alone.
	 *
	 * @throws ChartException if there is no layouter or the layout fails and the failure behaviour
	 * is STRICT; with RELAXED these are only logged
	 */
	@Override
	public void update() throws ChartException {
		updateCalled = true;
		if (theme == null) {
			logger.error("Cannot lay out chart " + this + ": no theme has been set yet.");
			return;
		}
		if (layouter == null) {
			String message = "Cannot lay out chart " + this + ": no layouter has been set.";
			if (failureBehavior == FailureBehavior.STRICT) {
				throw new ChartException(message);
			}
			logger.error(message);
			return;
		}
		hovered.clear();
		context.clear();
		debugInfos.clear();
		layouter.setFailureBehavior(failureBehavior);
		try {
			layouter.layout(this);
		} catch (LayoutException e) {
			String message = "Layout of chart " + this + " failed" + (e.getMessage() != null ? ": " + e.getMessage() : ".");
			if (failureBehavior == FailureBehavior.STRICT) {
				throw new ChartException(message, e);
			}
			logger.error(message, e);
		}
		if (debugMode) {
			collectDebugInfos();
		}
	}

	/**
	 * One entry per element below the root, in tree order, giving its size and position in
	 * pixels.
	 */
	private void collectDebugInfos() {
		context.getRoot().accept(new ElementVisitor() {
			@Override
			public void visit(Element element) {
				if (!(element instanceof RootElement)) {
					debugInfos.add(new DebugInfo(element, ((ElementImpl) element).getSizePositionString(getWidth(), getHeight())));
				}
			}
		});
	}

	/**
	 * Goes through the image factory; null if there is none.
	 */
	@Override
	public Image createImage(String url) {
		return imageFactory != null ? imageFactory.createImage(this, url) : null;
	}

	@Override
	public Label createLabel() {
		return new LabelImpl(this);
	}

	/**
	 * Also applied to the value sets present now that have no setting of their own; later value
	 * sets get it when they are added.
	 */
	@Override
	public void setShowPopup(boolean showPopup) {
		this.showPopup = Boolean.valueOf(showPopup);
		for (ValueSet valueSet : valueSets) {
			if (valueSet instanceof ValueSetImpl && !((ValueSetImpl) valueSet).isSetShowPopup()) {
				valueSet.setShowPopup(this.showPopup);
			}
		}
		setDirty(true);
	}

	/**
	 * Sets the chart-wide popup text, used for value sets without a popup text of their own.
	 * Same as {@link #setDefaultPopupText(String)}.
	 */
	@Override
	public void setPopupText(String text) {
		theming.setDefaultPopupText(text);
		setDirty(true);
	}

	@Override
	public void loadDisplaySettings(String name, ResourceCallback<DisplaySettings> callback) {
		AbstractThemeFactory.get().create(this, name, callback);
	}

	/**
	 * A theme becomes the chart's theme: the chart option and user defined properties (the latter
	 * last, so they win), the missing default options, the value set images and any display
	 * settings that arrived before it are applied to it. Other display settings are added to the
	 * theme, or kept until it arrives. Receiving the same settings again is harmless.
	 */
	@Override
	public void setDisplaySettings(DisplaySettings displaySettings) {
		if (displaySettings == null) {
			return;
		}
		if (displaySettings instanceof Theme) {
			theme = (ThemeImpl) displaySettings;
			for (ThemeProperty property : chartOptionsThemeProperties) {
				theme.addProperty(property);
			}
			applyUserDefinedThemeProperties();
			theme.addMissingDefaultOptions();
			if (!imagesForValueSets.isEmpty()) {
				theme.applyValueSetImages(imagesForValueSets);
			}
			for (DisplaySettings pending : pendingDisplaySettings) {
				theme.addDisplaySettings(pending);
			}
			pendingDisplaySettings.clear();
		} else if (theme == null) {
			pendingDisplaySettings.add(displaySettings);
		} else {
			theme.addDisplaySettings(displaySettings);
		}
		setDirty(true);
	}

	@Override
	public ThemeProperty getUserDefinedThemeProperty(String name) {
		return userDefinedThemeProperties.get(name);
	}

	/**
	 * Stores the property; {@link #applyUserDefinedThemeProperties()} passes it to the theme.
	 */
	@Override
	public void addUserDefinedThemeProperty(ThemeProperty property) {
		userDefinedThemeProperties.put(property.getName(), property);
	}

	@Override
	public void addUserDefinedThemeProperties(ArrayList<ThemeProperty> themeProperties) {
		for (ThemeProperty property : themeProperties) {
			addUserDefinedThemeProperty(property);
		}
	}

	@Override
	public void applyUserDefinedThemeProperties() {
		if (theme != null) {
			for (ThemeProperty property : userDefinedThemeProperties.values()) {
				theme.addProperty(property);
			}
		}
		setDirty(true);
	}

	@Override
	public boolean isPlotAreaVisible() {
		return true;
	}

	@Override
	public boolean isChartAreaVisible() {
		return true;
	}

	/**
	 * Null unless set by the user.
	 */
	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
		setDirty(true);
	}

	@Override
	public boolean isAutomaticDeactivation() {
		return automaticDeactivation;
	}

	@Override
	public void setAutomaticDeactivation(boolean automaticDeactivation) {
		this.automaticDeactivation = automaticDeactivation;
	}

	@Override
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * The key is checked by the layouter, so it is only stored here.
	 */
	@Override
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
		setDirty(true);
	}

	/*--------------------------------
	 * Theming
	 --------------------------------*/

	@Override
	public void setShowTitle(boolean showTitle) {
		theming.setShowTitle(showTitle);
		setDirty(true);
	}

	@Override
	public void setTitle(String titleText) {
		theming.setTitle(titleText);
		setDirty(true);
	}

	@Override
	public void setTitle(String titleText, TitlePosition titlePosition) {
		theming.setTitle(titleText, titlePosition);
		setDirty(true);
	}

	@Override
	public void setTitle(String titleText, Image titleImage) {
		theming.setTitle(titleText, titleImage);
		setDirty(true);
	}

	@Override
	public void setTitle(String titleText, TitlePosition titlePosition, Image titleImage) {
		theming.setTitle(titleText, titlePosition, titleImage);
		setDirty(true);
	}

	@Override
	public void setTitleImage(Image titleImage) {
		theming.setTitleImage(titleImage);
		setDirty(true);
	}

	@Override
	public void setTitlePosition(TitlePosition titlePosition) {
		theming.setTitlePosition(titlePosition);
		setDirty(true);
	}

	@Override
	public void setTitleTextAlignment(HorizontalAlignment titleTextAlignment) {
		theming.setTitleTextAlignment(titleTextAlignment);
		setDirty(true);
	}

	@Override
	public void setShowLegend(boolean showLegend) {
		theming.setShowLegend(showLegend);
		setDirty(true);
	}

	@Override
	public void setLegendPosition(LegendPosition legendPosition) {
		theming.setLegendPosition(legendPosition);
		setDirty(true);
	}

	@Override
	public void addLegendText(String text, LegendTextPosition legendTextPosition) {
		theming.addLegendText(text, legendTextPosition);
		setDirty(true);
	}

	@Override
	public void clearLegendText() {
		theming.clearLegendText();
		setDirty(true);
	}

	@Override
	public void setBackgroundImage(Image backgroundImage) {
		theming.setBackgroundImage(backgroundImage);
		setDirty(true);
	}

	@Override
	public void setShowFooter(boolean showFooter) {
		theming.setShowFooter(showFooter);
		setDirty(true);
	}

	@Override
	public void setFooterText(String footerText) {
		theming.setFooterText(footerText);
		setDirty(true);
	}

	@Override
	public void setFooterTextAlignment(HorizontalAlignment footerTextAlignment) {
		theming.setFooterTextAlignment(footerTextAlignment);
		setDirty(true);
	}

	@Override
	public void setShowMarker(boolean showMarker) {
		theming.setShowMarker(showMarker);
		setDirty(true);
	}

	@Override
	public void addLabel(Label label) {
		theming.addLabel(label);
		setDirty(true);
	}

	@Override
	public ArrayList<Label> getLabels() {
		return theming.getLabels();
	}

	@Override
	public void setDefaultPopupText(String text) {
		theming.setDefaultPopupText(text);
		setDirty(true);
	}

	@Override
	public EnumMap<SRIStyle, ConcreteStyle> getStyles() {
		return theming.getStyles();
	}

	@Override
	public void addStyle(ConcreteStyle style) {
		theming.addStyle(style);
		setDirty(true);
	}

	/**
	 * The style added under the key, or null.
	 */
	public ConcreteStyle getStyle(SRIStyle style) {
		return theming.getStyle(style);
	}

	/*--------------------------------
	 * Internals used by layouters, options, themes and handlers
	 --------------------------------*/

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Always a {@link ThemingImpl}.
	 */
	public Theming getTheming() {
		return theming;
	}

	/**
	 * Always the same context. Its {@code clear()} replaces the root element, so read
	 * {@code getRoot()} again afterwards.
	 */
	public Context getContext() {
		return context;
	}

	public ResourceRepository getResourceRepository() {
		return resourceRepository;
	}

	/**
	 * The live list of value sets.
	 */
	public List<ValueSet> getValueSets() {
		return valueSets;
	}

	/**
	 * The value set at the index, or null (logged) if there is none.
	 */
	public ValueSet getValueSet(int valueSetIndex) {
		if (valueSetIndex < 0 || valueSetIndex >= valueSets.size()) {
			logger.error("No value set at index " + valueSetIndex + ": the chart has " + valueSets.size() + " value sets.");
			return null;
		}
		return valueSets.get(valueSetIndex);
	}

	/**
	 * Marks whether the next update of the wrapper must lay the chart out again.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * True once {@link #update()} has been called.
	 */
	protected boolean getUpdateCalled() {
		return updateCalled;
	}

	/**
	 * Clears the given canvas layers and paints the elements of the last layout on them, without
	 * laying out again. Does nothing before a theme has arrived. In debug mode the element borders
	 * are drawn on the OVERLAY layer.
	 *
	 * @param layers the layers to paint; null or empty paints nothing
	 */
	public void render(EnumSet<Layer> layers) {
		if (layers == null || layers.isEmpty() || theme == null) {
			return;
		}
		canvas.clear(layers);
		if (context.isEmpty()) {
			return;
		}
		for (Element element : theme.sortElements(this, context, layers)) {
			theme.render(this, (ElementImpl) element, layers);
		}
		if (debugMode && layers.contains(Layer.OVERLAY)) {
			canvas.setRenderTarget(Layer.OVERLAY);
			canvas.beginPath();
			context.getRoot().accept(new DebugElementRenderingVisitor(canvas));
		}
	}

	/**
	 * Delivers a mouse event to the visible elements under its position (canvas fractions),
	 * children before parents, until one swallows it. A mouse move first sends leave events to
	 * the elements no longer under the pointer and enter events to those newly under it.
	 */
	public void dispatchLocalEvent(LocalEvent event) {
		final double x = event.getX();
		final double y = event.getY();
		List<Element> hits = findElementsAt(x, y);
		if (event instanceof MouseMoveEvent) {
			for (Element element : new ArrayList<Element>(hovered)) {
				if (!hits.contains(element)) {
					fireOn(element, new MouseLeaveEventImpl() {
						@Override public double getX() { return x; }
						@Override public double getY() { return y; }
					});
				}
			}
			// A copy, since a handler may lay the chart out again, which clears the hovered list.
			List<Element> previous = hovered;
			hovered = new ArrayList<Element>(hits);
			for (Element element : hits) {
				if (!previous.contains(element)) {
					fireOn(element, new MouseEnterEventImpl() {
						@Override public double getX() { return x; }
						@Override public double getY() { return y; }
					});
				}
			}
		}
		for (Element element : hits) {
			fireOn(element, event);
			if (event.isSwallowed()) {
				break;
			}
		}
	}

	/**
	 * The visible elements at the point, descendants before their ancestors, the root last.
	 */
	private List<Element> findElementsAt(double x, double y) {
		Element root = context.getRoot();
		List<Element> candidates = root.getAllDescendants();
		candidates.add(root);
		List<Element> hits = new ArrayList<Element>();
		for (Element element : candidates) {
			if (element.isVisible() && element.isAtPoint(x, y, canvas.getWidth(), canvas.getHeight())) {
				hits.add(element);
			}
		}
		return hits;
	}

	private void fireOn(Element element, LocalEvent event) {
		((LocalEventImpl) event).setSource(element);
		element.getManager().fireEvent(event);
	}

	/**
	 * Delivers a key event to the handlers registered on the context.
	 */
	public void dispatchGlobalEvent(GlobalEvent event) {
		context.getManager().fireEvent(event);
	}

	/**
	 * The callback receives {@code TRUE} when the chart has been drawn for the first time.
	 */
	public void addOnLoad(ResourceCallback<Boolean> callback) {
		onLoadCallbacks.add(callback);
	}

	/**
	 * Runs the onLoad callbacks; only the first call has an effect.
	 */
	public void fireOnLoad() {
		if (onLoadFired) {
			return;
		}
		onLoadFired = true;
		fire(onLoadCallbacks);
	}

	/**
	 * The callback receives {@code TRUE} each time the chart has been drawn.
	 */
	public void addOnRender(ResourceCallback<Boolean> callback) {
		onRenderCallbacks.add(callback);
	}

	public void fireOnRender() {
		fire(onRenderCallbacks);
	}

	/**
	 * A callback that throws gets the exception through its onError; the others still run.
	 */
	private void fire(List<ResourceCallback<Boolean>> callbacks) {
		for (ResourceCallback<Boolean> callback : new ArrayList<ResourceCallback<Boolean>>(callbacks)) {
			try {
				callback.onReceive(Boolean.TRUE);
			} catch (RuntimeException e) {
				callback.onError(e);
			}
		}
	}

	/**
	 * May be null; {@link #createImage(String)} then returns null.
	 */
	public void setImageFactory(ImageFactory imageFactory) {
		this.imageFactory = imageFactory;
	}

	public ImageFactory getImageFactory() {
		return imageFactory;
	}

	/**
	 * No watermark image assets exist, so no images are created and the watermark is drawn as
	 * text. Loading images here would also hold back slow platforms until they arrive.
	 */
	public void prepareElementImages() {
		// nothing to prepare
	}

	/**
	 * The watermark image for light backgrounds; null, so the text watermark is used.
	 */
	public Image getLightElementImage() {
		return null;
	}

	/**
	 * The watermark image for dark backgrounds; null, so the text watermark is used.
	 */
	public Image getDarkElementImage() {
		return null;
	}

	/**
	 * Font size offset added to the text watermark; always 0.
	 */
	public int getSelectedElementIndex() {
		return 0;
	}

	/**
	 * Records a property contributed by a chart option while a theme is built. It is applied to
	 * the theme when the theme arrives, or at once if a theme is already set.
	 */
	public void addChartOptionsThemeProperty(ThemeProperty property) {
		chartOptionsThemeProperties.add(property);
		if (theme != null) {
			theme.addProperty(property);
		}
	}

	public void clearChartOptionsThemeProperties() {
		chartOptionsThemeProperties.clear();
	}

	/**
	 * Images per value set index, key 0 being the default image. Applied to the theme now if one
	 * is set, and to every theme that arrives later.
	 */
	public void setImagesForValueSets(HashMap<Integer, String> images) {
		imagesForValueSets = images != null ? images : new HashMap<Integer, String>();
		if (theme != null && !imagesForValueSets.isEmpty()) {
			theme.applyValueSetImages(imagesForValueSets);
			setDirty(true);
		}
	}

	public void setHighlightZeroLine(boolean highlightZeroLine) {
		this.highlightZeroLine = highlightZeroLine;
		setDirty(true);
	}

	public boolean isHighlightZeroLine() {
		return highlightZeroLine;
	}

	public void setHighlightPlotArea(boolean highlightPlotArea) {
		this.highlightPlotArea = highlightPlotArea;
		setDirty(true);
	}

	public boolean isHighlightPlotArea() {
		return highlightPlotArea;
	}

	/**
	 * Always false: the chart has no popup formatters of its own, only the value sets do.
	 */
	public boolean hasPopupFormatter(int attribute) {
		return false;
	}

	/**
	 * Order of the plot area's children; null keeps the layout order.
	 */
	public Comparator<Element> getValueComparator() {
		return valueComparator;
	}

	protected void setValueComparator(Comparator<Element> valueComparator) {
		this.valueComparator = valueComparator;
	}

	/**
	 * A callback that applies received display settings to this chart and marks it dirty. Always
	 * the same instance.
	 */
	public ResourceCallback<DisplaySettings> getResourceCallback() {
		if (resourceCallback == null) {
			resourceCallback = new ResourceCallback<DisplaySettings>() {
				@Override
				public void onReceive(DisplaySettings displaySettings) {
					if (displaySettings != null) {
						setDisplaySettings(displaySettings);
					}
					setDirty(true);
				}

				@Override
				public <M extends Throwable> void onError(M exception) {
					logger.error("Could not load display settings for chart " + AbstractChart.this + ": " + exception.getMessage(), exception);
				}
			};
		}
		return resourceCallback;
	}

	/**
	 * Copies the chart-wide popup switch into a value set that has no setting of its own.
	 */
	protected void propagateGeneralPopupProperties(ValueSet valueSet) {
		if (showPopup != null && valueSet instanceof ValueSetImpl && !((ValueSetImpl) valueSet).isSetShowPopup()) {
			valueSet.setShowPopup(showPopup);
		}
	}
}
