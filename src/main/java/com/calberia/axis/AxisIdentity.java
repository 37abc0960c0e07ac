package com.calberia.axis;

/**
 * The Enum AxisIdentity.
 */
public enum AxisIdentity
{

    /** Attribute 0. */
    X_AXIS(0),

    /** Attribute 1. */
    Y_AXIS(1),

    /** Attribute 1. */
    Y2_AXIS(1);

    /** The attribute. */
    private int attribute;

    /**
     * Instantiates a new axis identity.
     * 
     * @param attribute
     *            the attribute
     */
    private AxisIdentity(int attribute)
    {
        this.attribute = attribute;
    }

    /**
     * Gets the axis attribute.
     * 
     * @return the axis attribute
     */
    public int getAttribute()
    {
        // Y_AXIS and Y2_AXIS both return 1, so the attribute alone cannot tell them apart.
        return attribute;
    }
}
