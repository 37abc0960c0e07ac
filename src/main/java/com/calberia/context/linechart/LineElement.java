/*
 * Holds the polyline of one value set in a line chart, as ordered points plus a flag for filling
 * the area under it. Points and counts can be read by name through the two getProperty methods.
 * The depth offset equals the value set index.
 */
package com.calberia.context.linechart;

import com.calberia.context.ElementImpl;
import com.calberia.context.Point2D;

import java.util.ArrayList;
import java.util.List;

public class LineElement extends ElementImpl {

	static public final String Version = "1.0.5-null";
	static public final String BuildDate = "28.02.2013";
	
	private int valueSetIndex;
	private int maxValueSetIndex;
	/**
	 * The area is filled unless setFillArea(false) is called.
	 */
	private boolean fillArea = true;
	private List<Point2D> points;
	
	public LineElement(int valueSetIndex, int maxValueSetIndex) {
		this.valueSetIndex = valueSetIndex;
		this.maxValueSetIndex = maxValueSetIndex;
	}
	
	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		if (value == null) {
			if ("fillArea".equals(name)) {
				value = Boolean.toString(fillArea);
			}
			else if ("valueSetIndex".equals(name)) {
				value = String.valueOf(valueSetIndex);
			}
			else if ("maxValueSetIndex".equals(name)) {
				value = String.valueOf(maxValueSetIndex);
			}
			else if ("numPoints".equals(name)) {
				// With no point list yet, the count is reported as "0" rather than null.
				if(points == null){
					value = "0";
				} else {
					value = String.valueOf(points.size());
				}
			}
			
		}
		return value;
	}
	
	@Override
	public String getProperty(String name, int index) {
		String value = super.getProperty(name,index);
		if(value == null){
			if("pointX".equals(name)){
				// A missing list or an index outside 0 to size-1 leaves the value null, so callers
				// must handle null.
				if(points != null && index >= 0 && index < points.size()){
					value = String.valueOf((points.get(index)).x);
				}
			} else if ("pointY".equals(name)){
				if(points != null && index >= 0 && index < points.size()){
					value = String.valueOf((points.get(index)).y);
				}
			}
		}

		return value;
	}

	public int getValueSetIndex() {
		return valueSetIndex;
	}

	public int getMaxValueSetIndex() {
		return maxValueSetIndex;
	}

	public List<Point2D> getPoints() {
		return points;
	}

	public void setPoints(List<Point2D> points) {
		this.points = points;
	}
	
	public void addPoint(double x, double y){
		// The list is created on first use. setPoints stores the caller's list itself, so later
		// addPoint calls append to that same list.
		if(points == null) points = new ArrayList<Point2D>();
		points.add(new Point2D(x, y));
	}
	
	public boolean isFillArea() {
		return fillArea;
	}
	
	public void setFillArea(boolean fillArea) {
		this.fillArea = fillArea;
	}
	
	@Override
	public double getZOffset() {
		// The depth offset is the set index, for example set 2 gives 2.0.
		return valueSetIndex;
	}

}
