package com.calberia.model.values;

import com.calberia.model.datatypes.DataType;
import com.calberia.model.datatypes.DateDataType;
import com.calberia.model.datatypes.FloatDataType;
import com.calberia.model.datatypes.IntDataType;
import com.calberia.model.datatypes.StringDataType;

import java.util.Date;

/**
 * A value of 2-dimensional plots (scatter plot)
 */
public class Value2D implements Value {
    /**
     * The library version.
     */
    public static final String Version = "1.0.5-null";

    /**
     * The library build date.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * getAttribute maps index 0 to x and index 1 to y; equality compares both through
     * DataType.equals.
     */
    private DataType x;
    private DataType y;

    /**
     * Arguments are stored as given, with no null check; create(Object, Object) can pass null for
     * an unsupported type.
     */
    public Value2D(DataType x, DataType y) {
        super();
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x value
     * @return The x value (data type instance)
     */
    public DataType getX() {
        return x;
    }

    /**
     * Returns the y value
     * @return The y value (data type instance)
     */
    public DataType getY() {
        return y;
    }

    /**
     * Overwritten equals operation, check whether values are equal
     */
    @Override
    public boolean equals(Value value) {


        // This overloads equals(Value) rather than overriding equals(Object), so List.contains,
        // indexOf and hash-based collections do not use it.
        if (value == null) {
            return false;
        }

        if (value instanceof Value2D == false) {
            return false;
        }

        // Only another Value2D can match; other Value implementations are never equal, even with
        // the same attributes.
        Value2D value2D = (Value2D) value;

        // Equality is delegated to this value's x and y, so the argument's coordinates are passed
        // into DataType.equals.
        return (this.x.equals(value2D.getX()) && this.y.equals(value2D.getY()));
    }

    /**
     * Returns the value of a given index
     * @param   index The index of the value to return
     * @return        0 for x value, 1 for y value
     */
    @Override
    public DataType getAttribute(int index)
    {
        // Any index other than 0 or 1 returns null instead of throwing, so callers must check for
        // null.
        if (index == 0) return x;
        if (index == 1) return y;
        return null;
    }
    
    @Override
	public String toString() {
		return "x = " + x + ", y = " + y;
	}
    
    /**
     * Convenience method for value creation (String, float)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static final Value2D createStrFloat(String value1, float value2) {
    	return new Value2D(new StringDataType(value1), new FloatDataType(value2));
    }
    
    /**
     * Convenience method for value creation (String, String)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(String value1, String value2) {
    	return new Value2D(new StringDataType(value1), new StringDataType(value2));
    }
    
    /**
     * Convenience method for value creation (String, Date)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(String value1, Date value2) {
    	return new Value2D(new StringDataType(value1), new DateDataType(value2));
    }
    
    /**
     * Convenience method for value creation (String, int)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(String value1, int value2) {
    	return new Value2D(new StringDataType(value1), new IntDataType(value2));
    }
    
    /**
     * Convenience method for value creation (float, float)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(float value1, float value2) {
    	// Overload choice follows Java widening: create(1L, 2) picks (float, int) because long
    	// widens to float, and create(1.5d, 2) falls through to create(Object, Object) after
    	// boxing.
    	return new Value2D(new FloatDataType(value1), new FloatDataType(value2));
    }
    
    /**
     * Convenience method for value creation (float, String)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(float value1, String value2) {
    	return new Value2D(new FloatDataType(value1), new StringDataType(value2));
    }
    
    /**
     * Convenience method for value creation (float, int)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(float value1, int value2) {
    	return new Value2D(new FloatDataType(value1), new IntDataType(value2));
    }
    
    /**
     * Convenience method for value creation (float, Date)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(float value1, Date value2) {
    	return new Value2D(new FloatDataType(value1), new DateDataType(value2));
    }
    
    /**
     * Convenience method for value creation (int, String)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
    public static Value2D create(int value1, String value2) {
    	return new Value2D(new IntDataType(value1), new StringDataType(value2));
    }

    /**
     * Convenience method for value creation (int, float)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(int value1, float value2) {
		return new Value2D(new IntDataType(value1), new FloatDataType(value2));
	}
    
	/**
     * Convenience method for value creation (int, int)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(int value1, int value2) {
		return new Value2D(new IntDataType(value1), new IntDataType(value2));
	}
	
	/**
     * Convenience method for value creation (int, Date)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(int value1, Date value2) {
		return new Value2D(new IntDataType(value1), new DateDataType(value2));
	}
	
	/**
     * Convenience method for value creation (Date, String)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(Date value1, String value2) {
		return new Value2D(new DateDataType(value1), new StringDataType(value2));
	}
	
	/**
     * Convenience method for value creation (Date, float)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(Date value1, float value2) {
		return new Value2D(new DateDataType(value1), new FloatDataType(value2));
	}
	
	/**
     * Convenience method for value creation (Date, int)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(Date value1, int value2) {
		return new Value2D(new DateDataType(value1), new IntDataType(value2));
	}
	
	/**
     * Convenience method for value creation (Date, Date)
     * @param   value1 The x value
     * @param   value2 The y value
     * @return         The value created
     */
	public static Value2D create(Date value1, Date value2) {
		return new Value2D(new DateDataType(value1), new DateDataType(value2));
	}
	
	/**
     * Convenience method for value creation (Object, Object)
     * @param   object1 The x value (Number, String or Date)
     * @param   object2 The y value (Number, String or Date)
     * @return          The value created
     */
	public static Value2D create(Object object1, Object object2) {
		// Each argument maps independently: Number becomes FloatDataType, String becomes
		// StringDataType, Date becomes DateDataType; null or any other type leaves that coordinate
		// null.
		DataType dataType1 = null;
		DataType dataType2 = null;
		
		if (object1 instanceof Number) {
			Number number = (Number)object1;
			// Every Number, integer types included, ends up as a float, so 16777217L is stored as
			// 16777216.0f and an Integer never becomes an IntDataType here.
			dataType1 = new FloatDataType(number.floatValue());
		} else if (object1 instanceof String) {
			dataType1 = new StringDataType((String)object1);
		} else if (object1 instanceof Date) {
			dataType1 = new DateDataType((Date)object1);
		}
		
		// Same mapping as for x, applied to the y argument.
		if (object2 instanceof Number) {
			Number number = (Number)object2;
			dataType2 = new FloatDataType(number.floatValue());
		} else if (object2 instanceof String) {
			dataType2 = new StringDataType((String)object2);
		} else if (object2 instanceof Date) {
			dataType2 = new DateDataType((Date)object2);
		}
		
		return new Value2D(dataType1, dataType2);
	}
}
