/*
 * Builds the decoration around a chart (title, footer, watermark and legend) in relative
 * coordinates, where 1 is the full chart width or height. The Spacer arguments record space
 * already used: each creator places its element inside the remaining area and grows the spacer's
 * top or bottom so that later elements stay clear of it. createFooterAndTitle runs the sequence.
 * It widens the inner padding by border and shadow sizes, creates the footer and places the
 * watermark when no valid licence key is set, which can rebuild the footer beside it. It then
 * creates the title, kept above the footer when the title sits at the bottom. Subclasses supply
 * the legend layouter.
 */
package com.calberia.layout;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.FooterPosition;
import com.calberia.charts.HorizontalAlignment;
import com.calberia.charts.Image;
import com.calberia.charts.LinkCursorHandler;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.Theme;
import com.calberia.charts.ThemingImpl;
import com.calberia.charts.TitlePosition;
import com.calberia.charts.styles.ChartType;
import com.calberia.context.CompositeElement;
import com.calberia.context.ElementImpl;
import com.calberia.context.ImageElement;
import com.calberia.context.LegendElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.Spacer;
import com.calberia.event.MouseUpEvent;
import com.calberia.event.handler.MouseUpHandler;
import com.calberia.themes.ColorExpression;
import com.calberia.themes.ThemeColor;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.properties.BooleanThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.calberia.util.AbstractLinkFactory;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.License;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.ArrayList;

public abstract class AbstractLayouter {

	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	private Logger logger = AbstractLoggerFactory.get().create(AbstractLayouter.class);

	protected static final double DEFAULT_INNER_PADDING = 15;

	protected static final double LEGEND_AXIS_PADDING_DEFAULT = 10d;

	protected static final double DEFAULT_CONTENT_AREA_PADDING = 0;

	protected static final double DEFAULT_CHART_AREA_PADDING = 0;

	protected static final double DEFAULT_TITLE_PADDING = 0;

	protected static final double DEFAULT_FOOTER_PADDING = 0;

	protected static final double DEFAULT_AXIS_TICK_PADDING = 0;

	/**
	 * Largest fraction of the chart height that the title plus its vertical padding may take when
	 * automatic deactivation is on; 0.25 is a quarter of the height.
	 */
	private static final double MAX_TITLE_HEIGHT = 0.25;

	/**
	 * Largest fraction of the chart height that the footer text alone may take when automatic
	 * deactivation is on; the footer check does not add padding.
	 */
	private static final double MAX_FOOTER_HEIGHT = 0.25;

	public static String BASE_DIR = "";

