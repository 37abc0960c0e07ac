/*
 * Holds one tick mark of an axis: a running counter, the axis value at the tick and whether it is
 * a minor sub-tick. Orientation and position are not stored here but read from the parent
 * AxisElement.
 */
package com.calberia.context.linechart;

import com.calberia.axis.AxisPosition;
import com.calberia.context.ElementImpl;

public class AxisTickElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	private int counter;
	private double value;
	
	private boolean subtickmark = false;
	
	public int getCounter() {
		return counter;
	}
	public void setCounter(int counter) {
		this.counter = counter;
	}

	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	public boolean isSubTickmark() {
		return subtickmark;
	}
	public void setSubTickmark(boolean subtickmark) {
		this.subtickmark = subtickmark;
	}

	public AxisPosition getPosition() {
		// Casts the parent without a check, so this only works when the tick's parent is an
		// AxisElement. getProperty checks first and returns null instead.
		return ((AxisElement)this.getParent()).getPosition();
	}
	
	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if(null == value) {
			if( "orientation".equals(name) ) {
				if(this.getParent() instanceof AxisElement){
					value = ((AxisElement)this.getParent()).getOrientation().name();
				}
			} else if( "position".equals(name) ) {
				if(this.getParent() instanceof AxisElement){
					value = ((AxisElement)this.getParent()).getPosition().name();
				}
			}else if( "subtickmark".equals(name) ) {
				// Returned as the string "true" or "false".
				value = String.valueOf(this.subtickmark);
			}
		}
		return value;
	}	
	
	 public String toString() {
	    return "[AxisTickElement " + counter + " / " + value  + "]";
	 }
}
