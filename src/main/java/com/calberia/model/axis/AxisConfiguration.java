/*
 * Holds the tick layout for one axis: tick start and end, the tick count, the sub-tick count and a
 * list of tick distances whose first entry serves as the single tick distance. The setters only
 * store values and the getters read them back. toString builds a one-line summary of these values.
 * It prints start and end as dates once their magnitude passes one hour in milliseconds. When the
 * list has several distances, it passes the first one to formatDate.
 */
package com.calberia.model.axis;

import java.util.ArrayList;
import java.util.Date;

/**
 * This is a special data class for returning axis configuration properties
 */
public class AxisConfiguration {
	/** current version number **/
	public static final String Version = "1.0.5-null";
	/** the build date used on this file **/
	public static final String BuildDate ="28.02.2013";
	
	private double tickStart; 
	private double tickEnd;
	/**
	 * Starts empty, so getTickDistance returns 0 until a distance is set; setTickDistances stores
	 * the given list itself, so later setTickDistance calls write into that list.
	 */
	private ArrayList<Double> tickDistances = new ArrayList<Double>();
	private int numTicks;
	protected int numSubTicks;
	
	public int getNumSubTicks() {
		return this.numSubTicks;
	}
	
	public void setNumSubTicks(int val) {
		this.numSubTicks = val;
	}
		
	public double getTickStart() {
		return tickStart;
	}
	public void setTickStart(double tickStart) {
		this.tickStart = tickStart;
	}
	
	public double getTickEnd() {
		return tickEnd;
	}
	public void setTickEnd(double tickEnd) {
		this.tickEnd = tickEnd;
	}

	public void setTickDistances(ArrayList<Double> tickDistances) {
		this.tickDistances = tickDistances;
	}

	public ArrayList<Double> getTickDistances() {
		return tickDistances;
	}
	
	public void setTickDistance(double tickDistance) {
		// Only index 0 is ever written here; any further distances in the list stay as they are.
		if (this.tickDistances.isEmpty()) {
			this.tickDistances.add(tickDistance);
		} else {
			this.tickDistances.set(0, tickDistance);
		}
	}
	
	public double getTickDistance() {
		if (this.tickDistances.isEmpty()) {
			return 0;
		}
		return this.tickDistances.get(0);
	}
	
	public int getNumTicks() {
		return numTicks;
	}
	public void setNumTicks(int numTicks) {
		this.numTicks = numTicks;
	}
	
	/**
	 * formats a time span in milliseconds as a readable string followed by the raw value
	 */
	private String formatDate(double millis) {
		
		// Spans under one hour (3,600,000 ms) come back as the plain number, e.g. 5000.0 gives
		// "5000.0".
		if (millis < 1000*60*60) { return millis + ""; }
		
		double unitFactors[] = {60, 60, 24,30, 12};
		final String unitNames[] = {" second", " minute"," hour", " day", " month", " year"};
		
		int i = 0;
		double amount = millis / 1000;
		// For 7,200,000 ms: 7200 seconds, then 120 minutes, then 2 hours, since 2/24 is not above
		// 1; the result is "2.0 hours (7200000.0)".
		while(i < unitFactors.length && !(amount/unitFactors[i] <= 1)) {
			amount /= unitFactors[i];
			i++;
		}
		
		// The index stops at 5 at most, which still fits the six names, selecting " year"; "s" is
		// added only when amount exceeds 1, so exactly 1.0 stays singular.
		return "" + amount + unitNames[i] + (amount >1?"s":"")+ " (" + millis + ")";
		
	}

	@Override
	public String toString() {

		String startString = tickStart + "";
		String endString = tickEnd + "";
		
		// Magnitudes above one hour in milliseconds are shown as a Date; smaller values are
		// printed as plain numbers.
		if (Math.abs(tickStart) > 1000*60*60) {
			startString = new Date((long)tickStart).toString();
		}

		if (Math.abs(tickEnd) > 1000*60*60) {
			endString = new Date((long)tickEnd).toString();
		}
		
		// An empty list gives an empty string and a single entry prints raw; with several entries
		// only the first is shown, passed through formatDate.
		String dist = tickDistances.isEmpty() ? "" : tickDistances.size() == 1 ? "" + tickDistances.get(0) : formatDate(tickDistances.get(0));
		
		return "tickStart: " + startString
			+", tickEnd: " + endString
			+", tickDistance: " + dist
			+", numTicks: " + numTicks;
	}
		
}
