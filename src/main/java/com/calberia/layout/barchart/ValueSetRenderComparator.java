package com.calberia.layout.barchart;

import com.calberia.axis.AxisOrientation;
import com.calberia.axis.AxisPosition;
import com.calberia.charts.linechart.AxisWrapper;
import com.calberia.charts.linechart.LineChart2DImpl;
import com.calberia.model.axis.Axis;
import com.calberia.model.values.Value2D;
import com.calberia.model.values.ValueSet;

import java.util.Comparator;
import java.util.List;

/**
 * Orders value sets for drawing one category's stack. Positive and negative values are grouped and
 * the order within each group depends on the description axis position.
 */
public class ValueSetRenderComparator implements Comparator<ValueSet> {

    public static final String Version = "1.0.5-null";
    public static final String BuildDate = "28.02.2013";

    private List<ValueSet> valueSets = null;
    
    private int index = -1;
    
    private AxisPosition descriptionAxisPosition;

    public ValueSetRenderComparator(final List<ValueSet> valueSets, final int index, final LineChart2DImpl chart) {
        this.valueSets = valueSets;
        this.index = index;        
        AxisWrapper horizontalAxisWrapper = chart.getPrimaryAxisWrapper(AxisOrientation.HORIZONTAL);
        AxisWrapper verticalAxisWrapper = chart.getPrimaryAxisWrapper(AxisOrientation.VERTICAL);
        final Axis horizontalAxis = horizontalAxisWrapper.getAxis();
		// When the primary horizontal axis carries attribute 0, its position is taken as the
		// description axis position. Otherwise the vertical one is used.
		if (horizontalAxis.getAttribute() == 0) {
			descriptionAxisPosition = horizontalAxisWrapper.getPosition();
		} else {
			descriptionAxisPosition = verticalAxisWrapper.getPosition();
		}
    }
    
    @Override
    public int compare(final ValueSet o1, final ValueSet o2) {
        final double i1index = ((Value2D)o1.get(index)).getY().getValue();
        final double i2index = ((Value2D)o2.get(index)).getY().getValue();
        final Integer i1 = this.valueSets.indexOf(o1);
        final Integer i2 = this.valueSets.indexOf(o2);
        if (AxisPosition.BOTTOM.equals(descriptionAxisPosition) || AxisPosition.LEFT.equals(descriptionAxisPosition)) {
	        // A value of 0 satisfies both ">= 0" and "<= 0". Against a positive value it keeps
	        // list order, and against a negative value it takes the reversed order.
	        if (i1index >= 0 && i2index >= 0) {
	        	return i1.compareTo(i2);
	        } else if (i1index <= 0 && i2index <= 0) {
	        	return (-1) * (i1.compareTo(i2));
	        } else if (i1index > 0 && i2index < 0) {
	        	return 1;
	        } else {
	        	return -1;
	        }
        } else {
	        // This branch mirrors the one above: non-negative values are drawn in reverse list
	        // order, negative values in list order, and positive values before negative ones.
	        if (i1index >= 0 && i2index >= 0) {
	        	return (-1) * (i1.compareTo(i2));
	        } else if (i1index <= 0 && i2index <= 0) {
	        	return i1.compareTo(i2);
	        } else if (i1index > 0 && i2index < 0) {
	        	return -1;
	        } else {
	        	return 1;
	        }
        }
    }
}
