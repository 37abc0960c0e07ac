package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.SRIStyle;
import com.calberia.charts.Theme;
import com.calberia.charts.styles.BorderStyle;
import com.calberia.charts.styles.ConcreteStyle;
import com.calberia.charts.styles.GlossyEffect;
import com.calberia.charts.styles.SurfaceStyle;
import com.calberia.charts.styles.ValueSliceStyle;
import com.calberia.charts.styles.ValueStyle;
import com.calberia.context.ElementImpl;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.instructions.StrokeRect;
import com.calberia.themes.instructions.StrokeStyle;
import com.calberia.themes.properties.BooleanThemeProperty;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.themes.properties.NumberThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for all chart options
 */
public abstract class ChartOption extends RenderInstructionList {
	
	/** Version .*/
	public static final String Version = "1.0.5" + "-" + null;
	
	/** Build date.*/
	public static final String BuildDate = "28.02.2013";
	
	/** The logger used in this class */
	protected static final Logger logger = AbstractLoggerFactory.get().create(ChartOption.class);
	
	/** Maps element class names to chart option names */
	protected static HashMap<String, String> registeredOptions;
	
	/** "true" */
	protected static final String OPTION_TRUE = "true";
	
	/** "false" */
	protected static final String OPTION_FALSE = "false";

	/** "zIndex" */
	protected static final String ATTRIBUTE_ZINDEX = "zIndex";
	
	/** Chart side lengths up to which the small and the medium image are preferred */
	protected static final int[] IMAGE_SIZE_THRESHOLDS = { 300, 600 };
	
	/** Map of context */
	protected HashMap<String, String> context;
	
	/** The element */
	protected ElementImpl element;
	
	/** The chart */
	protected AbstractChart chart;

	/** The canvas */
	protected Canvas canvas;
	
	/** The current theme */
	protected ThemeImpl theme;
	
	
	static {
		
		//initialize static hashmap
		registeredOptions = new HashMap<String, String>();
		// Keys are fully qualified element class names, and each value must be a name that
		// create() recognises. create() also accepts names such as "image" and "plotArea" that no
		// class maps to here.
		registeredOptions.put("com.calberia.context.linechart.AxisElement", "axis");
		registeredOptions.put("com.calberia.context.linechart.AxisTickElement", "axisTick");
		registeredOptions.put("com.calberia.context.RootElement", "background");
		registeredOptions.put("com.calberia.context.linechart.HorizontalGridLineElement", "horizontalGridLine");
		registeredOptions.put("com.calberia.context.linechart.VerticalGridLineElement", "verticalGridLine");
		registeredOptions.put("com.calberia.context.LegendElement", "legend");
		registeredOptions.put("com.calberia.context.LegendSymbolElement", "legendSymbol");
		registeredOptions.put("com.calberia.context.MarkerElement", "marker");
		registeredOptions.put("com.calberia.context.barchart.ValueBarElement", "valueBar");
		registeredOptions.put("com.calberia.context.linechart.LineElement", "valueLine");
		registeredOptions.put("com.calberia.context.linechart.ValuePointElement", "valuePoint");
		registeredOptions.put("com.calberia.context.piechart.ValueSliceElement", "valueSlice");
		registeredOptions.put("com.calberia.context.PopupElement", "popup");
		registeredOptions.put("com.calberia.context.LabelElement", "defaultText");
		registeredOptions.put("com.calberia.context.ImageElement", "inlineImageForInternalUseOnly");
		registeredOptions.put("com.calberia.context.TitleElement", "title");
		registeredOptions.put("com.calberia.context.FooterElement", "footer");
		registeredOptions.put("com.calberia.context.WatermarkElement", "watermark");
		registeredOptions.put("com.calberia.context.PolygonElement", "polygon");
	}
	
	
	/**
	 * Standard constructor
	 * @param theme The current theme
	 */
	public ChartOption(ThemeImpl theme) {
		super();
		
		//initialize members
		context = new HashMap<String, String>();
		element = null;
		chart = null;
		canvas = null;
		
		//store theme
		this.theme = theme;
		
		//retrieve chart
		if(theme.getChart() instanceof AbstractChart) {
			// chart stays null if the theme's chart is not an AbstractChart, until executeOn
			// supplies one. getColor, setThemeProperty and decideImageSize dereference it.
			this.chart = (AbstractChart)theme.getChart();
		}
		
		//set indexes
		this.setZ( this.getDefaultZIndex() );
		this.setLayer( this.getDefaultLayer() );
	}
	
