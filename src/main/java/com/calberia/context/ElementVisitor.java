package com.calberia.context;

/**
 * Visitor for all implementations of the {@link Element} interface.
 */
public interface ElementVisitor {

    /**
     * Visits one element of the element tree.
     * @param element the element to visit
     */
	public void visit( Element element );
}
