package com.calberia.charts;

import com.calberia.context.LabelElement;
import com.calberia.event.MouseUpEvent;
import com.calberia.event.handler.MouseUpHandler;
import com.calberia.util.AbstractLinkFactory;

/**
 * In case of a mouse click we open the link given in the chart.
 */
public class LinkClickHandler implements MouseUpHandler {
  
  public static final String Version = "1.0.5-null";

  public static final String BuildDate = "28.02.2013"; 

  private LabelElement element;

  public LinkClickHandler(LabelElement element) {
    this.element = element;
  }

  @Override
  public void onMouseUp(MouseUpEvent event) {
    // The URL and target are read from the label at click time, so later changes to the label
    // apply to the next click.
    AbstractLinkFactory.get().create().openUrl(element.getLinkUrl(),
        element.getLinkTarget());
  }
}