	/**
	 * Returns a hash map with all registered chart options and their names
	 * @return Hash map of chart option names
	 */
	public static HashMap<String, String> getRegisteredOptions() {
		return registeredOptions;
	}
	
	/**
	 * @return The name of the element this option wants to target
	 */
	public abstract String getElementName();
	
	/**
	 * @return Default Z-INDEX for this element.
	 */
	public int getDefaultZIndex() {
		return 0;
	}
	
	/**
	 * Sets Z index from string
	 */
	public void setZ(String zIndex) {
		if(zIndex != null) {
			// A non-numeric string throws NumberFormatException; null leaves the current z
			// unchanged.
			this.setZ( Double.parseDouble( zIndex ) );
		}
	}
	
	/**
	 * @return Default layer for this element.
	 */
	public Layer getDefaultLayer() {
		return Layer.CHART;
	}
	
	/**
	 * Sets layer from string
	 */
	public void setLayer(String layer) {
		if(layer != null) {
			// Matching ignores case, so "chart" selects Layer.CHART. An unknown name throws
			// IllegalArgumentException.
			super.setLayer(Layer.valueOf(layer.toUpperCase()));
		}
	}
	
	/**
	 * Executes the option
	 * @param currentElement The element which will be styled
	 */
	@Override
	public final void executeOn(ElementImpl currentElement, AbstractChart chart, Canvas canvas) {
		//set members
		this.element = currentElement;
		// Replaces any chart taken from the theme. Element, chart and canvas stay set after this
		// call, and the expression getters depend on that.
		this.chart = chart;
		this.canvas = canvas;
		
		//set render target
		this.canvas.setRenderTarget(this.getLayer());
		
		//maintain same canvas state
		this.canvas.save();
		
		//rotate element if angle is set
		if(currentElement.isRotated()) {
			
			// Rotation uses the chart's own canvas size, and absolute position and rotation center
			// are fractions of it. For example, absoluteX 0.25 and centerX 0.1 on width 400
			// translate by 140, rotate, then shift back by 40. This leaves the origin at the
			// element's position in the rotated frame.
			double canvasWidth = this.chart.getCanvas().getWidth();
			double canvasHeight = this.chart.getCanvas().getHeight();
			
			//move to absolute center
			this.canvas.translate( (currentElement.getAbsoluteX()+currentElement.getRotationCenterX())*canvasWidth, (currentElement.getAbsoluteY()+currentElement.getRotationCenterY())*canvasHeight );			
			
			//rotate
			this.canvas.rotate(currentElement.getRotationAngleRadians());
			
			//move back to zero pos
			this.canvas.translate( -currentElement.getRotationCenterX() * canvasWidth, -currentElement.getRotationCenterY() * canvasHeight );
		}

		//get context pars
		HashMap<String, String> params = new HashMap<String, String>(); 
		params.put("z", String.valueOf(this.getZ()));
		
		//execute option
		try {
			// Only AssertionError is caught. A bad expression skips this element but still reaches
			// restore. Other exceptions leave this method without restoring the canvas.
			this.executeOption(currentElement, chart, canvas);
		} catch(AssertionError e) {
			//if something is wrong within the given expression (e.g. wrong color), the element will not be drawn
			logger.error("Element " + currentElement.getName() + " could not be rendered, assertion failed: " + e.getMessage());
		}
		
		//restore canvas
		this.canvas.restore();
	}
	
	/**
	 * Executes the current theme option
	 * @param elt The chart element
	 * @param chart The calling chart
	 * @param c The render canvas
	 */
	public abstract void executeOption(ElementImpl elt, AbstractChart chart, Canvas c);


	
	/**
	 * Sets the options of this chart option
	 * @param options The chart options
	 */
	public abstract void setOptions(HashMap<String, String> options);
	
