package com.calberia.context;

import com.calberia.event.handler.marker.HasKeyDownHandlers;
import com.calberia.event.handler.marker.HasKeyUpHandlers;

/**
 * Interface für Element-Baum-Gesamtrepräsentation.
 * Hält Root-Element.
 */
public interface Context extends HasKeyDownHandlers, HasKeyUpHandlers {

	/**
	 * Unterer Container für Context-Elemente.
	 * @return Unterer Container
	 */
	public Element getRoot();

	public boolean isEmpty();

	/**
	 * Implementations may swap the root, so call getRoot() again after clearing.
	 */
	public void clear();
}