	/**
	 * Used when the theme has no string FOOTER_POSITION property.
	 */
	protected static final FooterPosition DEFAULT_FOOTER_POSITION = FooterPosition.INSIDE;
	
	
	/**
	 * Creates a composite element for the title text. The Composite can
	 * optionally hold an image, too.
	 * 
	 * When passed a specific color, this color will be used as the reference the text color will be created from.
	 * 
	 * The passed spacers will be adjusted to reflect the used spacing.
	 */
	protected CompositeElement createTitle(AbstractChart chart, Spacer space, Spacer padding, Double maxY, ThemeColor backgroundColor) {

		// The cast requires the chart's theming to be a ThemingImpl; any other implementation
		// throws ClassCastException here.
		ThemingImpl theming = (ThemingImpl) chart.getTheming();

		if (!theming.isShowTitle()) {
			return null;
		}

		boolean imageExists = (theming.getTitleImage() != null);

		RichTextElement title = new RichTextElement(chart);
		// A provisional height of 1 gives the text the full remaining width, so getDisplayHeight
		// measures the wrapped text before the real box is known.
		title.setXYWH(space.getLeft(), space.getTop(), space.getHorizontalRemainder(), 1);
		title.setStyle("TitleElement");
		title.setText(theming.getTitle());
		double titleHeight = title.getDisplayHeight();

		if (imageExists) {
			// The image's pixel height becomes a relative height by dividing by the chart height;
			// a 60-px image on a 400-px chart gives 0.15, which is used if it is taller than the
			// text.
			titleHeight = Math.max(titleHeight, (double) theming.getTitleImage().getHeight() / chart.getHeight());
		}

		// A zero or negative height means there is no room; returning null leaves the spacer
		// unchanged and tells the caller to add nothing.
		if (titleHeight <= 0.0) {
			logger.info("Title was deactivated because there was not enough space available.");
			return null;
		}

		if (chart.isAutomaticDeactivation() && titleHeight + padding.getVerticalSpacing() > MAX_TITLE_HEIGHT) {
			// The combined height is over the limit, so this checks whether the text alone fits.
			// If it does not, the whole title is dropped; otherwise only the image is dropped.
			// Example: text 0.1, image 0.3 and padding 0.02 give 0.32 > 0.25, while the text with
			// padding is 0.12, so the image is removed and the height returns to 0.1.
			if (title.getDisplayHeight() + padding.getVerticalSpacing() > MAX_TITLE_HEIGHT) {
				logger.warn("Title was deactivated because it used up more than " + MAX_TITLE_HEIGHT * 100 + "% of the chart height, incl. vertical spacing. Namely " + titleHeight * 100 + " + " + padding.getVerticalSpacing() * 100 + " = " + (titleHeight + padding.getVerticalSpacing())
						* 100 + "%.");
				return null;
			} else {
				logger.warn("Title image was deactivated because it used up more than " + MAX_TITLE_HEIGHT * 100 + "% of the chart height, incl. vertical spacing. Please resize the image to a height of " + (int) Math.floor(MAX_TITLE_HEIGHT * chart.getHeight()) + " pixels or less.");
				titleHeight = title.getDisplayHeight();
				imageExists = false;
			}
		}

		CompositeElement element = new CompositeElement(chart);
		element.setWH(space.getHorizontalRemainder() - padding.getHorizontalSpacing(), titleHeight);
		element.setHorizontalAlignment(theming.getTitleTextAlignment());
		element.setX(space.getLeft() + padding.getLeft());

		// TOP places the title below the used top space and grows the top. BOTTOM counts Y up from
		// the bottom edge (1 - bottom - bottom padding - height) and grows the bottom. For any
		// other position, neither Y nor the spacer is changed here.
		if (theming.getTitlePosition() == TitlePosition.TOP) {
			element.setY(space.getTop() + padding.getTop());
			space.setTop(space.getTop() + titleHeight + padding.getVerticalSpacing());
		} else if (theming.getTitlePosition() == TitlePosition.BOTTOM) {
			element.setY(1 - space.getBottom() - padding.getBottom() - titleHeight);
			space.setBottom(space.getBottom() + titleHeight + padding.getVerticalSpacing());
		}

		// maxY is the footer's Y when a bottom title must stay above the footer; it moves the
		// title up until its lower edge meets maxY. Example: y 0.85, height 0.1 and maxY 0.9 give
		// y 0.8.
		if (maxY != null && element.getY() + element.getHeight() > maxY) {
			element.setY(maxY - element.getHeight());
		} else {
			element.setY(element.getY());
		}

		if (imageExists) {
			Image image = theming.getTitleImage();

			// A TITLE_IMAGE theme property replaces the theming's image; its value is cast to
			// Image.
			if (chart.getTheme().getProperty("TITLE_IMAGE") != null) {
				image = (Image) chart.getTheme().getProperty("TITLE_IMAGE").getValue();
			}

			element.setImage(image).setImageCentered();
		}

		element.setStyle("TitleElement");

		if (backgroundColor != null) {
			// The text colour is derived from the background it is drawn on.
			element.setColor(Util.determineTextColor(backgroundColor));
		}

		element.setText(theming.getTitle());
		return element;
	}

	protected abstract LegendLayouter createLegendLayouter();