	/**
	 * Returns new instance of the ChartOption depending on the given element name
	 * @param elementName Name of the element
	 * @param options Option settings (maybe null)
	 * @return The newly created ChartOption
	 */
	public static ChartOption create(ThemeImpl theme, String elementName, HashMap<String, String> options) {
		ChartOption co = null;
		
		// Names match case-insensitively. An unknown name returns null and setOptions is not
		// called.
		if( "axis".equalsIgnoreCase( elementName ) ) {
			co = new AxisOption(theme);
		} else if( "axisTick".equalsIgnoreCase( elementName ) ) {
			co = new AxisTickOption(theme);
		} else if( "background".equalsIgnoreCase( elementName ) ) {
			co = new BackgroundOption(theme);
		} else if( "legend".equalsIgnoreCase( elementName ) ) {
			co = new LegendOption(theme);
		} else if( "legendSymbol".equalsIgnoreCase( elementName ) ) {
			co = new LegendSymbolOption(theme);
		} else if( "marker".equalsIgnoreCase( elementName ) ) {
			co = new MarkerOption(theme);
		} else if( "horizontalGridLine".equalsIgnoreCase( elementName ) ) {
			co = new HorizontalGridLineOption(theme);
		} else if( "verticalGridLine".equalsIgnoreCase( elementName ) ) {
			co = new VerticalGridLineOption(theme);
		} else if( "valueLine".equalsIgnoreCase( elementName ) ) {
			co = new ValueLineOption(theme);
		} else if( "valuePoint".equalsIgnoreCase( elementName ) ) {
			co = new ValuePointOption(theme);
		} else if( "valueBar".equalsIgnoreCase( elementName ) ) {
			co = new ValueBarOption(theme);
		} else if( "valueSlice".equalsIgnoreCase( elementName ) ) {
			co = new ValueSliceOption(theme);
		} else if( "popup".equalsIgnoreCase( elementName ) ) {
			co = new PopupOption(theme);
		} else if( "defaultText".equalsIgnoreCase( elementName ) ) {
			co = new TextOption(theme);
		} else if( "image".equalsIgnoreCase( elementName ) ) {
			co = new ImageOption(theme);
		} else if( "inlineImageForInternalUseOnly".equalsIgnoreCase( elementName ) ) {
			co = new InlineImageOption(theme);
		} else if( "title".equalsIgnoreCase( elementName ) ) {
			co = new TitleOption(theme);
		} else if( "footer".equalsIgnoreCase( elementName ) ) {
			co = new FooterOption(theme);
		} else if( "watermark".equalsIgnoreCase( elementName ) ) {
			co = new WatermarkOption(theme);
		} else if( "contentArea".equalsIgnoreCase( elementName ) ) {
			co = new ContentAreaOption(theme);
		} else if( "chartArea".equalsIgnoreCase( elementName ) ) {
			co = new ChartAreaOption(theme);
		} else if( "plotArea".equalsIgnoreCase( elementName ) ) {
			co = new PlotAreaOption(theme);
		} else if( "polygon".equalsIgnoreCase( elementName ) ) {
			co = new PolygonOption(theme);
		}

		if(co != null) {
			// options may be null and is passed on unchanged, so every setOptions must accept
			// null.
			co.setOptions(options);
		}
		
		return co;
	}
	
	
	/**
	 * Returns class name without package name
	 * @return A simple class name
	 */
	protected String getSimpleClassName() {
		String[] className = this.getClass().getName().split("\\.");
		// Splitting on a literal dot keeps a nested class's "$" part, e.g. "Outer$Inner".
		return className[className.length-1];
	}
	
	/**
	 * Retrieves a string from a literal expression
	 * @param literal A literal string
	 * @return The evaluated result
	 */
	protected String getString(String literal) {
		return this.getString( StringExpression.create(literal) );
	}
	
