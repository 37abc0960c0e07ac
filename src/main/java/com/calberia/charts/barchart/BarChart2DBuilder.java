package com.calberia.charts.barchart;

import com.calberia.axis.Axis2DBlueprint;
import com.calberia.axis.AxisIdentity;
import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.AbstractChart;
import com.calberia.charts.BarChart2D;
import com.calberia.charts.BarSubtype;
import com.calberia.charts.BarType;
import com.calberia.charts.ChartException;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.linechart.LineChart2DBuilder;
import com.calberia.layout.ResourceCallback;
import com.calberia.model.values.RenderingHint;
import com.calberia.model.values.Value;
import com.calberia.model.values.ValueSet;
import com.calberia.model.values.ValueSetImpl;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;

import java.util.Arrays;

/**
 * This class handles the configuration and styling of 2D bar charts.
 *
 */
public class BarChart2DBuilder extends LineChart2DBuilder {
  public static final String Version = "1.0.5-null";
  public static final String BuildDate = "28.02.2013";

  private static final Logger logger = AbstractLoggerFactory.get().create(BarChart2DBuilder.class);

  /**
   * If set to true, a line is drawn from the one axis to the other at the 0 point.
   */
  private boolean highlightZeroLine = false;

  /**
   * The basic bar type.
   */
  private BarType type = BarType.VERTICAL;

  /**
   * The bar chart sub type.
   */
  private BarSubtype subType = BarSubtype.CLUSTERED;

  /**
   * For HORIZONTAL, the inherited X axis is turned vertical and drawn on the left, and the Y axis
   * is turned horizontal and drawn at the bottom. Any other type keeps the inherited layout.
   */
  public BarChart2DBuilder(BarType type) {
    if (BarType.HORIZONTAL.equals(type)) {
      this.type = type;
      axes.get(AxisIdentity.X_AXIS).setOrientation(AxisOrientation.VERTICAL);
      axes.get(AxisIdentity.X_AXIS).setPosition(AxisPosition.LEFT);
      axes.get(AxisIdentity.Y_AXIS).setOrientation(AxisOrientation.HORIZONTAL);
      axes.get(AxisIdentity.Y_AXIS).setPosition(AxisPosition.BOTTOM);
    }
  }

  /**
   * When the type field is HORIZONTAL, requests for X and Y are answered with the opposite stored
   * axis, so callers get the axis by its direction on screen. Example: asking for X returns the
   * stored Y axis, which sits horizontal at the bottom. Other identities pass through unchanged.
   */
  @Override
  public Axis2DBlueprint getAxis(AxisIdentity axisIdentity) {
    // Switching axes back for horizontal bar charts
    if (BarType.HORIZONTAL.equals(this.type)) {
      if (AxisIdentity.X_AXIS.equals(axisIdentity)) {
        return super.getAxis(AxisIdentity.Y_AXIS);
      } else if (AxisIdentity.Y_AXIS.equals(axisIdentity)) {
        return super.getAxis(AxisIdentity.X_AXIS);
      }
    }
    return super.getAxis(axisIdentity);
  }

  @Override
  public boolean isHighlightZeroLine() {
    return highlightZeroLine;
  }

  @Override
  public void setHighlightZeroLine(boolean highlightZeroLine) {
    this.highlightZeroLine = highlightZeroLine;
  }

  public BarSubtype getSubtype() {
    return subType;
  }

  public void setSubtype(BarSubtype subType) {
    this.subType = subType;
  }

  /**
   * Bar charts never show markers, whatever was set before.
   */
  @Override
  public boolean isShowMarker() {
    return false;
  }

  /**
   * The flag is discarded and only an error is logged, so isShowMarker stays false.
   */
  @Override
  public void setShowMarker(boolean showMarker) {
    logger.error("Marker is not available for bar chart!");
  }

  /**
   * Marks the given value set as a line. Line values are drawn on top of
   * the bars and not accounted when stacking the other values.
   *
   * @param valueSetTitle The title of the ValueSet.
   */
  public void drawValuesAsLine(String valueSetTitle) {
    // The hint is keyed by title, so a later call or another set with the same title shares or
    // overwrites this entry.
    renderingHints.put(valueSetTitle, RenderingHint.POINTS);
  }

