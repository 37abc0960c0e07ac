package com.calberia.charts.piechart;

import com.calberia.charts.PopupHandler;
import com.calberia.context.ContentAreaElement;
import com.calberia.context.Point2D;
import com.calberia.context.PopupElement;
import com.calberia.context.RichTextElement;
import com.calberia.context.piechart.ChartAreaElement;
import com.calberia.context.piechart.ValueSliceElement;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

/**
 * A popup handler responsible for determining pop up positions and anchor points in pie charts.
 * 
 */
public class PieChartPopupHandler extends PopupHandler<PieChart2DImpl, ValueSliceElement>
{
	/**
	 * Version constant in the form &lt;version&gt;-&lt;revision&gt;.
	 */
	public static final String Version = "1.0.5-null";

	/**
	 * Date of build in the form DD.MM.YYYY.
	 */
	public static final String BuildDate = "28.02.2013";

	private static final Logger logger =
		AbstractLoggerFactory.get ().create (PieChartPopupHandler.class);

	private ChartAreaElement chartArea;

	// ======================================================================================

	/**
	 * Constructor.
	 * 
	 * @param chart
	 *            Chart the pop up is linked to.
	 * @param pop
	 *            Popup element.
	 */
	public PieChartPopupHandler (final PieChart2DImpl chart, final PopupElement pop)
	{
		super (chart, pop);
		// Looked up once at construction. If the content or chart area is missing, chartArea stays
		// null and every popup position is null.
		final ContentAreaElement contentArea = (ContentAreaElement) chart.getContext ().getRoot ()
			.getFirstChildWithName (ContentAreaElement.class.getName ());
		if (contentArea != null)
		{
			chartArea =
				(ChartAreaElement) contentArea.getFirstChildWithName (ChartAreaElement.class.getName ());
		}
	}

	// ======================================================================================

	/**
	 * Get the center position of the given pie slice element in relative coordinates.
	 * 
	 * @param slice
	 *            Slice to get center position for.
	 * @return Center position of the given slice.
	 */
	private Point2D getSliceCenter (final ValueSliceElement slice)
	{
		if (chartArea == null)
		{
			logger.error ("No chart area set during popup event!");
			return null;
		}

		// Determine the middle angle of the designated slice
		final double sliceAngle = slice.getEndAngle () - slice.getStartAngle ();
		// Both the offset shift and the label point use the middle angle.
		final double sliceMidAngle = slice.getStartAngle () + 0.5 * sliceAngle;

		// Position at 50 percent between center and border
		final double distance = 0.5;

		// Determine the offset of the current slice
		final double sliceOffset = 0.01 * chart.getSliceOffset (slice.getValueIndex ());

		// Corrected center position of slice
		double centerX = sliceOffset * chartArea.getRadius () * Math.cos (sliceMidAngle);
		// Pixel shift along the mid angle. Example: offset 10 with radius 100 moves the slice 10
		// px outward.
		double centerY = sliceOffset * chartArea.getRadius () * Math.sin (sliceMidAngle);

		// Final center position of slice label
		centerX =
			chartArea.getCenterX () + centerX / chart.getWidth () +
				Math.cos (sliceMidAngle) * distance * (chartArea.getRadius () / chart.getWidth ());
		centerY =
			chartArea.getCenterY () + centerY / chart.getHeight () +
				Math.sin (sliceMidAngle) * distance * (chartArea.getRadius () / chart.getHeight ());

		return new Point2D (centerX, centerY);
	}

	// ======================================================================================

	@Override
	protected Point2D determinePopupPosition (
		final ValueSliceElement slice,
		final RichTextElement popup)
	{
		final Point2D center = getSliceCenter (slice);
		if (center == null)
		{
			return null;
		}

		// Center the popup on the slice
		center.x -= 0.5 * popup.getWidth ();
		center.y -= 0.5 * popup.getHeight ();
		return center;
	}

	// ======================================================================================

	@Override
	protected Point2D determineAnchorPosition (final ValueSliceElement slice)
	{
		// The anchor is the unshifted slice center, and is null when no chart area was found.
		return getSliceCenter (slice);
	}
}