	/**
	 * Method for fitting multiple RichTextElements onto one line by decreasing
	 * the fontsize all together, down to a minimum fontsize of 9 pixels.
	 */
	protected boolean fitMultipleRichTextElements(ArrayList<RichTextElement> textElements) {
		// An empty list counts as fitted.
		if (textElements.size() == 0) {
			return true;
		}
		// Only the first element's size is read; after a reduction, every element shares the same
		// size.
		double initialFontSize = textElements.get(0).getFontSizeAsDouble();
		boolean exceeded = false;
		// If any single element overflows its area, the font is reduced for all of them.
		for (RichTextElement rte : textElements) {
			if (rte.isTooSmallForArea()) {
				exceeded = true;
				break;
			}
		}
		if (exceeded) {
			double minimumFontSize = 9.0;
			// Each recursive call lowers the size by one pixel until nothing overflows or the size
			// is 9 or below; 12 px still overflowing at 12, 11 and 10 ends at 9. Every path
			// returns true, so only the log shows that the minimum was reached.
			if (initialFontSize <= minimumFontSize) {
				String textAddendum = "";
				if (textElements.size() > 2) {
					textAddendum = " and " + (textElements.size() - 1) + " other elements";
				} else if (textElements.size() == 2) {
					textAddendum = " and one other element";
				}
				logger.info("Minimum fontsize of 9 pixel reached for " + textElements.get(0).getText() + textAddendum);
				return true;
			} else {
				double newFontSize = initialFontSize - 1;
				logger.trace("Reducing fontsize to " + newFontSize + " pixels on RTEs " + textElements);
				for (RichTextElement rte : textElements) {
					rte.setFontSize(newFontSize + "px");
				}
				return fitMultipleRichTextElements(textElements);
			}
		} else {
			return true;
		}
	}

	/**
	 * Returns true only for a non-null theme whose chart type is BAR and whose 3D_MODE property
	 * exists and is true; a null theme or a missing property gives false.
	 */
	public static boolean is3dMode(Theme theme) {
		boolean value = false;
		if (theme != null) {
			if (!ChartType.BAR.equals(theme.getChart().getType())) {
				return false;
			}
			// The cast requires 3D_MODE to be stored as a BooleanThemeProperty.
			BooleanThemeProperty prop = (BooleanThemeProperty) theme.getProperty("3D_MODE");
			if (prop != null) {
				value = (prop.getValue());
			}
		}
		return value;
	}

