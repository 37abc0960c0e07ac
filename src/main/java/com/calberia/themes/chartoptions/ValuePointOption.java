package com.calberia.themes.chartoptions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.charts.styles.ChartType;
import com.calberia.charts.styles.ValuePointType;
import com.calberia.context.ElementImpl;
import com.calberia.context.linechart.ValuePointElement;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.SimplifiedRenderInstruction;
import com.calberia.themes.StringExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.ImageThemeProperty;
import com.calberia.themes.properties.SizeThemeProperty;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.ValueCircle;
import com.calberia.themes.sri.ValueDiamond;
import com.calberia.themes.sri.ValueSquare;
import com.calberia.themes.sri.ValueTriangle;
import com.calberia.util.Util;

import java.util.Collections;
import java.util.HashMap;

/**
 * Default implementation of value points on line charts.
 */
public class ValuePointOption extends ChartOption {

    public static final String Version = "1.0.5-null";

    public static final String BuildDate = "28.02.2013";

    public static final String ELEMENT_NAME = ValuePointElement.class.getName();

    private static final Layer DEFAULT_LAYER = Layer.CHART;

    private static final int DEFAULT_ZINDEX = 101;

    /** The valueset index this point is painted for. <code>0</code> means that the point is painted by default for all value sets. */
    private NumericExpression valueSetIndex = NumericExpression.create("0");

    /** The type of the point, e.g. <em>image</em> for images or <em>circle</em> for self-drawn value points. */
    private StringExpression type;

    private StringExpression chartTypeExpression;

    private SimplifiedRenderInstruction instruction;

    // the options this point was set up with
    private HashMap<String, String> options = new HashMap<String, String>();

    @Override
    public boolean applicableForChart() {
        if ((chart instanceof PieChart2D)) return false;
        return true;
    }

    public HashMap<String, String> getOptions() {
        return options;
    }

