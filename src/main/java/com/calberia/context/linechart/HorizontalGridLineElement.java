/*
 * Marks one horizontal grid line as the zero line or as a sub-tick line. Both flags are exposed
 * through getProperty as "true" or "false" when the parent class returns nothing for the key.
 */
package com.calberia.context.linechart;

import com.calberia.context.ElementImpl;

public class HorizontalGridLineElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";

	private boolean zeroLine;
	private boolean subtickmark = false;
	
	public boolean isSubTickmark() {
		return subtickmark;
	}
	public void setSubTickmark(boolean subtickmark) {
		this.subtickmark = subtickmark;
	}

	public boolean isZeroLine() {
		return zeroLine;
	}
	public void setZeroLine(boolean zeroLine) {
		this.zeroLine = zeroLine;
	}
	
	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if(null == value) {
			if( "subtickmark".equals(name) ) {
				value = String.valueOf(this.subtickmark);
			} else if( "zeroLine".equals(name) ) {
				value = Boolean.toString(zeroLine);
			}
		}
		return value;
	}	

}
