package com.calberia.context;

import com.calberia.charts.Font;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.LinkClickHandler;
import com.calberia.charts.VerticalAlignment;
import com.calberia.fonts.HasTextSupport;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.HtmlConverter;
import com.calberia.util.Logger;

/**
 * Labels (text) that can be positioned in the document.
 * 
 * <p>The following properties should be set for a label: <ul>
 *   <li>{@link #setText(String)} - for the text</li>
 *   <li>{@link #setFontSize(String)} - used for text measurements</li>
 *   <li>{@link #setXYWH(double, double, double, double)} - for the position and size</li>
 *   <li>{@link #setColor(String)} - the color of the text</li>
 * </ul></p>
 */
public class LabelElement extends ElementImpl implements HasTextSupport {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    /**
     * setReliefDir(String) parses these by their exact constant names.
     */
    public static enum ReliefDir {TOP, BOTTOM };

	/** Get the standard logger to trace runtime exceptions. */
	private static final Logger logger = AbstractLoggerFactory.get().create(LabelElement.class);
	
    /** the standard font size used if none was explicitly set */
    public static final String DEFAULT_FONT_SIZE = "11px";
    
    /** the horizontal alignment of the text */
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    
    /** the vertical alignment of the text */
    private VerticalAlignment verticalAlignment = VerticalAlignment.MIDDLE;

    /** A abstract font wrapper to allow a pluggable rendering approach. */
    private Font font;
    
    /** the text of the label. */
    protected String text;
    
    /** The size of the font in CSS syntax, for example 12px. */
    private String fontSize = DEFAULT_FONT_SIZE;

    /** The paint mode of the text. */
    private Font.Mode textMode = Font.Mode.FILLED;

    /** The color of the text. */
    private String color = "$DEFAULT_TEXT_COLOR";

    /** Whether this label should be concluded by an underline. */
    private boolean underlined = false;

    /** the direction of a relieve to be drawn around this element */
    private ReliefDir reliefDir;

    /** The relieve color can be different from canvas background. */
    private String reliefColor;

    /** Whether this element should be painted as an outline only. */
    private boolean outline;
    
    /** Whether the text is too big to fit into the defined area. */
    private boolean tooSmallForArea = false;

    /** The URL to be opened when this link is clicked. */
    private String linkUrl = null;

    /** The target where the {@link #linkUrl} has to be used. */
    private String linkTarget = null;
    
	/**
	 * Instantiates a new label with no text.
	 * @param font The font to use.
	 */
    public LabelElement(Font font) {
        // No name is given, so getName reports this class's fully qualified name.
        this.setFont(font);
    }

   /**
    * Instantiates a new label with no text but a given name.
    * @param font The font to use.
    * @param name the name of the label
    */
    public LabelElement(Font font, String name) {
        // ElementImpl package-prefixes the name before the font is set.
        super(name);
         this.setFont(font);
    }
    
    @Override
    public String getProperty(String name) {
        // Base-class keys take precedence; label keys are looked up only when the base returns
        // null.
        String out = super.getProperty(name);
  
        if (out == null) {
            if ("text".equals(name)) return getText();
            if ("size".equals(name)) return getFontSize();
            if ("mode".equals(name)) return getTextMode().name();
            if ("valign".equals(name)) return getVerticalAlignment().name();
            if ("halign".equals(name)) return getHorizontalAlignment().name();
            if ("color".equals(name))      return getColor();
            if ("underlined".equals(name)) return isUnderlined()?"true":"false";
            // This key requires a font to be set.
            if ("underlinePosition".equals(name)) return getFont().getUnderlinePosition() + "";
            if ("reliefColor".equals(name)) return getReliefColor()!=null?getReliefColor().toString():null;
            if ("reliefDir".equals(name)) return getReliefDir()!=null?getReliefDir().toString():null;
            // "style" is answered by the parent, so a parent must be set.
            if ("style".equals(name)) return getParent().getProperty(name);
        }
        
        return out;
    }

    /**
     * Returns the horizontal alignment of the text in the labels rectangle.
     */
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the horizontal alignment of the text in the labels rectangle.
     */
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
    
