/*
 * Holds a tree of elements under a RootElement and one HandlerManagerImpl that stores key handlers
 * under the names "KeyDown" and "KeyUp". The constructor creates the root, and clear replaces it
 * with a new empty RootElement, while registered key handlers survive clearing.
 */
package com.calberia.context;

import com.calberia.event.handler.HandlerManager;
import com.calberia.event.handler.HandlerManagerImpl;
import com.calberia.event.handler.KeyDownHandler;
import com.calberia.event.handler.KeyUpHandler;

/**
 * Gesamtrepräsentation des Elementbaums für ein Canvas.
 */
public class ContextImpl implements Context {
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	/**
	 * Unterster Container für echte Elemente.
	 */
	private ElementImpl root;

	protected HandlerManagerImpl globalHandler;

	public ContextImpl() {
		globalHandler = new HandlerManagerImpl();
		root = new RootElement();
	}

	/** {@inheritDoc} */
	@Override
	public ElementImpl getRoot() {
		return root;
	}

	@Override
	public boolean isEmpty() {
		// Empty means the root has no direct children; deeper descendants are not checked.
		return (this.root.getChildren().size() == 0);
	}

	@Override
	public void clear() {
		// Callers still holding the old root from getRoot keep the old tree, so fetch the root
		// again after clear.
		this.root = new RootElement();
	}

	@Override
	public HandlerManager getManager() {
		return globalHandler;
	}

	@Override
	public void addKeyDownHandler(KeyDownHandler handler) {
		globalHandler.addHandler("KeyDown", handler);
	}

	@Override
	public void removeKeyDownHandler(KeyDownHandler handler) {
		globalHandler.removeHandler("KeyDown", handler);
	}

	@Override
	public void addKeyUpHandler(KeyUpHandler handler) {
		globalHandler.addHandler("KeyUp", handler);
	}

	@Override
	public void removeKeyUpHandler(KeyUpHandler handler) {
		globalHandler.removeHandler("KeyUp", handler);
	}

}
