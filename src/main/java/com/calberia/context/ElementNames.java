package com.calberia.context;

/**
 * Constants for conventional element names.
 */
public class ElementNames {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";
    
    /**
     * These are simple names. Stored element names carry the package prefix, so pass these through
     * makeName before comparing.
     */
    public static final String BACKGROUND = "Background";
    public static final String VERTICAL_ZERO_LINE = "VerticalZeroLine";
    public static final String HORIZONTAL_ZERO_LINE = "HorizontalZeroLine";
    public static final String TOP_LEFT_CORNER = "TopLeftCorner"; 
	public static final String BOTTOM_LEFT_CORNER = "BottomLeftCorner";
	public static final String TOP_RIGHT_CORNER = "TopRightCorner";
	public static final String BOTTOM_RIGHT_CORNER = "BottomRightCorner"; 
	
	/**
	 * Creates a package extended name for an element.
	 * <p>The simple name is prefixed with the package of {@link ElementImpl}.
	 * 
	 * @param simpleName The simple name of the element.
	 * @return The extended name to be used with {@link Element#getFirstChildWithName(String)}.
	 */
	public static String makeName(String simpleName) {
		String fullName = ElementImpl.class.getName();
		// The prefix is taken from ElementImpl's package at runtime, including the trailing dot,
		// so "Background" becomes "com.calberia.context.Background".
		String basePackage = fullName.substring(0, fullName.lastIndexOf('.')+1);
		return basePackage + simpleName;
	}
}
