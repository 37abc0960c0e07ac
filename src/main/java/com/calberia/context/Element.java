package com.calberia.context;

import com.calberia.event.handler.marker.HasMouseDownHandlers;
import com.calberia.event.handler.marker.HasMouseEnterHandlers;
import com.calberia.event.handler.marker.HasMouseLeaveHandlers;
import com.calberia.event.handler.marker.HasMouseMoveHandlers;
import com.calberia.event.handler.marker.HasMouseUpHandlers;
import com.calberia.event.handler.marker.HasMouseWheelHandlers;

import java.util.Collection;
import java.util.List;

/**
 * Interface für einzelne Elemente.
 * Repräsentiert einen (Inhalts-) Bereich im Chart (Purpose).
 */
public interface Element extends HasMouseDownHandlers, HasMouseUpHandlers, HasMouseMoveHandlers, HasMouseWheelHandlers, HasMouseEnterHandlers, HasMouseLeaveHandlers {


	/**
	 * Positions and sizes are fractions of the canvas; the debug renderer multiplies them by
	 * canvas pixels.
	 */
	double getX();
	double getY();
	
	/**
	 * Inkl. CompositeElements nach oben hin.
	 * @return absolute X-Position
	 */
	double getAbsoluteX();
	/**
	 * Like getAbsoluteX, this includes the offsets of enclosing composite elements.
	 */
	double getAbsoluteY();
	
	double getWidth();
	double getHeight();
	
	double getClientWidth();
	double getClientHeight();
	
	Spacer getMargin();
	void setMargin(Spacer margin);

	/**
	 * Sichtbar für Renderung?
	 * @return true für sichtbar
	 */
	boolean isVisible();
	/**
	 * Sichtbarkeit setzen.
	 * @param visible true wenn sichtbar
	 * @param hierarchically Vererbe Sichbarkeit rekursiv ("hierarchisch") an Kinder
	 */
	void setVisible(boolean visible, boolean hierarchically);
	/**
	 * Sichtbarkeit setzen.
	 * @param visible true wenn sichtbar
	 */
	void setVisible(boolean visible);

	Element getParent();
	void setParent(Element parent);
	
	void addChild(Element child);
	void addChildren(Collection<? extends Element> children);
	void addChildren(Element ... children);
	
	List<Element> getChildren();
	List<Element> getAllDescendants();
	
	void removeAllChildren();
	
	Element getFirstChildWithName(String name);
	Element getFirstDescendantWithName(String name);
	
	List<Element> getChildrenWithName(String name);
	List<Element> getDescendantsWithName(String name);
	
	String getName();
	int getId();
	
	/**
	 * Abrufen einer Eigenschaft.
	 * Subelement sollte allgemeine Eigenschaften enthalten.
	 * @param key Schlüssel
	 * @return Value.
	 */
	public String getProperty(String key);
	
	/**
	 * Abrufen einer Eigenschaft, spezifisch für einen Ebenen-Index.
	 * @param key Schlüssel
	 * @param level Ebenen Index
	 * @return Value
	 */
	public String getProperty(String key, int level);	

	boolean isAtPoint(double x, double y, double width, double height);

	boolean isDirty();

    /**
     * Rotationswinkel [0;1] (=[0;360]) Uhrzeigersinn.
     * @param value Wert
     */
    void setRotationAngle(double value);
    /**
     * x-Position der Rotationsachse.
     * @param value Wert
     */
    void setRotationCenterX(double value);
    /**
     * y-Position der Rotationsachse.
     * @param value Wert
     */
    void setRotationCenterY(double value);
    /**
     * Angles are stored as turns: 0.25 means 90° clockwise, which is 0.25 × 2π ≈ 1.571 radians.
     */
    void setRotationCenter(double rotationCenterX, double rotationCenterY);
    /**
     * Rotationswinkel [0;1] (=[0;360]) Uhrzeigersinn.
     * @return Wert
     */
    double getRotationAngle();
    /**
     * Rotationswinkel im Bogenmass.
     * @return Wert
     */
    double getRotationAngleRadians();
    /**
     * x-Position der Rotationsachse.
     * @return Wert
     */
    double getRotationCenterX();
    /**
     * y-Position der Rotationsachse.
     * @return Wert
     */
    double getRotationCenterY();
    /**
     * Hat das Element einen Rotationswinkel?
     * @return true wenn Rotationswinkel ungleich Null
     */
    boolean isRotated();

	/**
	 * Abstand in der Z-Achse z.B. fuer Darstellung maximaler Zoom vs. minimaler Zoom.
	 * 0 = Vordergrund, >0 Hintergrund
	 * @return Z-Achse
	 */
	double getZOffset();

}