    @Override
    public void setOptions(HashMap<String, String> theOptions) {
        // A null map is replaced by an empty one, so the lookups below still run and the circle,
        // size and display defaults apply.
        if (theOptions == null) {
            theOptions = new HashMap<String, String>();
        }
        this.options = theOptions;
        // perform a more explicit lookup so charttype and value set index are respected
        int valueSetKey = 0;
        ChartOption chartOption = null;
        if (getChartTypeExpression() != null) {
            String stringType = getChartTypeExpression().evaluateToString(theOptions, element, chart, canvas, false);
            chartOption = theme.getOptionsRenderInstruction(ELEMENT_NAME + stringType.trim().toUpperCase()).get(0);

        } else {
            chartOption = theme.getOptionsRenderInstruction(ELEMENT_NAME).get(0);
        }

        if (theOptions.containsKey("valuesetindex")) {
            // The index is evaluated here with an empty map, so the key used below is fixed at
            // setup and not re-read later.
            NumericExpression numericExpression = NumericExpression.create(theOptions.get("valuesetindex"));
            setValueSetIndex(numericExpression);
            // process the setting immediately to prevent overriding of the defaults by later queries
            valueSetKey = (int)numericExpression.evaluateToDouble(
                    Collections.EMPTY_MAP,
                    element,
                    chart,
                    canvas);
            // The index is one-based and stored as it is, so key 0 stays the prototype's and
            // "valuesetindex" 2 matches the second value set's getValueSetIndex() + 1 in
            // executeOption.
        }

        // Only an entry of this class stored at key 0 is passed on together with these options.
        // Any other entry, or none, skips the call.
        if (chartOption != null && chartOption instanceof ValuePointOption) propagateGeneralOptions(theOptions, ((ValuePointOption) chartOption).options);

        // Without an explicit zindex, each value set gets its own offset of twice its one-based
        // key. For example, a z of 101 and valuesetindex 2 give 101 + 2 * 2 = 105. Prototypes (key
        // 0) keep the plain z.
        setZ(theOptions.containsKey("zindex") ? theOptions.get("zindex") : getZ() + (valueSetKey * 2) + "");

        setLayer(theOptions.get("layer"));

        this.setType(StringExpression.create(theOptions.get("type")));


        String type = this.getType() == null
                ? null
                : this.getType().evaluateToString(theOptions, element, chart, canvas, false);
        // Null, empty and "circle" (any case) all fall through to the circle. Any other unknown
        // type leaves the instruction unchanged, so a null instruction means nothing is registered
        // below.
        if (type!=null&&!"".equals(type)&&!ValuePointType.CIRCLE.toString().equalsIgnoreCase(type))
        {
            if(ValuePointType.IMAGE.toString().equalsIgnoreCase(type))
            {
                // The image property key carries the one-based index, so each value set can have
                // its own image without overwriting another.
                final String key = "VALUE_POINT_IMAGE_" + valueSetKey;
                String imageurl;
                if(theOptions.containsKey("imageurl"))
                {
                    imageurl = theOptions.get("imageurl");
                }
                else
                {
                    imageurl = this.decideImageSize(theOptions);
                }
                theme.addProperty(new ImageThemeProperty(key,imageurl));
                RichImage richImage = new RichImage(theme);
                // Negative half-width and half-height paddings centre the image on the value point
                // rather than hanging it from its top-left corner.
                richImage.setOptions(Util.createHashMap(
                        new String[][]{
                                {"imageurl", key}
                                , {"paddingleft", "-1 * $imageWidth / 2"}
                                , {"paddingtop", "-1 * $imageHeight / 2"}
                        }));
                this.instruction = richImage;
            }
            else if(ValuePointType.SQUARE.toString().equalsIgnoreCase(type))
            {
                ValueSquare pointInstruction = new ValueSquare(theme);
                pointInstruction.setStyle(StringExpression.create(theOptions.get("style")));
                pointInstruction.setSize(NumericExpression.create(theOptions.get("size")));
                pointInstruction.setShadow(StringExpression.create(theOptions.get("shadow")));
                this.instruction = pointInstruction;
            }
            else if(ValuePointType.TRIANGLE.toString().equalsIgnoreCase(type))
            {
                ValueTriangle pointInstruction = new ValueTriangle(theme);
                pointInstruction.setStyle(StringExpression.create(theOptions.get("style")));
                pointInstruction.setSize(NumericExpression.create(theOptions.get("size")));
                pointInstruction.setShadow(StringExpression.create(theOptions.get("shadow")));
                pointInstruction.setAngle(NumericExpression.create(theOptions.get("angle")));

                this.instruction = pointInstruction;
            }
            else if(ValuePointType.DIAMOND.toString().equalsIgnoreCase(type))
            {
                ValueDiamond pointInstruction = new ValueDiamond(theme);
                pointInstruction.setStyle(StringExpression.create(theOptions.get("style")));
                pointInstruction.setSize(NumericExpression.create(theOptions.get("size")));
                pointInstruction.setShadow(StringExpression.create(theOptions.get("shadow")));
                this.instruction = pointInstruction;
            }

        }
        else
        {
            ValueCircle pointInstruction = new ValueCircle(theme);
            pointInstruction.setStyle(StringExpression.create(theOptions.get("style")));
            pointInstruction.setSize(NumericExpression.create(theOptions.get("size")));
            pointInstruction.setShadow(StringExpression.create(theOptions.get("shadow")));
            pointInstruction.setDonutSize(NumericExpression.create(theOptions.get("donutsize")));
            pointInstruction.setDonutColor(StringExpression.create(theOptions.get("donutcolor")));
            this.instruction = pointInstruction;
        }

        /* set on theme */
        if (this.getInstruction() != null) {
            if (getChartTypeExpression() != null) {
                String stringType = getChartTypeExpression().evaluateToString(theOptions, element, chart, canvas, false);
                // A chart-type option is stored in the map for that type, so it competes only with
                // options for the same chart type.
                theme.getOptionsRenderInstruction(ELEMENT_NAME + stringType.trim().toUpperCase()).put(valueSetKey, this);

            } else {
                theme.getOptionsRenderInstruction(ELEMENT_NAME).put(valueSetKey, this);
            }

        }

        String size = theOptions.get("size");
        if (size == null) {
            // Without a size, the radius property ranges from 5 to 11 with 11 as default.
            size = "min: 5; default: 11; max: 11";
        }
        this.setThemeProperty(ThemePropertyType.SIZE, "VALUE_POINT_RADIUS", size);

        String display = theOptions.get("display");
        // Value points are displayed unless "display" is given.
        if (display == null) display = "true";
        setThemeProperty(ThemePropertyType.BOOLEAN, "VALUE_POINT_DISPLAY", display);
    }

