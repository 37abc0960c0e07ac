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
        // A missing value counts as 0.
        final Value2D v1 = (Value2D) o1.get(index), v2 = (Value2D) o2.get(index);
        final double i1index = v1 == null || v1.getY() == null ? 0 : v1.getY().getValue();
        final double i2index = v2 == null || v2.getY() == null ? 0 : v2.getY().getValue();
        final Integer i1 = this.valueSets.indexOf(o1);
        final Integer i2 = this.valueSets.indexOf(o2);
        if (AxisPosition.BOTTOM.equals(descriptionAxisPosition) || AxisPosition.LEFT.equals(descriptionAxisPosition)) {
	        // A value of 0 is grouped with the positive values, so it keeps list order against
	        // non-negative values and is ordered after every negative value.
	        if (i1index >= 0 && i2index >= 0) {
	        	return i1.compareTo(i2);
	        } else if (i1index < 0 && i2index < 0) {
	        	return (-1) * (i1.compareTo(i2));
	        } else if (i1index >= 0 && i2index < 0) {
	        	return 1;
	        } else {
	        	return -1;
	        }
        } else {
	        // This branch mirrors the one above: non-negative values are drawn in reverse list
	        // order, negative values in list order, and non-negative values before negative ones.
	        if (i1index >= 0 && i2index >= 0) {
	        	return (-1) * (i1.compareTo(i2));
	        } else if (i1index < 0 && i2index < 0) {
	        	return i1.compareTo(i2);
	        } else if (i1index >= 0 && i2index < 0) {
	        	return -1;
	        } else {
	        	return 1;
	        }
        }
    }
}
