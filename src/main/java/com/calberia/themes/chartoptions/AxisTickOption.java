package com.calberia.themes.chartoptions;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.PieChart2D;
import com.calberia.context.ElementImpl;
import com.calberia.context.linechart.AxisElement;
import com.calberia.context.linechart.AxisTickElement;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePropertyType;

import java.util.HashMap;

/**
 * Handles rendering of TickmarkElements, it does it directly through the 
 * Canvas wrapper class.
 */
public class AxisTickOption extends ChartOption {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";
    
    public static final String ELEMENT_NAME = AxisTickElement.class.getName();

    private static final Layer DEFAULT_LAYER = Layer.CHART;
    private static final int DEFAULT_ZINDEX = 70;
    
    private ColorExpression color = null;
    private ColorExpression reliefColor = null;
    private NumericExpression size = NumericExpression.create("10");
    private AxisTickOption subtickOption = null;
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public AxisTickOption(final ThemeImpl theme) {
        super(theme);
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    @Override
    public boolean applicableForChart() {
        // Not for PieChart2D because it has no Axis.
        return !(chart instanceof PieChart2D);
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C  (Inherited Theme Mapping)
     *------------------------------------------------------------------------*/
    public void executeOption(final ElementImpl element, 
            final AbstractChart chart, final Canvas canvas) {
        
        // The colour is read from the theme only on the first call that finds it still null. A
        // value set through setOptions is never replaced, and once a colour is resolved it is kept
        // for every later tick.
        if (color == null) {
            color = getColorSetting("AXIS_TICK_COLOR", ColorExpression.BLACK);  
        }
        if (reliefColor == null) {
            // With no default, a null result leaves the relief stroke below switched off, and the
            // lookup is repeated on the next call.
            reliefColor = getColorSetting("AXIS_TICK_RELIEF_COLOR", null);
        }

        // Because of the short-circuit, the cast runs only when a subtick option exists. Subticks
        // are then drawn wholly by the nested option, with its own colour and size.
        if (this.subtickOption != null && ((AxisTickElement) element).isSubTickmark()) {
            this.subtickOption.executeOn(element, chart, canvas);
            
            // execute only the subtickoption (don't execute maintickoption too).
            return;
        }
 
        // The tick's parent must be an AxisElement. Its orientation and position choose which end
        // of the tick is anchored.
        AxisElement parent = (AxisElement) element.getParent();
        
        // Absolute and client values are fractions of the canvas. For example, 0.05 on an
        // 800px-wide canvas gives x = 40.
        double x = element.getAbsoluteX() * canvas.getWidth();
        double y = element.getAbsoluteY() * canvas.getHeight();
        double width = element.getClientWidth() * canvas.getWidth();
        double height = element.getClientHeight() * canvas.getHeight();
        // The tick length is in pixels and defaults to 10. It may differ from the element's own
        // width or height.
        double size = this.size.evaluateToDouble(context, element, chart, canvas);
        // The starting line runs along the bottom edge of the client box. Each branch below then
        // replaces one end, or a whole axis.
        double x1 = x;
        double y1 = y + height;
        double x2 = x + width;
        double y2 = y + height;
        
        if (AxisOrientation.VERTICAL.equals(parent.getOrientation())) {
            // round the outer end of the tickmark to a whole pixel
            if (AxisPosition.LEFT.equals(parent.getPosition())) {
                // A left axis keeps the tick flush with the axis side of the box. For example,
                // x=40, width=10, size=6 gives a line from 44 to 50.
                x1 = Math.round(x1 + width - size);
            } else {
                // A right axis starts the tick at the box's left edge and extends it size pixels
                // to the right.
                x2 = Math.round(x + size);
            }
            // place the horizontal line on a half pixel
            y1 = Math.floor(y1) + 0.5;
            // A 1px line centred on .5 covers exactly one pixel row instead of blurring across
            // two. For example, 120.7 becomes 120.5.
            y2 = y1;
        } else {
            if (AxisPosition.TOP.equals(parent.getPosition())) {
                // A top axis ends the tick at the bottom edge (y2 = y + height) and starts it size
                // pixels above.
                y1 = Math.round(y1 - size);
            } else {
                y1 = y;
                // A bottom axis starts at the box's top edge and extends size pixels downward.
                y2 = Math.round(y + size);
            }

            // place the vertical line on a half pixel
            x1 = Math.floor(x1) + 0.5;
            // Same half-pixel snapping as above, applied to the vertical line's x.
            x2 = x1;
        }
        
        // A size of zero or less skips only the main line. A relief is still drawn if a relief
        // colour is set.
        if(size > 0) {
            canvas.setStrokeStyle(getColor(this.color).toString());
            canvas.beginPath();
            canvas.setLineWidth(1.0);
            canvas.moveTo(x1, y1);
            canvas.lineTo(x2, y2);
            
            canvas.stroke();
        }
 
        // The relief runs one pixel beside the main line, below it for a vertical axis and to the
        // right for a horizontal one. It is drawn after the main stroke.
        if (this.reliefColor != null) {
            if (AxisOrientation.VERTICAL.equals(parent.getOrientation())) {
               y1+=1d;
               y2+=1d;
            } else {
               x1+=1d;
               x2+=1d;
            }

            canvas.setStrokeStyle(getColor(this.reliefColor).toString());
            canvas.beginPath();
            canvas.setLineWidth(1.0);
            canvas.moveTo(x1, y1);
            canvas.lineTo(x2, y2);
            
            canvas.stroke();
        }

        // drawDebugBorder is given the theme rather than this tick's coordinates.
        if (chart.isDebugMode()) {
            drawDebugBorder(theme);
        }
    }

    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public void setOptions(final HashMap<String, String> optionSet) {
        // A null or empty set leaves every field and theme property unchanged, including the
        // subtick option.
        if(optionSet == null || optionSet.size() == 0) {
            return;
        }

        setZ(optionSet.get("zindex"));
        setLayer(optionSet.get("layer"));
        // The setters ignore null. A create result of null therefore keeps the current colour or
        // size.
        setColor(ColorExpression.create(optionSet.get("color")));
        setReliefColor(ColorExpression.create(optionSet.get("reliefcolor")));
        setSize(NumericExpression.create(optionSet.get("size")));
        
        HashMap<String, String> subtickSettings = getSubOptions(optionSet, "subtick");
    
        if (subtickSettings.size() > 0) {
            // The nested call writes the same tickmark-length keys from the subtick values. The
            // main lengths below run after it, so a main size given here overrides them.
            this.subtickOption = new AxisTickOption(this.theme);
            this.subtickOption.setOptions(subtickSettings);
            
            // define separate length for subticks 
            this.setThemeProperty(ThemePropertyType.SIZE, 
                    "HORIZONTAL_AXIS_SUBTICKMARK_LENGTH", subtickSettings.get("size"));

            this.setThemeProperty(ThemePropertyType.SIZE, 
                    "VERTICAL_AXIS_SUBTICKMARK_LENGTH", subtickSettings.get("size"));
            
        } else {
            // if no subtick supplied, inherit mainticksize 
            this.setThemeProperty(ThemePropertyType.SIZE, 
                    "HORIZONTAL_AXIS_SUBTICKMARK_LENGTH", optionSet.get("size"));

            this.setThemeProperty(ThemePropertyType.SIZE, 
                    "VERTICAL_AXIS_SUBTICKMARK_LENGTH", optionSet.get("size"));

        }
        
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "HORIZONTAL_AXIS_TICKMARK_LENGTH", optionSet.get("size"));
        
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "VERTICAL_AXIS_TICKMARK_LENGTH", optionSet.get("size"));
        
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "AXIS_TICK_PADDING_TOP", optionSet.get("paddingtopaxis"));
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "AXIS_TICK_PADDING_RIGHT", optionSet.get("paddingrightaxis"));
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "AXIS_TICK_PADDING_BOTTOM", optionSet.get("paddingbottomaxis"));
        this.setThemeProperty(ThemePropertyType.SIZE, 
                "AXIS_TICK_PADDING_LEFT", optionSet.get("paddingleftaxis"));
    }
        
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public String getElementName() {
        return ELEMENT_NAME;
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public Layer getDefaultLayer() {
        return AxisTickOption.DEFAULT_LAYER;
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  D O C
     *------------------------------------------------------------------------*/
    public int getDefaultZIndex() {
        return AxisTickOption.DEFAULT_ZINDEX;
    }
    
    /*------------------------------------------------------------------------*
     *  J A V A  S E T  /  G E T  D O C
     *------------------------------------------------------------------------*/
    /**
     * @return Returns the color of the tickmark.
     */
    public ColorExpression getColor() {
        return this.color;
    }
    
    /**
     * @param color Set a color to draw the tickmark with.
     */
    public void setColor(final ColorExpression color) {
        // Null is ignored, so a colour can never be cleared back to the theme default through this
        // setter.
        if(color != null) {
            this.color = color;
        }
    }
    
    /**
     * @return Returns the relief color of the tickmark.
     */
    public ColorExpression getReliefColor() {
        return this.reliefColor;
    }
    
    /**
     * @param color Set a color to draw a "shadow" (relief) with.
     */
    public void setReliefColor(final ColorExpression color) {
        // Once set, the relief colour cannot be unset here, so the relief line is then drawn for
        // every tick.
        if(color != null) {
            this.reliefColor = color;
        }
    }
    
    /**
     * @return Returns the size of the tickmark.
     */
    public NumericExpression getSize() {
        return this.size;
    }
    
    /**
     * @param size of the tickmark.
     */
    public void setSize(final NumericExpression size) {
        if(size != null) {
            this.size = size;
        }
    }
}