	/**
	 * Retrieves a string from a concrete string expression
	 * @param expression A data expression for a string
	 * @return The evaluated result or <b>null</b> if no expression is given
	 */
	protected String getString(StringExpression expression) {
		if(expression == null) {
			return null;
		}
		
		// Evaluation needs element, chart and canvas, and all three are set only once executeOn
		// has run. Until then this throws.
		if(this.element != null && this.chart != null && this.canvas != null) {
			//simply return evaluated expression value
			return expression.evaluateToString(this.context, this.element, this.chart, this.canvas, true);
		} else {
			throw new IllegalArgumentException("Please initialize variables first by calling method prepareExpressions!");
		}
	}
	
	/**
	 * Retrieves a "double" from a literal expression
	 * @param literal A literal number string
	 * @return The evaluated result
	 */
	protected double getDouble(String literal) {
		return this.getDouble( NumericExpression.create(literal) );
	}
	
	/**
	 * Retrieves a double from a concrete numeric expression
	 * @param expression A data expression for a number
	 * @return The evaluated result
	 */
	protected double getDouble(NumericExpression expression) {
		// The expression is not null-checked here; use getValue when it may be absent.
		if(this.element != null && this.chart != null && this.canvas != null) {
			//simply return evaluated expression value
			return expression.evaluateToDouble(this.context, this.element, this.chart, this.canvas);
		} else {
			throw new IllegalArgumentException("Please initialize variables first by calling method prepareExpressions!");
		}
	}
	
	/**
	 * Retrieves an "integer" from a literal expression
	 * @param literal A literal number string
	 * @return The rounded evaluated result
	 */
	protected int getInt(String literal) {
		// Adding 0.5 and casting rounds half up only for non-negative values, because the cast
		// truncates toward zero: 2.5 gives 3, but -2.7 gives -2.
		return ((int) (this.getDouble( literal ) + 0.5));
	}
	
	/**
	 * Retrieves an integer from a concrete numeric expression
	 */
	protected int getInt(NumericExpression expression) {
		return ((int) (this.getDouble( expression ) + 0.5));
	}
	
	/**
	 * Retrieves a color from a color expression
	 * @param expression A data expression for a color
	 * @return A color representation of the passed expression, black if it could not be evaluated
	 */
	protected ThemeColor getColor(ColorExpression expression) {
		// Requires a non-null chart. A color that cannot be evaluated is logged and replaced by
		// black so drawing can continue.
		ThemeColor color = expression.evaluateToColor(this.chart.getTheme());
		if(color == null) {
			logger.error("Could not evaluate " + expression.toString() + " to color!");

			//set a default color to avoid errors
			color = ColorExpression.BLACK.evaluateToColor(this.chart.getTheme());
		}
		
		return color;
	}
	
	/**
	 * Retrieves a concrete style from a string expression
	 * @param styleType The style kind; its chart style is used if the expression gives no valid style
	 * @param expression A data expression that determines a specific style
	 * @throws IllegalArgumentException Thrown if chart is <b>null</b>
	 * @return The concrete style
	 */
	protected ConcreteStyle getCurrentStyle(SRIStyle styleType, StringExpression expression) throws IllegalArgumentException {
		ConcreteStyle result = null;
		
		//use fallback if no expression is set
		if(expression == null) {
			return this.getCurrentStyle(styleType);
		}
		
		//evaluate expression
		String evaluated = expression.evaluateToString(this.context, this.element, this.chart, this.canvas, true);
		
		//use fallback if evaluation returned null
		if(evaluated == null) {
			return this.getCurrentStyle(styleType);
		}
		
		//retrieve concrete style from global data source
		if(SRIStyle.BORDER.equals(styleType)) {
			result = BorderStyle.getStyleFromString(evaluated.toUpperCase());
		} else if(SRIStyle.SURFACE.equals(styleType)) {
			result = SurfaceStyle.getStyleFromString(evaluated.toUpperCase());
		} else if(SRIStyle.GLOSSY.equals(styleType)) {
			result = GlossyEffect.getStyleFromString(evaluated.toUpperCase());
		} else if(SRIStyle.VALUE.equals(styleType)) {
			result = ValueStyle.getStyleFromString(evaluated.toUpperCase());
		} else if(SRIStyle.VALUE_SLICE.equals(styleType)) {
			result = ValueSliceStyle.getStyleFromString(evaluated.toUpperCase());
		}
		
		if(result == null) {
			return this.getCurrentStyle(styleType);
		} else {
			return result;
		}
	}
	