    /**
     * Returns the vertical alignment of the text in the labels rectangle.
     */
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }
    
    /**
     * Sets the vertical alignment of the text in the labels rectangle.
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	@Override
    public String getFontSize() {
    	return fontSize;
    }

    /**
	 * Sets the size of the font (in CSS syntax i.e. with px,pt,cm...).
	 * 
	 * @param fontSize the fontSize to set
	 */
    @Override
    public void setFontSize(String fontSize) {
    	this.fontSize = fontSize;
    }
    
    /**
     * Parses and returns the double value of {@link #fontSize}.
     * Only the unit "px" is stripped before parsing.
     * @return The font size as a number.
     */
    public double getFontSizeAsDouble() {
    	// Only "px" is removed: "11px" gives 11.0, while "12pt" throws NumberFormatException.
    	return Double.parseDouble(fontSize.replace("px", ""));
    }
    
    @Override
    public String getText() {
        return text;
    }

    /**
     * @param text the text for the label
     */
    @Override
    public void setText(String text) {
        this.text = text;
     }
    
    @Override
    public Font.Mode getTextMode() {
        return textMode;
    }

	@Override
	public void setTextMode(Font.Mode textMode) {
        this.textMode = textMode;
    }

    /**
     * Sets the color of the text being drawn.
     * <p>The value is converted to an RGBA string; conversion
     * errors are logged and leave the color unchanged.
     */
    @Override
    public void setColor(String color) {
    	try {
			this.color = HtmlConverter.convertColorStringToRgba(color);
		} catch (Exception e) {
			// On failure the previous color stays. The log includes the text, which may still be
			// null at this point.
			logger.error(e.getMessage() + " at LabelElement with text \"" + text + "\"", e);
		}
    }

	@Override
	public String getColor() {
        return color;
    }

	/**
	 * @param underlined the underlined to set
	 */
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	/**
	 * @return the underlined
	 */
	public boolean isUnderlined() {
		return underlined;
	}

	/**
	 * @return the tooSmallForArea
	 */
	public boolean isTooSmallForArea() {
		return tooSmallForArea;
	}

	/**
	 * @param tooSmallForArea the tooSmallForArea to set
	 */
	public void setTooSmallForArea(boolean tooSmallForArea) {
		this.tooSmallForArea = tooSmallForArea;
	}

	/**
	 * Set the full URL of the link. Setting a non-null value also registers a
	 * mouse-handler!
	 * <p>Setting a link to null will not remove any event handlers.</p>
	 * 
	 * @param url the link URL
	 */
	public void setLinkUrl(String url) {
		this.linkUrl = url;
		if (url != null) {
			// Every non-null call registers another handler, so setting a URL twice adds two.
			this.addMouseUpHandler(new LinkClickHandler(this));
		}
	}

	/**
	 * Returns the link URL of the label.
	 * @return The link URL.
	 */
	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Set the target attribute of the link.
	 * 
	 * @param target the link target
	 */
	public void setLinkTarget(String target) {
		this.linkTarget = target;
	}

	/**
	 * Returns the target attribute of the link.
	 * @return The target of a link.
	 */
	public String getLinkTarget() {
		return linkTarget;
	}
    
	/**
	 * Return a debug string containing the text of the label.
	 */
    @Override
	public String toString() {
		return "LabelElement[text='" + text + "']";
	}
    
    /**
     * Clones a label element.
     * 
     * @return a new label with mostly the same settings.
     */
    public LabelElement clone(){
    	// Underline, relief, outline, the tooSmallForArea flag, the name and any registered
    	// handlers are not copied.
    	LabelElement copy = new LabelElement(this.getFont());
    	
    	// The already converted RGBA value is converted again.
    	copy.setColor(this.getColor());
    	copy.setFont(this.getFont());
		copy.setFontSize(this.getFontSize());
    	// A non-null URL registers a new LinkClickHandler on the copy.
    	copy.setLinkUrl(this.getLinkUrl());
    	copy.setLinkTarget(this.getLinkTarget());
    	copy.setHorizontalAlignment(this.getHorizontalAlignment());
    	copy.setVerticalAlignment(this.getVerticalAlignment());
    	// Position is set before the margin so that the margin assertions compare against the
    	// copied size. The copy takes this label's relative x and y.
    	copy.setXYWH(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    	if(this.getMargin() != null) {
    		// Both labels end up sharing the same Spacer instance.
    		copy.setMargin(this.getMargin());
    	}
    	if(this.getParent() != null) {
    		// The copy points to the parent but is not added to the parent's children.
    		copy.setParent(this.getParent());
    	}
    	copy.setRotationAngle(this.getRotationAngle());
    	copy.setRotationCenter(this.getRotationCenterX(), this.getRotationCenterY());
    	copy.setTextMode(this.getTextMode());
    	copy.setText(this.getText());
    	copy.setVisible(this.isVisible());
    	
    	return copy;
    }

	public void setRelieveDir(ReliefDir reliefDirection) {
		this.reliefDir = reliefDirection;
	}

	public void setReliefDir(String value) {
		// Null or blank input leaves the current direction unchanged.
		if (value == null || "".equals(value.trim())) {
			return;
		}
		
		// The value must match a constant name exactly and case-sensitively. Anything else,
		// including untrimmed text like " TOP", throws IllegalArgumentException.
		this.reliefDir = ReliefDir.valueOf(value);
	}
	
	public ReliefDir getReliefDir() {
	    return reliefDir;
	}

	public void setReliefColor(String reliefColor) {
		this.reliefColor = reliefColor;
	}

	public String getReliefColor() {
	    return reliefColor;
	}

	/**
	 * Sets if this should painted as an outline only.
	 * 
	 */
	public void setOutline(boolean outline)
    {
        this.outline = outline;
    }
    
	public boolean getOutline() {
	    return outline;
	}
}