	/**
	 * Builds the watermark at the lower right, as an image when possible and as text on VML or
	 * when the image cannot be used; inside the footer area it also reserves its height in the
	 * spacer.
	 */
	protected ElementImpl createElement(AbstractChart chart, Spacer space, Spacer padding, FooterPosition footerPos, ThemeColor backgroundColor) {
		boolean brightElem = true;
		// The selected element index is passed to the text version, where it is added to the font
		// size.
		int fontOffset = chart.getSelectedElementIndex();

		// A background with an LCHuv lightness below 40 counts as dark and gets the dark image or
		// white text; a null background keeps the light variant.
		if (backgroundColor != null && backgroundColor.getLightnessLCHuv() < 40d) {
			brightElem = false;
		}

		double maxWidth = padding.getHorizontalRemainder();
		// The element's bottom edge starts at 1 minus the bottom space already used, and inside
		// the footer it also moves up by the bottom padding, never reaching 1.
		double maxHeight = 1 - space.getBottom();

		if (FooterPosition.INSIDE.equals(footerPos)) {
			maxHeight -= padding.getBottom();

			// keep the element slightly above the lower chart edge
			if (maxHeight >= 1) {
				maxHeight = 0.99;
			}
		}

		// VML rendering always uses the text version.
		if (RenderingPlatform.VML.equals(chart.getCurrentRenderingPlatform())) {
			return renderElementAsText(chart, space, padding, maxHeight, brightElem, fontOffset, FooterPosition.INSIDE.equals(footerPos));
		}

		Image elementImage = (brightElem) ? chart.getLightElementImage() : chart.getDarkElementImage();
		ImageElement element = new ImageElement(elementImage);
		if (null == element || null == element.getImage()) {
			logger.debug("Error while loading an image! Using textual representation instead.");
			return renderElementAsText(chart, space, padding, maxHeight, brightElem, fontOffset, FooterPosition.INSIDE.equals(footerPos));
		}

		// Pixel sizes become relative sizes by dividing by the chart's height and width.
		double height = (double) element.getImage().getHeight() / chart.getHeight();
		double width = (double) element.getImage().getWidth() / chart.getWidth();

		// The element is right-aligned by subtracting its width and both right offsets from the
		// available width; the check stops it from moving past maxWidth - width when those offsets
		// are negative.
		double left = maxWidth - width - padding.getRight() - space.getRight();
		if (left > maxWidth - width) {
			left = maxWidth - width;
		}

		if (width <= 0 || height <= 0) {
			logger.debug("Error while loading an image! Using textual representation instead. (width is " + width + ", height is " + height + ")");
			return renderElementAsText(chart, space, padding, maxHeight, brightElem, fontOffset, FooterPosition.INSIDE.equals(footerPos));
		}

		// The element's bottom edge sits on maxHeight.
		element.setXYWH(left, maxHeight - height, width, height);

		// A click opens a fixed web address through the link factory, and one LinkCursorHandler
		// switches the cursor on enter and leave.
		element.addMouseUpHandler(new MouseUpHandler() {

			@Override
			public void onMouseUp(MouseUpEvent event) {
				AbstractLinkFactory.get().create().openUrl("http://charts.example/");
			}
		});

		LinkCursorHandler linkCursorHandler = new LinkCursorHandler(chart.getCanvas());
		element.addMouseEnterHandler(linkCursorHandler);
		element.addMouseLeaveHandler(linkCursorHandler);

		// Only inside the footer does the watermark reserve its height plus top padding; outside,
		// placeElement shrinks the parent instead.
		if (FooterPosition.INSIDE.equals(footerPos)) {
			space.setBottom(space.getBottom() + height + padding.getTop());
		}
		return element;
	}

	private CompositeElement renderElementAsText(AbstractChart chart, Spacer space, Spacer padding, double maxHeight, boolean brightElem, int fontOffset, boolean insideFooter) {
		if (space.getLeft() + padding.getLeft() > 1) {
			double maxWidth = 0.9;
		}
		// The text may use the full remaining width and spans from the used top space down to
		// maxHeight.
		double maxWidth = space.getHorizontalRemainder() - padding.getHorizontalSpacing();
		double maxHeightTxt = maxHeight - space.getTop();

		RichTextElement element = new RichTextElement(chart);
		element.setSpi(true);
		element.setXYWH(0, 0, maxWidth, maxHeightTxt);

		// Picks the theme colour for the second text part: black on light backgrounds and white on
		// dark ones.
		String color = "BLACK";
		if (!brightElem) {
			color = "WHITE";
		}

		// Adds a bold Watermark style at 9 px plus the offset each time this runs; an offset of 2
		// gives 11 px.
		chart.getTheme().addProperty(new StyleThemeProperty("Watermark", Util.createHashMap(new String[][] { { "fontsize", (9 + fontOffset) + "px" }, { "fontweight", "bold" } })));

		// The markup applies the Watermark style and colours parts of the text with $BLUE and the
		// colour chosen above.
		element.setText("<Watermark>&#103;&#101;&#110;&#101;&#114;&#97;&#116;&#101;&#100; &#119;&#105;&#116;&#104; <font color=\"$BLUE\">&#97;&#114;&#99;&#97;&#100;&#105;&#97;<font><font color=\"$" + color + "\">" + "&#67;" + "&#104;" + "&#97;" + "&#114;" + "&#116;" + "&#115;" + "</Watermark><font>");

		double textHeight = element.getDisplayHeight();

		// The box starts at x 0, so leftRel right-aligns the displayed text inside it.
		double widthRel = element.getWidth();
		double leftRel = element.getX() + widthRel - element.getDisplayWidth();
		double widthPixel = chart.getWidth() * element.getDisplayWidth();
		// The displayed width is rounded up to a whole pixel; on a 500-px chart, 0.2013 is 100.65
		// px, becomes 101 px, and is stored back as 0.202.
		double widthPixelRnd = Math.ceil(widthPixel);
		double widthRelRnd = widthPixelRnd / chart.getWidth();
		element.setWidth(widthRelRnd);

		CompositeElement elem = new CompositeElement(chart);
		elem.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		// The composite's bottom edge sits on maxHeight, and it is right-aligned.
		elem.setXYWH(leftRel, maxHeight - textHeight, widthRelRnd, textHeight);
		elem.setText(element);

		// Inside the footer, the text's height plus top padding is added to the used bottom space.
		if (insideFooter) {
			space.setBottom(space.getBottom() + textHeight + padding.getTop());
		}

		return elem;
	}