	/**
	 * Retrieve a specific theme style
	 */
	protected ConcreteStyle getCurrentStyle(SRIStyle style) throws IllegalArgumentException {
		if(this.chart != null) {
			return this.chart.getStyle(style);
		} else {
			throw new IllegalArgumentException("Please attach the chart first by calling method prepareExpressions!");
		}
	}
	
	/**
	 * Evaluates a potentially given expression if the member value is <b>null</b>
	 * @param valueMember A member value
	 * @param sampleExpression A sample expression
	 * @return The evaluated value or the default member
	 */
	protected Double getFromExpressionOrMember(Double valueMember, NumericExpression sampleExpression) {
		// A set member wins over the expression; if both are null, the result is null. Unlike
		// getDouble, this does not check that element, chart and canvas are set.
		if(valueMember == null) {
			if(sampleExpression == null) {
				return null;
			} else {
				return sampleExpression.evaluateToDouble(this.context, this.element, this.chart, this.canvas);
			}
		} else {
			return valueMember;
		}
	}
	
	/** Searches for chart options with prefix. For example method is passed the options for horizontalGridLine
	 *  and searches for horizontalGridLine.gap etc. and puts these with "gap" as key into a new map
	 */
	protected HashMap<String, String> getSubOptions(HashMap<String, String> options, String optionName) {
		HashMap<String, String> result = new HashMap<String, String>();
		for(String key:options.keySet()) {
			if(key.startsWith(optionName + ".")) {
				result.put(key.substring(optionName.length() + 1), options.get(key));
			}
		}
		return result;
	}
	
	/**
	 * Evaluates an expression as a default value
	 * @param expression Maybe null numeric expression
	 * @param defaultValue The default value
	 * @return Either the default or evaluated expression value
	 */
	protected double getValue(NumericExpression expression, double defaultValue) {
		if(expression == null) {
			return defaultValue;
		} else {
			return this.getDouble(expression);
		}
	}
	
	/**
	 * Evaluates an expression as a default value
	 * @param expression Maybe null string expression
	 * @param defaultValue The default value
	 * @return Either the default or evaluated expression value
	 */
	protected String getValue(StringExpression expression, String defaultValue) {
		if(expression == null) {
			return defaultValue;
		} else {
			return this.getString(expression);
		}
	}
	
	/**
	 * Evaluates an expression as a default value
	 * @param expression Maybe null color expression
	 * @param defaultValue The default value
	 * @return Either the default or evaluated expression value
	 */
	protected ThemeColor getValue(ColorExpression expression, String defaultValue) {
		if(expression == null) {
			// The default is color expression text and is parsed again on every call.
			return this.getColor(ColorExpression.create(defaultValue));
		} else {
			return this.getColor(expression);
		}
	}
	
	
	/**
	 * Adds a new text option to theme
	 * @param textContextExpression The text context expression
	 */
	protected void addTextOption(String textContextExpression) {
		TextOption co = new TextOption(this.theme);
		co.setLayer(this.getLayer());
		// Text is drawn on the same layer two z-steps above its owner, e.g. z 5 gives 7.
		co.setZ(this.getZ() + 2);
		this.theme.addRenderInstruction(textContextExpression, co);
	}
	
