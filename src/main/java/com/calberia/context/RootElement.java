package com.calberia.context;

import java.util.List;

/**
 * The main element of the chart. The root element is the consolidation point for the chart.
 */
public class RootElement extends ElementImpl {
    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * Initializes a new instance of the {@link RootElement} class.
     */
    public RootElement() {
        // Spans the full chart, since coordinates are fractions of the chart size.
        this.setXYWH(0, 0, 1, 1);
    }

    /**
     * Clears the dirty flags of the element and all its descendants.
     */
    public void clearDirtyFlag() {
        // Adds the root itself to the list; every descendant must be an ElementImpl for the cast
        // below.
        List<Element> elementList = getAllDescendants();
        elementList.add(this);
        for (Element elem : elementList) {
            ((ElementImpl) elem).setDirty(false, false);
        }
    }

    @Override
    public boolean isRoot(){
        return true;
    }
}
