package com.calberia.context;

import com.calberia.canvas.Canvas;
import com.calberia.event.handler.HandlerManager;
import com.calberia.event.handler.HandlerManagerImpl;
import com.calberia.event.handler.MouseDownHandler;
import com.calberia.event.handler.MouseEnterHandler;
import com.calberia.event.handler.MouseLeaveHandler;
import com.calberia.event.handler.MouseMoveHandler;
import com.calberia.event.handler.MouseUpHandler;
import com.calberia.event.handler.MouseWheelHandler;
import com.calberia.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ElementImpl implements Element {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";
    
    /** running counter for the id */
    private static int runningId = 1;

    /** the parent element */
    private ElementImpl parent;
    
    /** All direct children. Is lazy initialized. */
    private List<Element> children;

    /** the x coordinate of the element relative to its parent */
    private double x;
    
    /** the y coordinate of the element relative to its parent */
    private double y;

    /** the width of the element */
    private double width;
    
    /** the height of the element */
    private double height;
    
    /** whether the element is visible or not */
    private boolean visible = true;

    /** the name of the element */
    private String name;

    /** A unique id of the current object */
    private int id;

    /** the margin */
    private Spacer margin;

    /** whether the element needs to be repainted. */
    private boolean dirty;

    /** the angle of the rotation */
    private double rotationAngle;

    /** the x coordinate of the rotation origin */
    private double rotationCenterX;

    /** the y coordinate of the rotation origin */
    private double rotationCenterY;
    
    /** the handlers registered on this element */
    protected HandlerManagerImpl localHandler = new HandlerManagerImpl();

    
    /**
     * Init is used in all constructors
     */
    public ElementImpl() {
        // The static counter is shared by every subclass, so ids follow creation order across all
        // element types, starting at 1.
        id = runningId++;
        // A default Spacer is present from construction, so margin reads need no null check.
        margin = new Spacer();
    }
    
    /**
     * @param name of new element
     */
    public ElementImpl(String name) {
        this();
        // A null name leaves the field unset, so getName falls back to the class name.
        if (name != null) this.name = ElementNames.makeName(name);
    }

    /**
     * Creates a spawned element with the given name based on this element.
     * @param name the name of the spawned element
     * @return the spawned element
     */
    public SpawnedElement spawn(String name) {
        return new SpawnedElement(name, this);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getName()
     */
    @Override
    public String getName() {
        // An unnamed element caches its runtime class's fully qualified name. This is the same
        // package-prefixed form that ElementNames.makeName produces for named elements, so name
        // lookups compare like with like.
        if (name == null) name = this.getClass().getName();
        return name;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addChild(com.calberia.context.Element)
     */
    @Override
    public void addChild(Element element) {
        assert element != null;
        // Marks this element and every ancestor for repaint before the child is attached.
        setDirty(true, true);
        element.setParent(this);
        if (children == null) children = new ArrayList<Element>();
        // Duplicates are not checked; adding the same element twice lists it twice.
        children.add(element);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addChildren(java.util.Collection)
     */
    @Override
    public void addChildren(Collection<? extends Element> collection) {
        assert collection != null;
        // The element is marked dirty even when the collection is empty, and addChild marks it
        // again for each element.
        setDirty(true, true);
        for (Element e: collection) {
            addChild(e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addChildren(com.calberia.context.Element[])
     */
    @Override
    public void addChildren(Element... elements) {
        assert elements != null;
        setDirty(true, true);
        for (Element e: elements) {
            addChild(e);
        }
    }

    /**
     * Directly removes the an element.
     * @param element The element to remove.
     */
    public void removeChild(Element element) {
        assert element != null;
        setDirty(true, true);
        // Removal uses the list's equals-based remove, which takes out the first occurrence only.
        // The removed element keeps its parent reference.
        getChildren().remove(element);
    }

    /**
     * Directly removes all children of this element with the given name
     * @param name the elements to remove.
     */
    public void removeChildrenWithName(String name) {
        // The iterator's own remove is required here, since removing through the list while
        // looping would throw ConcurrentModificationException. This method does not set the dirty
        // flag.
        for (Iterator<Element> it = getChildren().iterator(); it.hasNext();) {
            Element e = it.next();
            if (e.getName().equals(name)) {
                it.remove();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getChildren()
     */
    @Override
    public List<Element> getChildren() {
        if (children == null) children = new ArrayList<Element>();
        // Returns the live list, not a copy; changes made through it skip dirty marking.
        return children;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getAllDescendants()
     */
    @Override
    public List<Element> getAllDescendants() {
        List<Element> tmpChildren = new ArrayList<Element>();
        
        if (children != null) {
            for (Element c: children) {
                // This is post-order: a child's own descendants are listed before the child.
                // Example: child A holding B yields [B, A].
                tmpChildren.addAll(c.getAllDescendants());
                tmpChildren.add(c);
            }
        }
        
        return tmpChildren;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getFirstChildWithName(java.lang.String)
     */
    @Override
    public Element getFirstChildWithName(String name) {
        if (children != null) {
            for (Element e : children) {
                if (e.getName().equals(name)) return e;
            }
        }

        return null;
    }
    
    /**
     * Returns the first child of this element with the given name starting from the last child.
     * @param name The name of the field to return.
     * @return The field with the given name.
     */
    public Element getLastChildWithName(String name) {
        if (children != null) {
            for (int i = children.size()-1; i >= 0; i--) {
                Element e = children.get(i);
                if (e.getName().equals(name)) return e;
            }
        }

        return null;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getFirstDescendantWithName(java.lang.String)
     */
    @Override
    public Element getFirstDescendantWithName(String name) {
        // A leaf returns null at once. The element itself is never compared, only its descendants.
        if (children != null) {
            Stack< Element > it = new Stack< Element >();
            it.push(this);
            while (!it.isEmpty()) {
                // This is a depth-first search with an explicit stack. Each popped element's
                // children are tested in list order before any of them is descended into, and the
                // last pushed child is explored first. So the first match found is not always the
                // first one in document order below the direct children.
                for (Element e : it.pop().getChildren()) {
                    if (e.getName().equals(name)) return e;
                    it.push(e);
                }
            }
        }

        return null;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getChildrenWithName(java.lang.String)
     */
    @Override
    public List<Element> getChildrenWithName(String name) {
        List<Element> out = new ArrayList<Element>();
        
        if (children != null) {
            for (Element e : children) {
                if (e.getName().equals(name)) out.add(e);
            }
        }

        return out;
    }    

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getDescendantsWithName(java.lang.String)
     */
    @Override
    public List<Element> getDescendantsWithName(String name) {
        List<Element> out = new ArrayList<Element>();
        
        if (children != null) {
            Stack< Element > it = new Stack< Element >();
            it.push(this);
            while (!it.isEmpty()) {
                // Matches are collected in the same stack order as in getFirstDescendantWithName,
                // so the list is not in plain pre-order.
                for (Element e : it.pop().getChildren()) {
                    if (e.getName().equals(name)) out.add(e);
                    it.push(e);
                }
            }
        }

        return out;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeAllChildren()
     */
    @Override
    public void removeAllChildren() {
        setDirty(true, true);
        // Dropping the list leaves the former children's parent references in place. getChildren
        // recreates an empty list on demand.
        children = null;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getParent()
     */
    @Override
    public Element getParent() {
        return parent;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#setParent(com.calberia.context.Element)
     */
    @Override
    public void setParent(Element parent) {
        assert parent != null;
        
        // The explicit check keeps null out even when assertions are disabled. Because of the
        // cast, the parent must be an ElementImpl; any other Element throws ClassCastException.
        if (parent == null) throw new IllegalArgumentException("parent element must not be null!");
        this.parent = (ElementImpl) parent;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getX()
     */
    @Override
    public double getX() {
        return x;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getAbsoluteX()
     */
    @Override
    public double getAbsoluteX() {
        double x = this.x;

        if (parent != null) {
            // Absolute position adds the parent's absolute position and this element's own left
            // margin, not the parent's. Example: a parent at absolute 10, a left margin of 2 and x
            // 5 give 17. A root returns its x with no margin added.
            x += parent.getAbsoluteX() + getMargin().getLeft();
        }
        
        return x;
    }
    
    /**
     * Sets the x coordinate.
     * @param x coordinate
     */
    public void setX(double x) {
        this.x = x;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getY()
     */
    @Override
    public double getY() {
        return y;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getAbsoluteY()
     */
    @Override
    public double getAbsoluteY() {
        double y = this.y;

        if (parent != null) {
            // This follows the same rule as getAbsoluteX, using the top margin.
            y += parent.getAbsoluteY() + getMargin().getTop();
        }
        
        return y;
    }
    
    /**
     * Sets the y coordinate
     * @param y coordinate
     */
    public void setY(double y) {
        this.y = y;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getHeight()
     */
    @Override
    public double getHeight() {
        return height;
    }
    
    /**
     * Sets the element height.
     * @param height The new height.
     */
    public void setHeight(double height) {
        // Height must not be negative; this is only checked with assertions enabled.
        assert               height >= 0.0 : height;
        this.height = height;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getWidth()
     */
    @Override
    public double getWidth() {
        return width;
    }
    
    /**
     * Sets the element width.
     * @param width The new width.
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * @see com.calberia.context.Element#getClientHeight()
     */
    @Override
    public double getClientHeight() {
        // Client height is the height minus the margin's vertical spacing; a height of 100 with
        // spacing 10 gives 90. The result must not be negative.
        double out = this.getHeight() - margin.getVerticalSpacing();
        assert out >= 0.0 : out;
        return out;
    }
    
    /**
     * @see com.calberia.context.Element#getClientWidth()
     */
    @Override
    public double getClientWidth() {
        double out = this.getWidth() - margin.getHorizontalSpacing();
        assert out >= 0.0 : out;
        return out;
    }
    
    /**
     * Sets the element's position and size.
     * @param x x
     * @param y y
     * @param w width
     * @param h height
     */
    public void setXYWH(double x, double y, double w, double h) {
        setX(x);
        setY(y);
        setWidth(w);
        setHeight(h);
     }
    
    /**
     * Copies position and size of the given element.
     * @param element the element to position at
     */
    public void setXYWH(Element element) {
        // A null source is ignored. Relative x and y are copied, not absolute positions.
        if (element == null) return;
        setX(element.getX());
        setY(element.getY());
        setWidth(element.getWidth());
        setHeight(element.getHeight());
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#isVisible()
     */
    @Override
    public boolean isVisible() {
        return visible;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#setVisible(boolean, boolean)
     */
    @Override
    public void setVisible(boolean visible, boolean recursive) {
        this.visible = visible;
        
        if (recursive && children != null) {
            // Recursion reaches every descendant. Visibility changes do not set the dirty flag.
            for (Element c: children) c.setVisible(visible, true);
        }
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // The single-argument form always applies to the whole subtree.
        this.setVisible(visible, true);
    }

    /**
     * Lets an {@link ElementVisitor} visit this element and the complete tree of its children.
     * @param visitor the {@link ElementVisitor}
     */
    public void accept(ElementVisitor visitor){
        // This is pre-order: the element is visited before its children. Every child must be an
        // ElementImpl for the cast below.
        visitor.visit(this);
        if(children != null) {
            for (Element c : children) {
                ((ElementImpl) c).accept(visitor);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getId()
     */
    @Override
    public int getId(){
        return id;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getMargin()
     */
    @Override
    public Spacer getMargin() {
        return margin;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#setMargin(com.calberia.context.Spacer)
     */
    @Override
    public void setMargin(Spacer margin) {
        assert margin != null : margin;
        // The margin must leave room: horizontal spacing must stay strictly below the width unless
        // the width is still 0. This is checked only with assertions enabled.
        assert getWidth() == 0.0 || margin.getHorizontalSpacing() < getWidth(): "margin.getHorizontalSpacing() < getWidth(), " + margin.getHorizontalSpacing() + " < " + getWidth();
        assert getHeight() == 0.0 || margin.getVerticalSpacing() < getHeight(): "margin.getVerticalSpacing() < getHeight(), " + margin.getVerticalSpacing() + " < " + getHeight();
        
        this.margin = margin;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getProperty(java.lang.String, int)
     */
    @Override
    public String getProperty(String name, int index) {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String name) {
        // The name argument must not be null, because the prefix checks dereference it. Prefixes
        // chain, so "parent.parent.visible" walks up two levels.
        if ("name".equals(name)) {
            return getName();
        }
        else if ("visible".equals(name)) {
            return "" + visible;
        }
        else if ("type".equals(name)) {
            return getName();
        }
        else if (name.startsWith("parent.")) {
            // At a root, any "parent." key yields an empty string rather than null, so subclasses
            // never see it as unhandled.
            if (getParent() != null) return getParent().getProperty(name.substring(7));
            else return "";
        }
        else if (name.startsWith("root.")) {
            // The remainder after "root." is resolved at the top of the tree; at a root this is
            // the element itself.
            return getRoot().getProperty(name.substring(5));
        }
        
        return null;
    }
    
    public Element getRoot() {
        if (this.getParent() == null) return this;
        // Recursion depth equals the element's depth in the tree.
        return ((ElementImpl) this.getParent()).getRoot();
    }

    public boolean isRoot() {
        return (this.getParent() == null);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#isAtPoint(double, double, double, double)
     */
    @Override
    public boolean isAtPoint(double relatedX, double relatedY, double viewportWidth, double viewportHeight) {
        double ax = getAbsoluteX();
        double ay = getAbsoluteY();
        
        // This is a hit test in absolute coordinates with both edges inclusive. Rotation and
        // margin are not taken into account.
        if (relatedX >= ax && relatedY >= ay) {
            if (relatedX <= ax + getWidth() && relatedY <= ay + getHeight()) return true;                
        }
        
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#isDirty()
     */
    @Override
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Sets the dirty flag of this element.
     * @param isDirty whether the element needs to be repainted
     * @param setParent whether the flag is propagated to all parents
     */
    public void setDirty(boolean isDirty, boolean setParent) {
        this.dirty = isDirty;
        
        if (setParent && parent != null) {
            // Propagation runs all the way to the root and carries the given value. Clearing with
            // setParent true therefore clears every ancestor too.
            parent.setDirty(isDirty, true);
        }
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getRotationAngle()
     */
    @Override
    public double getRotationAngle() {
        return rotationAngle;
    }
    /**
     * Returns the current rotation angle in a range between 0 and 360 degrees.
     * 
     * @return The normalized rotation angle.
     */
    public double getRotationAngleNormalized() {
        // Java's % keeps the sign of the dividend: -90 % 360 is -90, which becomes 270, and 720
        // becomes 0.
        double normAngle = rotationAngle % 360.0;
        if (normAngle < 0) normAngle += 360.0;
        return normAngle;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#setRotationAngle(double)
     */
    @Override
    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getRotationCenterX()
     */
    @Override
    public double getRotationCenterX() {
        return rotationCenterX;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#getRotationCenterY()
     */
    @Override
    public double getRotationCenterY() {
        return rotationCenterY;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#setRotationCenterX(double)
     */
    @Override
    public void setRotationCenterX(double rotationCenterX) {
        this.rotationCenterX = rotationCenterX;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#setRotationCenterY(double)
     */
    @Override
    public void setRotationCenterY(double rotationCenterY) {
        this.rotationCenterY = rotationCenterY;
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#setRotationCenter(double, double)
     */
    @Override
    public void setRotationCenter(double rotationCenterX, double rotationCenterY) {
        this.setRotationCenterX(rotationCenterX);
        this.setRotationCenterY(rotationCenterY);
    }

    /** Factor to transform degrees into radians. */
    private static final double ANGLE_RADIANS_FACTOR = Math.PI / 180.0;
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getRotationAngleRadians()
     */
    @Override
    public double getRotationAngleRadians() {
        // Example: 90 degrees gives PI/2.
        return rotationAngle * ANGLE_RADIANS_FACTOR;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#isRotated()
     */
    @Override
    public boolean isRotated() {
        // The comparison is exact, so 360 degrees still counts as rotated.
        return rotationAngle != 0.0;
    }

    // access to the local handler
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#getManager()
     */
    @Override
    public HandlerManager getManager() {
        return localHandler;
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseDownHandler(com.calberia.event.handler.MouseDownHandler)
     */
    @Override
    public void addMouseDownHandler(MouseDownHandler handler) {
        // Handlers are keyed by an event name string, so add and remove must use the same key.
        localHandler.addHandler("MouseDown", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseDownHandler(com.calberia.event.handler.MouseDownHandler)
     */
    @Override
    public void removeMouseDownHandler(MouseDownHandler handler) {
        localHandler.removeHandler("MouseDown", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseUpHandler(com.calberia.event.handler.MouseUpHandler)
     */
    @Override
    public void addMouseUpHandler(MouseUpHandler handler) {
        localHandler.addHandler("MouseUp", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseUpHandler(com.calberia.event.handler.MouseUpHandler)
     */
    @Override
    public void removeMouseUpHandler(MouseUpHandler handler) {
        localHandler.removeHandler("MouseUp", handler);
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseMoveHandler(com.calberia.event.handler.MouseMoveHandler)
     */
    @Override
    public void addMouseMoveHandler(MouseMoveHandler handler) {
        localHandler.addHandler("MouseMove", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseMoveHandler(com.calberia.event.handler.MouseMoveHandler)
     */
    @Override
    public void removeMouseMoveHandler(MouseMoveHandler handler) {
        localHandler.removeHandler("MouseMove", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseWheelHandler(com.calberia.event.handler.MouseWheelHandler)
     */
    @Override
    public void addMouseWheelHandler(MouseWheelHandler handler) {
        localHandler.addHandler("MouseWheel", handler);
    }    

    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseWheelHandler(com.calberia.event.handler.MouseWheelHandler)
     */
    @Override
    public void removeMouseWheelHandler(MouseWheelHandler handler) {
        localHandler.removeHandler("MouseWheel", handler);
    }
    
    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseLeaveHandler(com.calberia.event.handler.MouseLeaveHandler)
     */
    @Override
    public void addMouseLeaveHandler(MouseLeaveHandler handler) {
        localHandler.addHandler("MouseLeave", handler);
    }    

    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseLeaveHandler(com.calberia.event.handler.MouseLeaveHandler)
     */
    @Override
    public void removeMouseLeaveHandler(MouseLeaveHandler handler) {
        localHandler.removeHandler("MouseLeave", handler);
    }

    /* (non-Javadoc)
     * @see com.calberia.context.Element#addMouseEnterHandler(com.calberia.event.handler.MouseEnterHandler)
     */
    @Override
    public void addMouseEnterHandler(MouseEnterHandler handler) {
        localHandler.addHandler("MouseEnter", handler);
    }    

    /* (non-Javadoc)
     * @see com.calberia.context.Element#removeMouseEnterHandler(com.calberia.event.handler.MouseEnterHandler)
     */
    @Override
    public void removeMouseEnterHandler(MouseEnterHandler handler) {
        localHandler.removeHandler("MouseEnter", handler);
    }
    
    /**
     * Draws a red debug border around this element.
     * <p>Uses default debug color of red
     * 
     * @param ctx The context where to draw the border.
     */
    public void drawDebugBorder(Canvas ctx) {
        drawDebugBorder(ctx, "#ff0000");
    }

    /**
     * Draws a debug border around this element.
     * 
     * @param ctx The context where to draw the border.
     * @param color The debug border color.
     */
    public void drawDebugBorder(Canvas ctx, String color) {
        double canvasWidth = ctx.getWidth();
        double canvasHeight = ctx.getHeight();

        // Coordinates are scaled by the canvas size, so they are read as fractions of it: x 0.25
        // on an 800-pixel canvas gives 200. The int cast truncates toward zero.
        int absX = (int) (getAbsoluteX() * canvasWidth);
        int absY = (int) (getAbsoluteY() * canvasHeight);
        int absW = (int) (getWidth() * canvasWidth);
        int absH = (int) (getHeight() * canvasHeight);

        ctx.setLineWidth(1);
        ctx.setStrokeStyle(color);
        // The half-pixel offset puts the one-pixel line on pixel centers so it is drawn crisp.
        ctx.rect(absX + 0.5, absY + 0.5, absW, absH);
        ctx.stroke();
    }
    
    // ======================
    // Abstraction for tooltip / popup windows.
    // ======================

	public double getPopupAnchorX() {
		return getAbsoluteX();
	}

	public double getPopupAnchorY() {
		return getAbsoluteY();
	}
	
	/**
	 * A string describing the position and size of the element using the relative coordinates.
	 * @return The string representation of this elements position and size.
	 */
	public String getSizePositionString() {
		// Uses relative values with no zoom applied.
		return getWidth() + "x" + getHeight() + " @ " + getX() + "x" + getY();
	}
	
	/**
	 * A string describing the current position and size scaled by the given zoom factors,
	 * rounded to two decimal places.
	 * 
	 * @param pageZoomX The zoom factor of the current screen in x-axis.
	 * @param pageZoomY The zoom factor of the current screen in y-axis.
	 * @return The string representation of this elements relative and absolute position and size.
	 */
	public String getSizePositionString(int pageZoomX, int pageZoomY) {
		// Values are multiplied by the zoom and rounded to two decimals. The absolute part also
		// includes ancestor positions and margins.
		return Util.round(getWidth()*pageZoomX,2) + "x" + Util.round(getHeight()*pageZoomY,2) + " @ " + Util.round(getX()*pageZoomX,2) + "x" + Util.round(getY()*pageZoomY,2) + " (relative), " + Util.round(getAbsoluteX()*pageZoomX,2) + "x" + Util.round(getAbsoluteY()*pageZoomY,2) + " (absolute)";
	}
	
	/**
	 * If this element position and size needs to be forced to exact values.
	 * 
	 * @return True if exactness is needed.
	 */
	public boolean needToRoundCoordinatesExactly() {
		// Base elements never need exact rounding.
		return false;
	}
	
	/**
	 * Rounds this element position and size to screen units.
	 * <p>Position is rounded first; width and height are then derived from the
	 * rounded position and the original end coordinates, so the end coordinates
	 * are kept as exact as possible.
	 * 
	 * @param pageZoomX The zoom factor of the current screen in x-axis.
	 * @param pageZoomY The zoom factor of the current screen in y-axis.
	 */
	public void roundToScreenUnits(int pageZoomX, int pageZoomY) {
		// keep original coords
		double absRelEndX = getX() + getWidth();
		// Both end coordinates are captured before setX and setY move the start, because the
		// rounded width and height are derived from them.
		double absRelEndY = getY() + getHeight();
		// set to rounded values
		setX((double)Math.round(getX() * pageZoomX) / pageZoomX);
		// Zoom factors must be non-zero because they are the divisors here; a zoom of 0 yields
		// NaN.
		setY((double)Math.round(getY() * pageZoomY) / pageZoomY);
		// Width comes from the unrounded end minus the already rounded x, so the end edge stays as
		// close as possible to where it was. Example with zoom 2: x 1.3 and width 2.4 end at 3.7.
		// x becomes round(2.6)/2 = 1.5 and width becomes round(4.4)/2 = 2.0, so the element now
		// ends at 3.5. Math.max keeps the size at zero or above.
		setWidth(Math.max(0, (double)Math.round((absRelEndX - getX()) * pageZoomX) / pageZoomX));
		setHeight(Math.max(0, (double)Math.round((absRelEndY - getY()) * pageZoomY) / pageZoomY));
	}

	/** Returns the relative end coordinate. */
	public double getEndX() {
		return getX()+getWidth();
	}
	
	/** Returns the absolute end coordinate. */
	public double getAbsoluteEndX() {
		// The absolute end is the absolute start plus the width, with no margin subtracted.
		return getAbsoluteX()+getWidth();
	}
	
	/** Returns the relative end coordinate. */
	public double getEndY() {
		return getY()+getHeight();
	}

	/** Returns the absolute end coordinate. */
	public double getAbsoluteEndY() {
		return getAbsoluteY()+getHeight();
	}

	/**
	 * Whether one of the corners of {@code other} lies inside this element.
	 * 
	 * @param other The other element to test for collision.
	 * @return True if a corner of the other element is inside this element.
	 */
	public boolean collidesWith(ElementImpl other) {
		// The top left corner is inside.
		if (other.getAbsoluteX() >= getAbsoluteX() && other.getAbsoluteX() < getAbsoluteEndX()) {
			// Each axis test is half-open: the start edge counts as inside, the end edge does not.
			// Only the corners of other are tested, so the result can depend on argument order. An
			// other element that encloses this one has no corner inside and yields false.
			if (other.getAbsoluteY() >= getAbsoluteY() && other.getAbsoluteY() < getAbsoluteEndY()) {
				return true;
			}
		}
		// The top right corner is inside.
		if (other.getAbsoluteEndX() >= getAbsoluteX() && other.getAbsoluteEndX() < getAbsoluteEndX()) {
			// The right-hand corner checks test other's end x against the same half-open range.
			if (other.getAbsoluteY() >= getAbsoluteY() && other.getAbsoluteY() < getAbsoluteEndY()) {
				return true;
			}
		}
		// The bottom left corner is inside.
		if (other.getAbsoluteX() >= getAbsoluteX() && other.getAbsoluteX() < getAbsoluteEndX()) {
			if (other.getAbsoluteEndY() >= getAbsoluteY() && other.getAbsoluteEndY() < getAbsoluteEndY()) {
				return true;
			}
		}
		// The bottom right corner is inside.
		if (other.getAbsoluteEndX() >= getAbsoluteX() && other.getAbsoluteEndX() < getAbsoluteEndX()) {
			if (other.getAbsoluteEndY() >= getAbsoluteY() && other.getAbsoluteEndY() < getAbsoluteEndY()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public double getZOffset() {
		return 0.;
	}
}