  /**
   * Marks the given value set as a line. Line values are drawn on top of
   * the bars and not accounted when stacking the other values.
   * <p />
   * This method conveniently groups creation of value set and setting
   * its rendering hint to POINTS.
   *
   * @param title The title of the value set.
   * @param values The values, may be null, in which case the ValueSet
   * will be filled with the values later.
   */
  public BarChart2DBuilder addValueSetAsLine(String title, Value[] values) {
    this.addValueSetAsLine(title, values, null);
    return this;
  }

  /**
   * Marks the given value set as a line. Line values are drawn on top of
   * the bars and not accounted when stacking the other values.
   * <p />
   * This method conveniently groups creation of value set and setting
   * its rendering hint to POINTS.
   *
   * @param title The title of the value set.
   * @param values The values, may be null, in which case the ValueSet
   * will be filled with the values later.
   * @param secondary Indicates whether this chart's value set will be
   * added to the list of primary or secondary axis value sets. If left
   * out, primary will be assumed.
   */
  public BarChart2DBuilder addValueSetAsLine(String title, Value[] values,
      Boolean secondary) {
    // A null flag means the set goes to the primary list.
    if (secondary == null) {
      secondary = false;
    }
    final ValueSet valueSet = new ValueSetImpl();
    valueSet.setTitle(title);
    // With null values the set starts empty and is meant to be filled later.
    if (values != null) {
      valueSet.addAll(Arrays.asList(values));
    }
    this.getValueSetList(secondary).add(valueSet);
    valueSet.setRenderingHint(RenderingHint.POINTS);
    return this;
  }

  /**
   * Marks the given value set as line. Line values are drawn on top of
   * the bars and not accounted when stacking the other values.
   * <p />
   * This method conveniently groups adding value set and setting
   * its rendering hint to POINTS.
   *
   * @param valueSet The value set to be added.
   */
  public BarChart2DBuilder addValueSetAsSetAsLine(ValueSet valueSet) {
    this.addValueSetAsSetAsLine(valueSet, null);
    return this;
  }

  /**
   * Marks the given value set as line. Line values are drawn on top of
   * the bars and not accounted when stacking the other values.
   * <p />
   * This method conveniently groups adding value set and setting
   * its rendering hint to POINTS.
   *
   * @param valueSet The value set to be added.
   * @param secondary Indicates whether this chart's value set will be
   * added to the list of primary or secondary axis value sets. If left
   * out, primary will be assumed.
   */
  public BarChart2DBuilder addValueSetAsSetAsLine(ValueSet valueSet,
      Boolean secondary) {
    if (secondary == null) {
      secondary = false;
    }
    // The caller's own set is added, and its rendering hint is overwritten with POINTS.
    this.getValueSetList(secondary).add(valueSet);
    valueSet.setRenderingHint(RenderingHint.POINTS);
    return this;
  }

  /**
   * Sets the basic bar type.
   *
   * @param type The bar chart type.
   */
  public void setType(BarType type) {
    this.type = type;
  }

  /**
   * Returns the basic bar chart type.
   *
   * @return The bar chart type.
   */
  public BarType getType() {
    return type;
  }
  
  /**
   * Copies type and subtype onto the chart before the parent build runs. Setting the subtype on
   * the chart replaces its layouter, so it happens before the inherited build steps.
   */
  public void build(BarChart2D bar2D, AbstractChart chart, ResourceCallback<DisplaySettings> displaySettingsCallback) throws ChartException {
      
      if (BarSubtype.STACKED_100.equals(getSubtype())) {
          // STACKED_100 cannot draw POINTS sets. They are turned into BAR here, on the builder's
          // own sets, so the change persists for later builds and later subtypes.
          for (ValueSet valueSet : this.getValueSetList()) {
              if (valueSet.getRenderingHint() == RenderingHint.POINTS) {
                  logger.info("Stacked 100% bar charts do not support ValueSets with rendering hint POINTS; changing to BARS for ValueSet " + valueSet.getTitle());
                  valueSet.setRenderingHint(RenderingHint.BAR);
              }
          }
      }
      
      bar2D.setBarType(getType());
      bar2D.setSubType(getSubtype());
    
      super.build(bar2D, chart, displaySettingsCallback);
  }
}
