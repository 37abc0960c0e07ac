/*
 * Sets up a 2D chart axis from its attribute index and keeps its orientation consistent with its
 * position. Attribute 0 gives a horizontal axis at the bottom; attribute 1 gives a vertical axis
 * on the left with a linear type. Any other attribute leaves both orientation and position null.
 * setPosition flips the orientation when the new position needs the other one, logging the change.
 */
package com.calberia.axis;

import com.calberia.model.axis.AxisType;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

/**
 * 2D Axis Configurator
 * 
 * A helper class for providing a configurator for the 2D Axis of charts.
 * 
 *
 */
public class Axis2DBlueprint extends AxisBlueprint {
	public static final String Version = "1.0.5-null"; 		//$NON-NLS-1$
	public static final String BuildDate = "28.02.2013";	//$NON-NLS-1$
	private static final Logger logger = AbstractLoggerFactory.get().create(Axis2DBlueprint.class);
	public static final int X_AXIS_ATTRIBUTE = 0;
	/**
	 * AbstractAxisImpl.isValueAxisType compares its attribute against this value.
	 */
	public static final int Y_AXIS_ATTRIBUTE = 1;

	private AxisOrientation orientation;
	private AxisPosition position;

	public Axis2DBlueprint(final int attribute) {
		super(attribute);
		if (attribute == X_AXIS_ATTRIBUTE) {
			this.orientation = AxisOrientation.HORIZONTAL;
			this.position = AxisPosition.BOTTOM;
		} else if (attribute == Y_AXIS_ATTRIBUTE) {
			this.orientation = AxisOrientation.VERTICAL;
			this.position = AxisPosition.LEFT;
			this.setType(AxisType.LINEAR);
		}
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
	
	/**
	 * Sets the new position of this axis, and adjust the orientation if neccessary.
	 * 
	 * @param position	the new position of this axis
	 */
	public void setPosition(AxisPosition position) {
		// A null position sets neither flag, so the orientation is kept and the position becomes
		// null.
		boolean leftOrRight = AxisPosition.LEFT.equals(position) || AxisPosition.RIGHT.equals(position) ? true : false; 
		boolean topOrBottom = AxisPosition.TOP.equals(position) || AxisPosition.BOTTOM.equals(position) ? true : false; 
		
		// For example, a horizontal bottom axis moved to RIGHT becomes VERTICAL.
		if (AxisOrientation.HORIZONTAL.equals(this.orientation) && leftOrRight) {
			this.orientation = AxisOrientation.VERTICAL;
			logger.info("Changed axis orientation of " + this.position + 
					" to VERTICAL because position was set to " + position);
		}
		else if (AxisOrientation.VERTICAL.equals(this.orientation) && topOrBottom) {
			this.orientation = AxisOrientation.HORIZONTAL;
			logger.info("Changed axis orientation of " + this.position + 
					" to HORIZONTAL because position was set to " + position);
		}
			
		// This is assigned after the log calls, so the messages name the previous position.
		this.position = position;
	}
}