	/**
	 * Adds a ThemeProperty from a string to the chart.
	 * @param type the property type
	 * @param name the property name
	 * @param value the property value
	 */
	protected void setThemeProperty(ThemePropertyType type, String name, String value) {
		
		
		// Any null argument makes this call a silent no-op.
		if (type == null || name == null || value == null) return;
		
		ThemeProperty themeproperty = null;

		if (type == ThemePropertyType.STRING) {
			themeproperty = new StringThemeProperty(name, value);
		} else if (type == ThemePropertyType.BOOLEAN) {
			themeproperty = new BooleanThemeProperty(name, value);

		} else if (type == ThemePropertyType.NUMBER) {
			// this can be a static number or an expression
			value = value.trim();
			double number = 0;
			try {
				if(value.endsWith("%")) {
					// A trailing percent sign is stripped but not scaled, so "50%" stores 50.0,
					// not 0.5.
					number = Double.parseDouble(value.replace("%", ""));
				} else {
					number = Double.parseDouble(value);
				}
				themeproperty = new NumberThemeProperty(name, number);
			} catch (NumberFormatException e) {
				// it could be an expression
				try {
					// Text that is not a plain number is evaluated once, here, against the current
					// element, chart and canvas. If that fails, both errors are logged and no
					// property is added.
					number = NumericExpression.create(value).evaluateToDouble(context, element, chart, canvas);
					themeproperty = new NumberThemeProperty(name, number);
				} catch (Exception e1) {
					logger.error("Wrong format for NumberThemeProperty \"" + name + "\": " + value + ", " + e.getMessage() + " / " + e1.getMessage());
				}
						
			}

		} else if (type == ThemePropertyType.IMAGE) {
			themeproperty = new ImageThemeProperty(name, value);
			
		} else if (type == ThemePropertyType.SIZE) {
			// Size properties are bound to the chart, which must be non-null here.
			themeproperty = new SizeThemeProperty(this.chart, name, value);
			
		} else if (type == ThemePropertyType.COLOR) {
			if(value.startsWith("$")) {
				// "$NAME" defers the color to property NAME, which is resolved later. The leading
				// "$" is stripped.
				themeproperty = new ColorThemeProperty(name);
				//we have an inheritance of a color
				((ColorThemeProperty)themeproperty).setLateInheritanceFrom(value.substring(1));
				logger.trace("Added late inheritance color " + value.substring(1) + " for " + name);
			} else {
				themeproperty = new ColorThemeProperty(name, value);
				logger.trace("Added color " + value + " for " + name);
			}
		} else {
			logger.error("ThemePropertyType " + type + " not (yet) supported in ChartOptions!");
			return;
		}

		if (themeproperty != null) {
			// Reading the value for the log may throw IllegalArgumentException. That only changes
			// the trace message; the property is still added.
			try {
				logger.trace("Added ChartOption-ThemeProperty " + themeproperty.getName() + " = " + themeproperty.getValue() + ", theme is " + this.theme.getName());
			} catch(IllegalArgumentException e) {
				logger.trace("Added ChartOption-ThemeProperty " + themeproperty.getName() + " (could not retrieve value because \"" + e.getMessage() + "\"), theme is " + this.theme.getName());
			}
		}

		if (themeproperty != null) {
			// Requires a non-null chart.
			this.chart.addChartOptionsThemeProperty(themeproperty);	
		}

	}
	
	/**
	 * Returns a double value which is moved by 0.5 in order to have sharp lines instead of
	 * blurred ones
	 */
	public double getDoubleShifted(String dataPoint) {
		// Floor plus 0.5 puts coordinates on pixel centers so one-pixel lines stay sharp: both
		// 10.7 and 10 give 10.5.
		return Math.floor(this.getDouble(dataPoint)) + 0.5;
	}
	
	/**
	 * Returns a ColorExpression for the given name in themes and falls back to the provided alternative
	 * @param name Property name
	 * @param fallback The alternative expression
	 * @return The expression
	 */
	protected ColorExpression getColorSetting(String name, ColorExpression fallback) {
		if(this.chart.getTheme() != null && this.chart.getTheme().getProperty(name) != null) {
			// Returns a "$name" reference rather than the resolved color, so the theme value is
			// looked up when the expression is evaluated.
			return ColorExpression.create("$" + name);
		}
		
		return fallback;
	}
	
	
	/**
	 * Determines if the ChartOption should be applied to a specific chart
	 * @return <b>true</b> by default
	 */
	public boolean applicableForChart() {
		return true;
	}
	
