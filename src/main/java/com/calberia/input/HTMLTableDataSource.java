package com.calberia.input;

import com.calberia.FailureBehavior;
import com.calberia.model.values.Value;
import com.google.gwt.user.client.ui.HTMLTable;

/**
 * Walks the rows of a GWT HTMLTable but reads no cells, so every fetch returns null.
 */
public class HTMLTableDataSource implements DataSource{

	public static final  String  Version    = "1.0.5-null";
	public static final  String  BuildDate  = "28.02.2013";


	/**
	 * Order of values from the HTML table. 
	 */
	public enum ValueOrder {

		COLUMN_WISE,
		ROW_WISE

	}
	
	private HTMLTable   table;
	private ValueOrder  valueOrder;
	/**
	 * Number of rows passed so far, kept between 0 and table.getRowCount().
	 */
	private int         lastRow;
	

	/**
	 * Constructs a new <tt>HTMLTableDataSource</tt> object of the given HTML
	 * table.
	 * 
	 * @param table HTML table which provides the data to consume.
	 * @param valueOrder internal organisation of the data.
	 */
	public HTMLTableDataSource(HTMLTable table, ValueOrder valueOrder) {

		// Rejects a null table here so fetch calls cannot hit a null table. valueOrder is not
		// checked and may be null.
		if (table == null) {
			throw new IllegalArgumentException("table is null!");
		}
		
		this.table = table;
		this.valueOrder = valueOrder;
	
	}


	/**
	 * Starts fetching of the data. Resets to the start of the table and moves
	 * past the first row if there is one. No cell values are read, so the
	 * result is always null.
	 * 
	 * @return always null.
	 */
	public Value startFetch() throws InputException {

		// Resetting lets the same source be fetched again from the top.
		lastRow = 0;
		
		
		Value result = null;

		// On an empty table lastRow stays 0.
		if (lastRow < this.table.getRowCount()) {
			lastRow++;
		}

		return result;

	}


	
	/**
	 * Moves to the next row of the data table, if any. No cell values are
	 * read, so the result is always null.
	 * 
	 * @return always null.
	 */
	public Value fetchNext() throws InputException {

		Value result = null;

		// The row count is read on each call, so rows added during a pass are still reached. At
		// the end, further calls leave lastRow unchanged.
		if (lastRow < this.table.getRowCount()) {
			lastRow++;
		}

		return result;

	}

	

	/**
	 * Performs required finalization steps, which is nothing for this
	 * data source.
	 */
	public void endFetch() throws InputException {

	}


	

	/**
	 * Simply returns the failure behavior of this data source. For an HTML
	 * table imports, any will behave <tt>RELAXED</tt>.
	 * 
	 * @return the failure behavior of this data source.
	 */
	public FailureBehavior getFailureBehavior() {
		// Fixed, whatever was passed to setFailureBehavior.
		return FailureBehavior.RELAXED;
	}


	/**
	 * For an HTML table imports, setting failure behavior is not supported.
	 */
	public void setFailureBehavior(FailureBehavior failureBehavior) {

		// no effect

	}


}
