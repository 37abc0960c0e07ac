package com.calberia.input;

import com.calberia.FailureBehavior;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;

public class ValueSetDataSource implements DataSource {

	public static final  String  Version    = "1.0.5-null";
	public static final  String  BuildDate  = "28.02.2013";


	/**
	 * Not checked for null. A null set only fails, with a NullPointerException, at the first fetch
	 * call.
	 */
	private ValueSet valueSet;
	/**
	 * Position of the next value to return, from 0 to valueSet.size().
	 */
	private int      index;


	/**
	 * Constructs a new ValueSetDataSource.
	 * 
	 * @param valueSet a non-null reference to a {@link ValueSet}.
	 */
	public ValueSetDataSource(ValueSet valueSet) {
		this.valueSet = valueSet;
	}


	/**
	 * Prepares fetching of the value set, jumps to the first value and
	 * returns it. If the value set is empty, null will be returned.
	 * 
	 * @return first valid value of the value set.
	 */
	public Value startFetch() throws InputException {

		// Resetting allows the set to be iterated again. Before any startFetch, index is already
		// 0.
		this.index = 0;


		Value result = null;

		// An empty set yields null straight away.
		if (this.index < this.valueSet.size()) {
			result = this.valueSet.get(this.index);
			this.index++;
		}

		return result;

	}


	/**
	 * Fetches the next value of the internal value sets.
	 * 
	 * @return the next valid value of the value set, or null if there is none.
	 */
	public Value fetchNext() throws InputException {

		Value result = null;


		// size() is read on every call, so values appended during a pass are returned too. Once
		// past the end, every call returns null and index stays put.
		if (this.index < this.valueSet.size()) {
			result = this.valueSet.get(this.index);
			this.index++;
		}

		return result;

	}


	/**
	 * Performs required finalisation steps. In this particular implementation
	 * there is nothing to do. Leaves all data structures unharmed.
	 */
	public void endFetch() throws InputException {

	}


	/**
	 * As this simple data source does not utilise a failure behavior, it is
	 * defined as <tt>RELAXED</tt>.
	 * 
	 * @return <tt>FailureBehavior.RELAXED</tt>.
	 */
	public FailureBehavior getFailureBehavior() {
		// Constant, since setFailureBehavior stores nothing.
		return FailureBehavior.RELAXED;
	}


	/**
	 * For the simple point data source of charts, setting failure behavior
	 * has no effect. If called, it simply returns.
	 * 
	 * @param failureBehavior some {@link FailureBehavior}.
	 */
	public void setFailureBehavior(FailureBehavior failureBehavior) {

		// has no effect

	}


}