	/**
	 * Grows the inner padding by the border and shadow sizes, then adds the footer (placed with the
	 * watermark unless the chart has a valid licence key) and the title to the root.
	 */
	protected void createFooterAndTitle(AbstractChart c, ElementImpl root, Spacer innerPadding, Spacer footerPadding, Spacer titlePadding) {
		// Border and shadow sizes come from the theme in pixels and are made relative to the width
		// or height; they are 0 when the theme lacks them.
		double borderWidthPaddingX = LayoutHelper.getRelativeSize(c, 0, c.getWidth(), "BORDER_WIDTH");
		double borderWidthPaddingY = LayoutHelper.getRelativeSize(c, 0, c.getHeight(), "BORDER_WIDTH");
		double shadowWidthPaddingX = LayoutHelper.getRelativeSize(c, 0, c.getWidth(), "SHADOW_SIZE");
		double shadowWidthPaddingY = LayoutHelper.getRelativeSize(c, 0, c.getHeight(), "SHADOW_SIZE");

		// Grows all four sides of the inner padding: even indices take the width-relative sizes
		// and odd indices the height-relative ones.
		for (int i = 0; i <= 3; ++i) {
			double borderWidth = ((i % 2) == 0) ? borderWidthPaddingX : borderWidthPaddingY;
			double shadowWidth = ((i % 2) == 0) ? shadowWidthPaddingX : shadowWidthPaddingY;

			innerPadding.set(i, innerPadding.get(i) + borderWidth + shadowWidth);
		}

		// createFooter and placeElement both change these bottoms, so they are saved here and
		// restored later with only the footer's height and padding added.
		double savedFooterPaddingBottom = footerPadding.getBottom();
		double savedInnerPaddingBottom = innerPadding.getBottom();

		FooterPosition footerPosition = DEFAULT_FOOTER_POSITION;

		ThemeProperty footerPositionProperty = c.getTheme().getProperty("FOOTER_POSITION");
		StringThemeProperty footerPositionStringProperty = null;

		if (footerPositionProperty != null) {
			if (ThemePropertyType.STRING.equals(footerPositionProperty.getType())) {
				footerPositionStringProperty = (StringThemeProperty) footerPositionProperty;
			} else {
				logger.error("Wrong type for theme property FOOTER_POSITION! Must be StringThemeProperty, is " + footerPositionProperty.getClass().getName());
			}
		}

		Spacer footerInnerPadding;
		String footerBackgroundEx;

		// The footer is inside when there is no string property (the default is INSIDE) or when
		// its value equals INSIDE ignoring case; any other string puts it outside. A property of
		// the wrong type is logged and treated as missing.
		if ((footerPositionStringProperty == null) ? FooterPosition.INSIDE.equals(DEFAULT_FOOTER_POSITION) : FooterPosition.INSIDE.toString().equalsIgnoreCase(footerPositionStringProperty.getValue())) {
			footerPosition = FooterPosition.INSIDE;
			// An inside footer shares the inner padding and sits on the chart background; an
			// outside one gets an empty spacer and the surrounding website colour.
			footerInnerPadding = innerPadding;
			footerBackgroundEx = "$BACKGROUND_COLOR";
		} else {
			footerPosition = FooterPosition.OUTSIDE;
			footerInnerPadding = new Spacer();
			footerBackgroundEx = "$SURROUNDING_WEBSITE_COLOR";
		}

		ThemeColor footerBackground = ColorExpression.create(footerBackgroundEx).evaluateToColor(c.getTheme());

		CompositeElement footer = createFooter(c, footerInnerPadding, footerPadding, footerBackground);

		if (footer != null) {
			// An outside footer shrinks the root; a 0.05 footer with 0.02 vertical padding leaves
			// a root height of 0.93.
			double padding = footer.getHeight() + footerPadding.getVerticalSpacing();
			if (FooterPosition.OUTSIDE.equals(footerPosition)) {
				root.setHeight(1 - padding);
			}
			// Reserving the same amount in the inner padding keeps the title and later elements
			// above the footer.
			savedInnerPaddingBottom += padding;
		}

		footerPadding.setBottom(savedFooterPaddingBottom);
		innerPadding.setBottom(savedInnerPaddingBottom);

		// Without a valid licence key the watermark is placed, and placeElement returns a rebuilt
		// footer that replaces the one made above.
		if ((c.getLicenseKey() == null) || !License.checkLicense(c.getLicenseKey())) {
			footer = placeElement(c, innerPadding, footerPadding, footer, footerPosition, root, footerBackground);
		}

		if (footer != null) {
			root.addChild(footer);
		}

		ThemeColor titleBackground;
		// A title beside an outside footer sits on the chart background; an inside footer already
		// uses that colour.
		if (FooterPosition.OUTSIDE.equals(footerPosition)) {
			titleBackground = ColorExpression.create("$BACKGROUND_COLOR").evaluateToColor(c.getTheme());
		} else {
			titleBackground = footerBackground;
		}

		ThemingImpl theming = (ThemingImpl) c.getTheming();

		// check where to place the title
		CompositeElement title;
		// A bottom title is limited by the footer's top edge.
		if (footer != null && TitlePosition.BOTTOM == theming.getTitlePosition()) {
			title = createTitle(c, innerPadding, titlePadding, footer.getY(), titleBackground);
		} else {
			title = createTitle(c, innerPadding, titlePadding, null, titleBackground);
		}

		if (title != null) {
			root.addChild(title);
		}
	}

