/*
 * A checked exception for failures in the chart library; Chart.update declares it. It extends
 * ChartLibException, and its four constructors only pass the message and the cause on to that
 * superclass.
 */
package com.calberia.charts;

import com.calberia.ChartLibException;

/**
 * Exception class for stuff which goes wrong in the chart library. */
public class ChartException extends ChartLibException {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  private static final long serialVersionUID = 1L;

  public ChartException() {
    super();
  }

  public ChartException(String message, Throwable cause) {
    super(message, cause);
  }

  public ChartException(String message) {
    super(message);
  }

  public ChartException(Throwable cause) {
    super(cause);
  }
}
