package com.calberia.input;

import com.calberia.FailureBehavior;
import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.StringDataType;
import com.calberia.model.values.Value;
import com.calberia.model.values.Value2D;
import com.google.gwt.user.client.ui.HTMLTable;

/**
 * Reads a GWT HTMLTable: ROW_WISE each row, COLUMN_WISE each column, gives one value of its first
 * two cells.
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
	 * Number of rows (columns when COLUMN_WISE) passed so far.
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
	 * Starts fetching of the data. Resets to the start of the table and reads
	 * the first row (column) if there is one.
	 * 
	 * @return the first value, or null for an empty table.
	 */
	public Value startFetch() throws InputException {

		// Resetting lets the same source be fetched again from the top.
		lastRow = 0;

		return fetchNext();

	}


	
	/**
	 * Reads the next row (column) of the data table, if any.
	 * 
	 * @return the next value, or null at the end of the table.
	 */
	public Value fetchNext() throws InputException {

		Value result = null;

		// The table's size is read on each call, so rows added during a pass are still reached. At
		// the end, further calls leave lastRow unchanged.
		if (valueOrder == ValueOrder.COLUMN_WISE) {
			int columns = 0;
			for (int row = 0; row < this.table.getRowCount(); row++) {
				columns = Math.max(columns, this.table.getCellCount(row));
			}
			if (lastRow < columns) {
				result = new Value2D(getCell(0, lastRow), getCell(1, lastRow));
				lastRow++;
			}
		}
		else if (lastRow < this.table.getRowCount()) {
			result = new Value2D(getCell(lastRow, 0), getCell(lastRow, 1));
			lastRow++;
		}

		return result;

	}


	/**
	 * A cell's text as a number if it is one, else as a string; null for a missing cell.
	 */
	private DataType getCell(int row, int column) {

		if (row >= this.table.getRowCount() || column >= this.table.getCellCount(row)) {
			return null;
		}
		String text = this.table.getText(row, column).trim();
		try {
			return new FloatDataType(Float.parseFloat(text));
		} catch (NumberFormatException e) {
			return new StringDataType(text);
		}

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