	/**
	 * Places the watermark element at the bottom right. If a footer is given,
	 * the footer is created again next to the element and returned.
	 * 
	 * The parameters space, padding, footer, footerPos, elementParent and
	 * backgroundColor are used to create a footer.
	 */
	protected CompositeElement placeElement(AbstractChart chart, Spacer space, Spacer padding, CompositeElement footer, FooterPosition footerPos, ElementImpl elementParent, ThemeColor backgroundColor) {
		ElementImpl elem;

		if (footer != null) {
			// Removes the reservation made by the first footer so the footer can be laid out again
			// beside the watermark.
			space.setBottom(space.getBottom() - footer.getHeight() - padding.getVerticalSpacing());
		}

		// Saved so the inside-footer branch can restore the bottom padding and space.
		double footerPadding = padding.getBottom();
		double oldSpaceBottom = space.getBottom();

		// WATERMARK_PADDING is read per side, defaulting to 0; negative left and right values are
		// clamped to 0.
		Spacer watermarkPadding = LayoutHelper.createSpacer(chart, "WATERMARK_PADDING", 0);
		if (watermarkPadding.getRight() < 0) {
			watermarkPadding.setRight(0);
		}

		if (watermarkPadding.getLeft() < 0) {
			watermarkPadding.setLeft(0);
		}

		// The clones let placement values differ from the caller's spacers, which are changed only
		// below.
		Spacer spacePlacement = (Spacer) space.clone();
		Spacer padPlacement = (Spacer) padding.clone();

		double bottom = spacePlacement.getBottom();
		if (FooterPosition.OUTSIDE.equals(footerPos)) {
			bottom += watermarkPadding.getBottom();
		}

		if (watermarkPadding.getBottom() > 0) {
			spacePlacement.setBottom(bottom);
			padPlacement.setBottom(padding.getBottom());
		}

		if (watermarkPadding.getTop() > 0) {
			padPlacement.setTop(padding.getTop());
		}

		if (watermarkPadding.getLeft() > 0) {
			padPlacement.setLeft(watermarkPadding.getLeft());
		}

		// A positive right watermark padding replaces the used right space and the right padding,
		// so the element is measured from the chart's right edge.
		if (watermarkPadding.getRight() > 0) {
			spacePlacement.setRight(0);
			padPlacement.setRight(watermarkPadding.getRight());
		}

		Spacer spacePlacementFinal = spacePlacement;
		Spacer padPlacementFinal = padPlacement;

		// Outside the chart, the watermark padding itself serves as the space, with its bottom at
		// least the footer's bottom padding, and an empty padding.
		if (FooterPosition.OUTSIDE.equals(footerPos)) {
			if (padPlacement.getBottom() > watermarkPadding.getBottom()) {
				watermarkPadding.setBottom(padPlacement.getBottom());
			}
			spacePlacementFinal = watermarkPadding;
			padPlacementFinal = new Spacer();

		}

		// With no footer, the element alone reserves its height plus the top padding (inside) or
		// the watermark's vertical padding (outside); outside, the parent also shrinks by that
		// stack.
		if (footer == null) {
			elem = createElement(chart, spacePlacementFinal, padPlacementFinal, footerPos, backgroundColor);

			double footerExtraSpace = 0;
			if (FooterPosition.OUTSIDE.equals(footerPos)) {
				footerExtraSpace = watermarkPadding.getVerticalSpacing();
			} else {
				footerExtraSpace = padding.getTop();
			}
			space.setBottom(space.getBottom() + elem.getHeight() + footerExtraSpace);

			double elemStackHeight = elem.getHeight() + watermarkPadding.getVerticalSpacing();

			if (FooterPosition.OUTSIDE.equals(footerPos)) {
				elementParent.setHeight(1 - elemStackHeight);
			}

			elementParent.addChild(elem);
		} else {
			elem = createElement(chart, spacePlacementFinal, padPlacementFinal, footerPos, backgroundColor);

			elementParent.addChild(elem);

			// Outside, the bottom grows by the taller of the footer stack and the watermark stack;
			// inside, the bottom space and padding return to their saved values before the footer
			// is rebuilt.
			if (FooterPosition.OUTSIDE.equals(footerPos)) {
				space.setBottom(oldSpaceBottom + Math.max(footer.getHeight() + padding.getVerticalSpacing(), elem.getHeight() + watermarkPadding.getVerticalSpacing()));
			} else {
				space.setBottom(oldSpaceBottom);
				padding.setBottom(footerPadding);
			}

			// Moves the footer's right edge left of the watermark. The right padding grows by the
			// watermark's paddings, or if neither is set by 0.25 - width * 0.00014 (0.18 for a
			// 500-px chart), and then by the element width plus the watermark's horizontal
			// spacing.
			boolean rightPadSet = false;
			if (watermarkPadding.getRight() > 0) {
				padding.setRight(padding.getRight() + watermarkPadding.getRight());
				rightPadSet = true;
			}

			if (watermarkPadding.getLeft() > 0) {
				padding.setRight(padding.getRight() + watermarkPadding.getLeft());
				rightPadSet = true;
			}

			if (!rightPadSet) {
				padding.setRight(padding.getRight() + (0.25 - chart.getWidth() * 0.00014));
			}

			padding.setRight(padding.getRight() + watermarkPadding.getHorizontalSpacing() + elem.getWidth());

			// The footer is rebuilt with the widened padding: outside with an empty spacer, with
			// the parent shrunk by the taller stack; inside with the restored space.
			if (FooterPosition.OUTSIDE.equals(footerPos)) {
				footer = createFooter(chart, new Spacer(), padding, backgroundColor);
				double elemStackHeight = elem.getHeight() + watermarkPadding.getVerticalSpacing();
				if (footer != null) {
					elemStackHeight = Math.max(elemStackHeight, footer.getHeight() + padding.getVerticalSpacing());
				}
				elementParent.setHeight(1 - elemStackHeight);
			} else {
				footer = createFooter(chart, space, padding, backgroundColor);
			}
		}
		return footer;
	}

