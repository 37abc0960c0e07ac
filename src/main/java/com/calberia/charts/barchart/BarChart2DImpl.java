/*
 * Models a bar chart on top of the line-chart implementation, keeping the bar type and subtype and
 * using the subtype to pick how bars are laid out. Setting the subtype swaps the layouter between
 * a clustered one and a stacked one, with a flag for the 100% variant, and marks the chart dirty
 * so layout is redone. The constructor installs a comparator that orders value elements by value
 * index first and value set index second. Requests to show markers are refused with a logged
 * error.
 */
package com.calberia.charts.barchart;

import com.calberia.canvas.Canvas;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.RenderingPlatform;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.charts.styles.ChartType;
import com.calberia.context.AbstractValueElement;
import com.calberia.context.Element;
import com.calberia.layout.barchart.ClusteredBarChart2DLayouter;
import com.calberia.layout.barchart.StackedBarChart2DLayouter;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.ResourceRepository;

import java.util.Comparator;

/**
 * This chart displays values in bars. Values can be stacked upon each other,
 * or displayed beside each other instead. Additionally, instead of stacking
 * to the maximum value, scaling to 100% is available as well.
 *
 */
public class BarChart2DImpl extends LineChart2DImpl implements BarChart2D {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  private static final Logger logger = AbstractLoggerFactory.get().create(BarChart2DImpl.class);

  /**
   * The basic bar type.
   */
  private BarType barType;

  /**
   * The bar chart subtype.
   */
  private BarSubtype subType;

  public BarChart2DImpl(int width, int height, Canvas drawingSurface, RenderingPlatform platform, ResourceRepository resourceRepository) {
    // Defaults the subtype to CLUSTERED, so a chart built this way starts with the clustered
    // layouter.
    this(width, height, BarSubtype.CLUSTERED, drawingSurface, platform, resourceRepository);
  }

  public BarChart2DImpl(int width, int height, BarSubtype subType, Canvas drawingSurface, RenderingPlatform platform, ResourceRepository resourceRepository) {
    super(width, height, drawingSurface, platform, resourceRepository);
    // Runs after the superclass constructor, so the layouter it chooses replaces any layouter
    // assigned there, and the chart starts out dirty.
    this.setSubType(subType);
    // Groups elements that share a value index next to each other, ordered by value set within the
    // group. For example, (value 1, set 0) comes after (value 0, set 2) because the value index
    // decides first.
    this.setValueComparator(new Comparator<Element>() {
      @Override
      public int compare(Element element1, Element element2) {
        if (element1 instanceof AbstractValueElement && element2 instanceof AbstractValueElement) {
          AbstractValueElement abstractValueElement1 = (AbstractValueElement)element1;
          AbstractValueElement abstractValueElement2 = (AbstractValueElement)element2;
          if (abstractValueElement1.getValueIndex() < abstractValueElement2.getValueIndex()) {
            return -1;
          } else 
          if (abstractValueElement1.getValueIndex() > abstractValueElement2.getValueIndex()) {
              return 1;
          } else 
          if (abstractValueElement1.getValueSetIndex() < abstractValueElement2.getValueSetIndex()) {
            return -1;
          } else 
          if (abstractValueElement1.getValueSetIndex() > abstractValueElement2.getValueSetIndex()) {
            return 1;
          } else {
              return 0;
          }
        } else {
          // Any pair where either element is not an AbstractValueElement compares as equal, so the
          // comparator gives no order between such elements.
          return 0;
        }
      }
    });
  }

  @Override
  public ChartType getType() {
    // Reports BAR for both horizontal and vertical bar types.
    return ChartType.BAR;
  }
  
  /**
   * Only stores the type; unlike setSubType it neither changes the layouter nor marks the chart
   * dirty.
   */
  @Override
  public void setBarType(BarType barType) {
    this.barType = barType;
  }
  
  @Override
  public BarType getBarType() {
    return barType;
  }

  @Override
  public BarSubtype getSubType() {
    return subType;
  }

  @Override
  public void setSubType(BarSubtype subType) {
    this.subType = subType;
    // Switch layouter
    if (subType == BarSubtype.CLUSTERED) {
      layouter = new ClusteredBarChart2DLayouter<>();
    } else {
      // The flag is true only for STACKED_100; every other non-clustered subtype stacks to the
      // actual totals.
      layouter = new StackedBarChart2DLayouter<>(subType == BarSubtype.STACKED_100);
    }
    // Re-layout
    this.setDirty(true);
  }

  @Override
  public void setShowMarker(boolean showMarker) {
    // The argument is ignored and only an error is logged, so marker state is never changed here.
    logger.error("Marker is not available for bar chart.");
  }
}
