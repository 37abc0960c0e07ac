package com.calberia.charts;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.ValueSet;

/**
 * A LineChart is a 2D chart with standard axis representation.
 */
public interface LineChart2D extends Chart {

  /**
   * Sets the primary axis for one orientation. Whether it acts as the description axis comes from
   * its attribute, not from the orientation.
   */
  public void setPrimaryAxis(Axis axis, AxisOrientation axisOrientation, AxisPosition axisPosition);

  /**
   * MarkerHandler reads both orientations, so both primary axes must be set before the mouse moves
   * over the chart.
   */
  public Axis getPrimaryAxis(AxisOrientation axisOrientation);

  /**
   * Adds a secondary axis.
   *
   * @param axis The axis to be displayed.
   * @param axisOrientation The orientation of the axis to be displayed.
   * @param axisPosition The position of the axis to be displayed.
   */
  public void addSecondaryAxis(Axis axis, AxisOrientation axisOrientation, AxisPosition axisPosition);

  /**
   * Returns the secondary axis at the given index for the given orientation.
   *
   * @see AxisOrientation
   */
  public Axis getSecondaryAxis(int index, AxisOrientation axisOrientation);

  /**
   * Removes a secondary axis.
   *
   * @param axis The axis to be removed.
   * @param axisOrientation The orientation of the axis to be removed.
   * @param axisPosition The position of the axis to be removed.
   */
  public void removeSecondaryAxis(Axis axis, AxisOrientation axisOrientation, AxisPosition axisPosition);

  /**
   * Removes the secondary axis at the given index and orientation from the line chart.
   */
  public void removeSecondaryAxisByIndexOrientation(int i, AxisOrientation axisOrientation);

  /**
   * Adds a value set combined with an axis.<br/><br/>
   *
   * @param valueSet The value set to be added to the line chart.
   * @param descriptionAxis The 2D axis the valueset is applied to (usually displayed as x-axis).
   * @param valueAxis The 2D axis the valueset is applied to (usually displayed as y-axis).
   */
  public void addValueSetAxis(ValueSet valueSet, Axis descriptionAxis, Axis valueAxis);

  /**
   * Specifies whether the value points should be drawn.
   *
   * @param drawValuePoints Whether the line chart should draw its value points.
   */
  public void setDrawValuePoints(boolean drawValuePoints);

  /**
   * Specifies whether secondary axes are aligned with the zero lines of the primary axes.
   * This will make a difference if there are both positive and negative numbers in the scales. */
  public boolean isAlignZeroLines();

  /**
   * Sets, whether secondary axes should be aligned with the zero lines of the primary axes.
   * This will make a difference if there are both positive and negative numbers in the scales. */
  public void setAlignZeroLines(boolean alignZeroLines);
}