    @Override
    public void executeOption(ElementImpl element, AbstractChart chart, Canvas canvas) {

        // The element's value set index is zero-based, so adding 1 makes it comparable with the
        // one-based registry keys.
        int elementIndex = ((ValuePointElement) element).getValueSetIndex() + 1;
        int configuredValueSetIndex = (getValueSetIndex() == null)
                ?0
                :this.getInt(getValueSetIndex());

        // attention: this is a double check, because not evaluating to PROPER types does NOT throw illegal argument exception we are waiting to catch.
        String chartType = null;
        ChartType t = null;
        // An expression that does not name a ChartType only logs a warning and leaves t null. The
        // option is then treated like one without a chart type.
        if (this.chartTypeExpression != null) {
            try {
                chartType = chartTypeExpression.evaluateToString(context, element, chart, canvas, true);
                if (chartType != null)
                    t = ChartType.valueOf(chartType.toUpperCase());
            } catch (IllegalArgumentException ex) {
                logger.warn("Unknown chart chartType " + chartType);
            }
        }

        ChartType type = chart.getType();
        /*
        1. if ct are identical
            a if(index same)
               then execute
        2. if ct not null and two valuepoints have equals charttype
        3. if ct not evaluated, default fallback...
         */
        boolean execute = false;
        // The first match is an exact chart type and index. Next, a chart-type prototype (index 0)
        // applies only if no option for that chart type is keyed to this element's index.
        if (type.equals(t) && (elementIndex == configuredValueSetIndex)) {
            execute = true;
        } else if (type.equals(t) && (configuredValueSetIndex == 0) && !theme.getOptionsRenderInstruction(ELEMENT_NAME + type).containsKey(elementIndex)) {
            execute = true;
        } else if (t == null && (elementIndex == configuredValueSetIndex)
                && (theme.getOptionsRenderInstruction(ELEMENT_NAME + type) == null || !theme.getOptionsRenderInstruction(ELEMENT_NAME + type).containsKey(elementIndex))) {
            // A generic option with a matching index applies unless an option for the current
            // chart type claims the same index.
            execute = true;
        } else if (t == null && (configuredValueSetIndex == 0)) {
            // A generic prototype is the last fallback. It paints only if there is no chart-type
            // option for this index, no chart-type prototype, and no generic option for this
            // index.
            boolean found = false;
            boolean prototype = false;
            /* check for proper settings */
            if (theme.getOptionsRenderInstruction(ELEMENT_NAME + type).containsKey(elementIndex))
                found = true;
            if (theme.getOptionsRenderInstruction(ELEMENT_NAME + type).containsKey(0))
                prototype = true;
            boolean genericOptionForIndex = false;

            for (ChartOption option : theme.getOptionsRenderInstruction(ELEMENT_NAME).values()) {
                ValuePointOption vpOption = (ValuePointOption) option;
                // Each generic option's own evaluated index is compared here, not its registry
                // key.
                if (elementIndex == this.getInt(vpOption.getValueSetIndex())) {
                    genericOptionForIndex = true;
                    break;
                }
            }
            /* no settings for ChartType AND index AND prototype but not any other settings */
            if (!found && !prototype && !genericOptionForIndex) {
                execute = true;
            }
        }
        if (!execute) {
            return;
        }
        this.instruction.executeOn(this.context,element,chart,canvas);
        if(this.instruction instanceof RichImage)
        {
            RichImage richImage = (RichImage)this.instruction;
            // The image size is read from the RichImage context after it has run. Integer.parseInt
            // throws NumberFormatException if an entry is absent or not an integer.
            int imageWidth = Integer.parseInt(richImage.getContext().get("imageWidth"));
            int imageHeight = Integer.parseInt(richImage.getContext().get("imageHeight"));
            int max = Math.max(imageHeight,imageWidth);
            // For example, a 20x14 image gives max 20, which becomes 21.
            if(max%2==0)
            {
                // update only picks ODD numbers
                max++;
            }
            // The radius follows the larger image side, so layout that reads VALUE_POINT_RADIUS
            // reserves room for the image.
            chart.getTheme().addProperty(new SizeThemeProperty(chart, "VALUE_POINT_RADIUS", ""+max));

        }
    }

    /**
     * Returns the name of the element this option is applicable for.
     */
    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * Returns the default layer for the option.
     */
    @Override
    public Layer getDefaultLayer() {
        return DEFAULT_LAYER;
    }

    /**
     * Returns the default z-index for the option.
     */
    @Override
    public int getDefaultZIndex() {
        return DEFAULT_ZINDEX;
    }

    public NumericExpression getValueSetIndex() {
        return valueSetIndex;
    }

    /**
     * Sets the valueset index to set this option up for. All value sets with indizes other than the one set up here don't match this option.
     *
     * @param theValueSetIndex The index to match this option against; <code>null</code> keeps the current index.
     */
    public void setValueSetIndex(NumericExpression theValueSetIndex) {
        if (theValueSetIndex != null) this.valueSetIndex = theValueSetIndex;
    }

    public StringExpression getType() {
        return type;
    }

    public void setType(StringExpression type) {
        this.type = type;
    }


    public ValuePointOption(ThemeImpl theme) {
        super(theme);

    }


    public void setChartTypeExpression(StringExpression chartTypeExpression) {
        this.chartTypeExpression = chartTypeExpression;
    }

    public StringExpression getChartTypeExpression() {
        return chartTypeExpression;
    }


    public SimplifiedRenderInstruction getInstruction() {
        return this.instruction;
    }
}
