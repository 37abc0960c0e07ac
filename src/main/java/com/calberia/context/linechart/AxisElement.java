/*
 * Describes one chart axis: its orientation and position, the Axis model it draws, its value set,
 * an arrow direction, and whether its first and last ticks are shown. Tick marks are kept as child
 * elements, and getTickElements picks them out, optionally without sub-ticks. setDisplayTicks
 * works out the two tick flags from element visibility, the axis model and theme properties.
 * setAxis must be called before it, or only the visibility defaults are applied.
 */
package com.calberia.context.linechart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.Theme;
import com.calberia.context.Element;
import com.calberia.context.ElementImpl;
import com.calberia.model.axis.Axis;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.BooleanThemeProperty;

import java.util.ArrayList;
import java.util.List;

public class AxisElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	private AxisOrientation orientation;
	private AxisPosition position;
	private Axis axis;
	private int valueSetIndex;
	private boolean displayFirstTick;
	private boolean displayLastTick;
	/**
	 * Starts as NONE, so the "arrowDirection" property always has a name to return.
	 */
	private ArrowDirection arrowDirection = ArrowDirection.NONE;

	public AxisElement(AxisOrientation orientation,
			AxisPosition position) {
		this.orientation = orientation;
		this.position = position;
	}

	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if(null == value) {
			// These keys are matched case-sensitively.
			if( "orientation".equals(name) ) {
				value = orientation.name();
			} else if( "position".equals(name) ) {
				value = position.name();
			} else if( "arrowDirection".equals(name) ) {
				value = arrowDirection.name();
			} else if("chartAreaWidth".equals(name)){
				// The chart area size is taken from the parent element, so these two keys need the
				// axis to be attached to a parent.
				value = this.getParent().getWidth()+"";
			} else if("chartAreaHeight".equals(name)){
				value = this.getParent().getHeight()+"";
			}
		}
		return value;
	}

	public boolean isHorizontal() {
		return AxisOrientation.HORIZONTAL.equals(orientation);
	}
	
	public AxisOrientation getOrientation() {
		return orientation;
	}
	
	public void setOrientation(AxisOrientation orientation) {
		this.orientation = orientation;
	}

	public AxisPosition getPosition() {
		return position;
	}
	
	public void setPosition(AxisPosition position) {
		this.position = position;
	}

	public Axis getAxis() {
		return axis;
	}
	
	public void setAxis(Axis axis) {
		this.axis = axis;
	}
	
	public int getValueSetIndex() {
		return valueSetIndex;
	}

	public void setValueSetIndex(int valueSetIndex) {
		this.valueSetIndex = valueSetIndex;
	}

	public boolean isDisplayFirstTick() {
		return displayFirstTick;
	}

	public void setDisplayFirstTick(boolean displayFirstTick) {
		this.displayFirstTick = displayFirstTick;
	}

	public boolean isDisplayLastTick() {
		return displayLastTick;
	}

	public void setDisplayLastTick(boolean displayLastTick) {
		this.displayLastTick = displayLastTick;
	}

	public ArrowDirection getArrowDirection() {
		return arrowDirection;
	}
	public void setArrowDirection(ArrowDirection arrowDirection) {
		this.arrowDirection=arrowDirection;
	}

	/**
	 * A theme value is used only if the property exists and has the BOOLEAN type; null means "not
	 * set" to the callers.
	 */
	private Boolean getThemeProperty(Theme theme, String key) {
		ThemeProperty property = theme.getProperty(key);
		if (property != null && ThemePropertyType.BOOLEAN.equals(property.getType())) {
			return ((BooleanThemeProperty)property).getValue();
		}
		return null;
	}
	
	public void setDisplayTicks(Theme theme, AxisElement axisElement, AxisElement otherAxisElement) {
		//standard values
		this.setDisplayFirstTick(axisElement.isVisible());
		this.setDisplayLastTick(otherAxisElement.isVisible());
		// Without an axis model, the visibility defaults above are final.
		if (axis == null) {
			return;
		}
		boolean existsShowFirstTick = false;
		// The axis default is applied without setting existsShowFirstTick, so theme values can
		// still override it. The effective order is: explicit axis value, then the theme key for
		// this position, then the global theme key, then the axis default, then visibility. For
		// example, an axis default of false with a global theme value of true gives true.
		if (axis.isDisplayFirstTickByDefault() != null) {
			this.setDisplayFirstTick(axis.isDisplayFirstTickByDefault());
		}
		if (!axis.isNullDisplayFirstTick()) {
			this.setDisplayFirstTick(axis.isDisplayFirstTick());
			existsShowFirstTick = true;
		}
		Boolean themeGlobalFirstTick = getThemeProperty(theme, "AXIS_DISPLAY_FIRST_TICK");
		// The position-specific key puts the position's string form between "AXIS_" and
		// "_DISPLAY_FIRST_TICK".
		Boolean themeSpecificFirstTick = getThemeProperty(theme, "AXIS_" + position.toString() + "_DISPLAY_FIRST_TICK");
		if (!existsShowFirstTick && themeSpecificFirstTick != null) {
			this.setDisplayFirstTick(themeSpecificFirstTick);
			existsShowFirstTick = true;
		}
		if (!existsShowFirstTick && themeGlobalFirstTick != null) {
			this.setDisplayFirstTick(themeGlobalFirstTick);
			existsShowFirstTick = true;
		}

		// The last tick follows the same order as the first tick, using the LAST_TICK keys.
		boolean existsShowLastTick = false;
		if (axis.isDisplayLastTickByDefault() != null) {
			this.setDisplayLastTick(axis.isDisplayLastTickByDefault());
		}
		if (!axis.isNullDisplayLastTick()) {
			this.setDisplayLastTick(axis.isDisplayLastTick());
			existsShowLastTick = true;
		}
		Boolean themeGlobalLastTick = getThemeProperty(theme, "AXIS_DISPLAY_LAST_TICK");
		Boolean themeSpecificLastTick = getThemeProperty(theme, "AXIS_" + getPosition().toString() + "_DISPLAY_LAST_TICK");
		if (!existsShowLastTick && themeSpecificLastTick != null) {
			this.setDisplayLastTick(themeSpecificLastTick);
			existsShowLastTick = true;
		}
		if (!existsShowLastTick && themeGlobalLastTick != null) {
			this.setDisplayLastTick(themeGlobalLastTick);
			existsShowLastTick = true;
		}
	}
	
	public List<Element> getTickElements() {
		return getTickElements(false);
	}

	public List<Element> getTickElements(boolean includeSubTickmarks) {
		List<Element> tickElements = new ArrayList<Element>();
		// If there are no children, the result is an empty list, not null.
		if (this.getChildren() != null) {
			for (Element element : this.getChildren()) {
				// Children are matched by getName against this class name, not by instanceof, and
				// the cast below relies on that match.
				if (element.getName().equals(AxisTickElement.class.getName())) {
					if (includeSubTickmarks || !((AxisTickElement)element).isSubTickmark()) {
						tickElements.add(element);
					}
				}
			}
		}
		return tickElements;
	}

	/**
	 * NONE is the default on every new axis element.
	 */
	static public enum ArrowDirection { UP, DOWN, LEFT, RIGHT, NONE };
}