	/**
	 * Adds missing properties from a source property map to a target property map
	 * @param targetProps The target property map
	 * @param sourceProps the source property map to inherit from
	 */
	protected void propagateGeneralOptions(HashMap<String, String> targetProps, HashMap<String, String> sourceProps) {
		for(String prop : sourceProps.keySet()) {
			// Keys already in the target keep their values and only missing keys are copied. The
			// target map is changed in place.
			if(!targetProps.containsKey(prop)) {
				targetProps.put(prop, sourceProps.get(prop));
			}
		}
	}
	
	
	/**
	 * For debugging purposes, draws a border around the current element (defined by his x/y/w/h)
	 * @param theme The theme
	 */
	public void drawDebugBorder(ThemeImpl theme) {
		try {
			StrokeRect debugRect = new StrokeRect( theme );
			// The 0.5 offsets keep the one-pixel debug stroke on pixel centers.
			debugRect.setX( NumericExpression.create( "$x + 0.5" ) );
			debugRect.setY( NumericExpression.create( "$y + 0.5" ) );
			debugRect.setWidth( NumericExpression.create( "$w + 0.5" ) );
			debugRect.setHeight( NumericExpression.create( "$h + 0.5" ) );
		
			StrokeStyle ss = new StrokeStyle( theme );
			ss.setStrokeStyle( StringExpression.create("rgba( 200, 0, 0, 1 )") );
		
			// The stroke style is applied before the rectangle is stroked. Any failure is only
			// logged, so rendering continues.
			ss.executeOn(this.context, this.element, this.chart, this.canvas);		
			debugRect.executeOn(this.context, this.element, this.chart, this.canvas);
		} catch (Exception e) {
			logger.error("Error while drawing debug border: " + e.getMessage());
		}
	}
	
	/**
	 * Returns the plot area, chart area and background colors of the theme that are set.
	 * @param theme The chart theme
	 * @return The valid background colors
	 */
	public static ThemeColor[] getValueBackgrounds(Theme theme) {
		ThemeColor white1 = ColorExpression.create("$PLOT_AREA_COLOR").evaluateToColor( theme );	
		ThemeColor white2 = ColorExpression.create("$CHART_AREA_COLOR").evaluateToColor( theme );	
		ThemeColor white3 = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor( theme );	
		ArrayList<ThemeColor> whiteColors = new ArrayList<ThemeColor>();
		if(white1 != null) {
			whiteColors.add(white1);
		}
		if(white2 != null) {
			whiteColors.add(white2);
		}
		if(white3 != null) {
			whiteColors.add(white3);
		}
		
		// toArray into a length-3 array always returns length 3: if two colors are found the
		// result is [c1, c2, null], so callers must skip trailing nulls.
		return whiteColors.toArray(new ThemeColor[3]);
	}
	
	/**
	 * Helper method for getting an appropriate image depending on the chart size
	 * @param imageOptions The chart options map with all possible image URLs
	 * @return One of the given image URLs, chosen by IMAGE_SIZE_THRESHOLDS
	 */
	protected String decideImageSize(HashMap<String, String> imageOptions) {
		// Image keys are read in lowercase only.
		String smallImg = imageOptions.get("smallimageurl");
		String mediumImg = imageOptions.get("mediumimageurl");
		String largeImg = imageOptions.get("largeimageurl");
		
		//if only one image is given, we take it
		if(mediumImg == null && largeImg == null) {
			return smallImg;
		}
		if(smallImg == null && largeImg == null) {
			return mediumImg;
		}
		if(smallImg == null && mediumImg == null) {
			return largeImg;
		}
		
		//otherwise, we choose one by the chart size
		int smallestSide = this.chart.getWidth() < this.chart.getHeight() ? this.chart.getWidth() : this.chart.getHeight();
		
		if(smallestSide <= IMAGE_SIZE_THRESHOLDS[0]) {//small charts
			// Small and medium charts fall back to the next larger image first; large charts fall
			// back to medium, then small.
			return (smallImg != null ? smallImg : (mediumImg != null ? mediumImg : largeImg));
		} else if(smallestSide <= IMAGE_SIZE_THRESHOLDS[1]) {//medium charts
			return (mediumImg != null ? mediumImg : (largeImg != null ? largeImg : smallImg));
		} else {//large charts
			return (largeImg != null ? largeImg : (mediumImg != null ? mediumImg : smallImg));
		}

	}
}