	/**
	 * Creates a footer on the bottom of the chart.
	 */
	protected CompositeElement createFooter(AbstractChart chart, Spacer space, Spacer padding, ThemeColor backgroundColor) {
		ThemingImpl theming = (ThemingImpl) chart.getTheming();
		if (!theming.isShowFooter()) {
			return null;
		}

		// The footer box starts at the left padding, and y is its bottom edge, measured up from
		// the used bottom space and the bottom padding.
		double x = space.getLeft() + padding.getLeft();
		double y = 1 - space.getBottom() - padding.getBottom();
		double width = Math.max(0, space.getHorizontalRemainder() - padding.getHorizontalSpacing());
		// The text may take the height from the used top space down to y, clamped at 0.
		double height = Math.max(0, y - space.getTop());

		CompositeElement elem = new CompositeElement(chart);
		RichTextElement footerRichtext = new RichTextElement(chart);
		footerRichtext.setStyle("FooterElement");
		footerRichtext.setXYWH(0, 0, width, height);

		footerRichtext.setText(theming.getFooterText());

		if (backgroundColor != null) {
			footerRichtext.setColor(Util.determineTextColor(backgroundColor));
		}

		double footerRichtextHeight = footerRichtext.getDisplayHeight();

		if (footerRichtextHeight <= 0.0) {
			logger.warn("Footer was deactivated because there was not enough space available.");
			return null;
		}

		// Only the text height is compared with MAX_FOOTER_HEIGHT.
		if (chart.isAutomaticDeactivation()) {
			if (footerRichtextHeight > MAX_FOOTER_HEIGHT) {
				logger.warn("Footer was deactivated because it used up more than " + MAX_FOOTER_HEIGHT * 100 + "% of the chart space.");
				return null;
			}
		}

		elem.setHorizontalAlignment(theming.getFooterTextAlignment());
		// The element ends at y and extends upward by its measured height.
		elem.setXYWH(x, y - footerRichtextHeight, width, footerRichtextHeight);
		elem.setText(footerRichtext);
		// Reserves the footer height plus the top padding at the bottom of the spacer.
		space.setBottom(space.getBottom() + footerRichtextHeight + padding.getTop());

		// This check runs after the reservation, so the spacer keeps the grown bottom even when
		// null is returned.
		if (chart.isAutomaticDeactivation() && space.getVerticalRemainder() <= 0) {
			logger.warn("Footer was deactivated because there was not enough space available for other elements (especially the ChartArea).");
			return null;
		}
		return elem;
	}

	/**
	 * Creates a composite element for the legend.
	 */
	protected LegendElement createLegend(AbstractChart chart, Spacer space, Spacer padding) {

		ThemingImpl theming = (ThemingImpl) chart.getTheming();
		if (!theming.isShowLegend()) {
			return null;
		}

		// The subclass supplies a new legend layouter on each call.
		LegendLayouter legendLayouter = createLegendLayouter();

		// LEGEND_AXIS_PADDING is read relative to the chart width; the 10-px default on a 500-px
		// chart gives 0.02.
		double legendAxisPadding = LayoutHelper.getRelativeSize(chart, LEGEND_AXIS_PADDING_DEFAULT / chart.getWidth(), chart.getWidth(), "LEGEND_AXIS_PADDING");

		if (chart.isAutomaticDeactivation() && space.getHorizontalRemainder() <= 0 || space.getVerticalRemainder() <= 0) {
			logger.warn("Deactivated legend because there was no space left for other elements.");
			return null;
		}

		// The legend layouter receives the remaining space, the padding and the axis padding, and
		// does the placement.
		return legendLayouter.createLegend(chart, space, padding, legendAxisPadding);
	}
}
