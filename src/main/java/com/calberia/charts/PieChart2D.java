package com.calberia.charts;

/**
 * Creates a pie or donut chart from a single dataset.<br/>
 * Draws pie slices from each value of a value set.<br/>
 * Donut charts can be created by means of setDonutRadius.
 */
public interface PieChart2D extends Chart {

  /**
   * Negative, so it never equals a non-negative slice index.
   */
  public static final int SUMMARY_SLICE = -1;

  public void setStartAngle(double startAngle);

  public double getStartAngle();

  public void setEndAngle(double endAngle);

  public double getEndAngle();

  public void setDonutRadius(double donutRadius);

  public void setLabelText(String labelText);

  public void setSliceLabelOffset(double sliceLabelOffset);

  public void setSummarizeThresholdAbsolute(Double summarizeThresholdAbsolute);

  public void setSummarizeThresholdPercent(Double summarizeThresholdPercent);

  public void setSummarizeLabel(String summarizeLabel);

  public void setSliceOffset(int index, double relativeOffset);

  public void setAllSliceOffsets(double offset);

  public void resetSliceOffsets();
}
