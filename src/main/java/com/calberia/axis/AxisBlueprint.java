package com.calberia.axis;

import com.calberia.model.axis.Axis;
import com.calberia.model.axis.AxisType;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.Logger;
import com.calberia.util.Util;

import java.util.Date;

/**
 * This is a pre-configuration of an axis which can reduce user effort.
 * <p/>
 * It will be evaluated when an {@link Axis} object is to be created.
 * <p/>
 * Unlike a normal Axis, this object aggregates knowledge about the axis when it is not fully known, yet.
 */
public class AxisBlueprint {
    // version information
    /**
     * Current version of this class.
     */
    public static final String Version = "1.0.5-" + "null";
    /**
     * The build date of this snapshot.
     */
    public static final String BuildDate = "28.02.2013";

    private static final Logger logger = AbstractLoggerFactory.get().create(AxisBlueprint.class);

    /**
     * The data series attribute this axis is attached to.
     * <p/>
     * E.g. attribute 0 = X Axis, attribute 1 = first Y Axis, ...
     */
    private int attribute = -1;

    /**
     * The scale type for this axis.
     */
    private AxisType type;

    /**
     * Minimum as a double representing the real value on this axis.
     */
    private Double minimum;

    /**
     * Maximum as a double representing the real value on this axis.
     */
    private Double maximum;

    /**
     * Spacing at the start of the axis.
     */
    private Double spacingStart;

    /**
     * Spacing at the end of the axis.
     */
    private Double spacingEnd;

    /**
     * Desired number of tick marks.
     */
    private int desiredTickmarks = 10;

    /**
     * Flag if {@link #desiredTickmarks} has been set explicitly.
     */
    private boolean desiredTickmarksSet = false;

    /**
     * Number of sub ticks (where 0 means none).
     */
    private int numSubTicks = 0;

    /**
     * A string defining the number format of the tick mark labels.
     */
    private String labelFormattingPattern;

    /**
     * A string defining the number format of the markers.
     */
    private String markerFormattingPattern;

    /**
     * Flag if the axis is a secondary axis.
     */
    private boolean secondary = false;

    /**
     * Stepping width between the occurring tick marks along the axis.
     */
    private int stepping = 1;

    /**
     * Flag if stepping should be used.
     */
    private boolean usesStepping = false;

    /**
     * Flag if scrolling is enabled on the axis.
     */
    private boolean scrollingEnabled = false;

    /**
     * Flag if zooming is enabled on the axis.
     */
    private boolean zoomingEnabled = false;

    /**
     * Flag if collision check should be performed for this axis.
     */
    private boolean checkForCollisions = false;

    /**
     * Text to display on the axis itself for describing the contained data.
     */
    private String labelText = null;

    /**
     * Flag indicating if first tick mark should be displayed.
     */
    private Boolean displayFirstTick = null;

    /**
     * Flag indicating if last tick mark should be displayed.
     */
    private Boolean displayLastTick = null;

    /**
     * A base line value indicating which point on this axis is the first one of the axis line.
     */
    private double baseLineValue;


    /**
     * Creates a new Axis Blueprint.
     *
     * @param attribute The data series attribute this axis is attached to.
     */
    public AxisBlueprint(int attribute) {
        // The attribute decides later whether setType accepts AxisType.DATE: only attribute 0 may
        // hold it.
        this.attribute = attribute;
    }

    /**
     * Applies all the settings from this blueprint to the given Axis.
     *
     * @param axis The axis to apply all settings onto.
     * @return The configured axis.
     */
    public Axis calkToAxis(Axis axis) {
        // Copies the blueprint onto an existing axis and returns that same axis. The blueprint's
        // type is not copied here; it only decides how minimum and maximum are read.
        axis.setBaseLineValue(this.getBaseLineValue());
        // The count and its explicit-set flag are copied separately, so the axis can tell a user
        // choice from the default 10.
        axis.setDesiredTickmarks(this.getDesiredTickmarks());
        axis.setDesiredTickmarksSet(this.isDesiredTickmarksSet());

        // These are copied even when null, so "not set" reaches the axis as null rather than as
        // false.
        axis.setDisplayFirstTick(this.getDisplayFirstTick());
        axis.setDisplayLastTick(this.getDisplayLastTick());

        if (this.getSpacingStart() != null) {
            axis.setSpacingStart(this.getSpacingStart());
        }

        if (this.getSpacingEnd() != null) {
            axis.setSpacingEnd(this.getSpacingEnd());
        }

        axis.setSecondary(this.isSecondary());
        axis.setScrollingEnabled(this.isScrollingEnabled());
        axis.setZoomingEnabled(this.isZoomingEnabled());
        axis.setCheckForCollisions(this.isCheckForCollisions());

        // A pattern the axis rejects is only logged, so the remaining settings are still applied.
        try {
            if (this.getTickmarkFormattingPattern() != null) {
                axis.setTickmarkFormattingPattern(this.getTickmarkFormattingPattern());
            }
        } catch (Exception e) {
            AxisBlueprint.logger.error("Could not set tickmark formatting pattern for axis! " + e.getMessage());
        }

        if (this.getLabelText() != null) {
            axis.setLabelText(this.getLabelText());
        }

        if (this.getMarkerFormattingPattern() != null) {
            axis.setMarkerFormattingPattern(this.getMarkerFormattingPattern());
        }

        // Minimum and maximum are stored as doubles. For a DATE blueprint they are read back as
        // milliseconds, cast toward zero: 1.5E12 becomes new Date(1500000000000L).
        if (this.getMinimum() != null) {
            if (AxisType.DATE.equals(this.getType())) {
                axis.setMinimumAsDate(new Date((long) this.getMinimum().doubleValue()));
            } else {
                axis.setMinimumAsNumber(this.getMinimum());
            }
        }

        if (this.getMaximum() != null) {
            if (AxisType.DATE.equals(this.getType())) {
                axis.setMaximumAsDate(new Date((long) this.getMaximum().doubleValue()));
            } else {
                axis.setMaximumAsNumber(this.getMaximum());
            }
        }

        // Sub ticks are written into the axis configuration, not through an axis setter.
        axis.getAxisConfiguration().setNumSubTicks(this.getNumSubTicks());

        return axis;
    }

    /**
     * Returns the attribute.
     *
     * @return Attribute.
     */
    public int getAttribute() {
        return this.attribute;
    }

    /**
     * Gets the type of the axis.
     *
     * @return The type of the axis.
     */
    public AxisType getType() {
        return this.type;
    }

    /**
     * Sets the type of the axis to the provided value.
     * <p/>
     * Only the axis with attribute 0 may be of type <code>AxisType.DATE</code>;
     * for any other axis that setting is ignored.
     *
     * @param type Axis type
     */
    public void setType(AxisType type) {
        // For a non-zero attribute a DATE request is logged and the previous type is kept. Any
        // other type, and null, is stored as given.
        if (this.attribute != 0 && AxisType.DATE.equals(type)) {
            AxisBlueprint.logger.error("This axis cannot be of type \"date\"! Ignoring setting.");
        } else {
            this.type = type;
        }
    }

    /**
     * Gets the minimum for this axis.
     *
     * @return The minimum as a <code>double</code> value.
     */
    public Double getMinimum() {
        return this.minimum;
    }

    /**
     * Sets the minimum to a specific date.
     *
     * @param minimum Minimum value
     */
    public void setMinimumAsDate(Date minimum) {
        // The check uses the type current at call time. Set the type first: a minimum stored
        // before the type becomes CATEGORY stays stored.
        if (AxisType.CATEGORY.equals(this.type)) {
            AxisBlueprint.logger.error("A category axis can not have a minimum! Ignoring this setting. Maybe you are looking for spacingStart?");
            return;
        }
        // A null date leaves any earlier minimum in place.
        if (minimum != null) {
            // Milliseconds since the epoch fit a double exactly up to 2^53, so the later cast in
            // calkToAxis restores the same instant.
            this.minimum = new Double(minimum.getTime());
        }
    }


    /**
     * Sets the minimum for this axis.
     *
     * @param minimum Minimum value
     */
    public void setMinimumAsNumber(double minimum) {
        if (AxisType.CATEGORY.equals(this.type)) {
            AxisBlueprint.logger.error("A category axis can not have a minimum! Ignoring this setting. Maybe you are looking for spacingStart?");
            return;
        }
        if (AxisType.DATE.equals(this.type)) {
            // On a DATE axis this is only an info message; the value is still stored as
            // milliseconds.
            AxisBlueprint.logger.info("It is rather unusual to set the minimum of a date axis in milliseconds. Perhaps setMinimum( Date minimum ) is better suited?");
        }

        this.minimum = minimum;
    }

    /**
     * Gets the maximum for this axis.
     *
     * @return Maximum as a <code>double</code> value.
     */
    public Double getMaximum() {
        return this.maximum;
    }

    /**
     * Sets the maximum to a specific double value.
     *
     * @param maximum Maximum value
     */
    public void setMaximumAsNumber(double maximum) {
        // The CATEGORY rule matches setMinimumAsNumber, so the same order dependence on setType
        // applies.
        if (AxisType.CATEGORY.equals(this.type)) {
            AxisBlueprint.logger.error("A category axis can not have a maximum! Ignoring this setting. Maybe you are looking for spacingEnd?");
            return;
        }
        if (AxisType.DATE.equals(this.type)) {
            AxisBlueprint.logger.info("It is rather unusual to set the maximum of a date axis in milliseconds. Perhaps setMaximum( Date maximum ) is better suited?");
        }
        this.maximum = maximum;
    }

    /**
     * Sets the maximum to a specific date.
     *
     * @param maximum Maximum value
     */
    public void setMaximumAsDate(Date maximum) {
        if (AxisType.CATEGORY.equals(this.type)) {
            AxisBlueprint.logger.error("A category axis can not have a maximum! Ignoring this setting. Maybe you are looking for spacingEnd?");
            return;
        }
        // A null date leaves any earlier maximum in place.
        if (maximum != null) {
            this.maximum = new Double(maximum.getTime());
        }
    }

    /**
     * Gets the spacing at the start of the axis.
     *
     * @return Spacing at axis start.
     */
    public Double getSpacingStart() {
        return this.spacingStart;
    }

    /**
     * Deprecated; the given spacing at the start of the axis is only logged and ignored.
     *
     * @param spacingStart Spacing at axis start.
     */
    public void setSpacingStart(double spacingStart) {
        // Both branches only log, so spacingStart is never assigned through this method.
        if (spacingStart < 0) {
            AxisBlueprint.logger.error("Negative spacing not supported!");
        } else {
            AxisBlueprint.logger.warn("Method setSpacingStart is deprecated! Ignoring spacingStart = " + spacingStart);
        }
    }

    /**
     * Gets the spacing at the end of the axis.
     *
     * @return Spacing at end of the axis.
     */
    public Double getSpacingEnd() {
        return this.spacingEnd;
    }

    /**
     * Deprecated; the given spacing at the end of the axis is only logged and ignored.
     *
     * @param spacingEnd Spacing at end of the axis.
     */
    public void setSpacingEnd(double spacingEnd) {
        // Both branches only log, so spacingEnd is never assigned through this method.
        if (spacingEnd < 0) {
            AxisBlueprint.logger.error("Negative spacing not supported!");
        } else {
            AxisBlueprint.logger.warn("Method setSpacingEnd is deprecated! Ignoring spacingEnd = " + spacingEnd);
        }
    }

    /**
     * Gets the desired number of tick marks.
     *
     * @return The desired number of tick marks
     */
    public int getDesiredTickmarks() {
        return this.desiredTickmarks;
    }

    /**
     * Sets the desired number of tick marks.
     *
     * @param desiredTickmarks The desired number of tick marks
     */
    public void setDesiredTickmarks(int desiredTickmarks) {
        // Any call marks the count as explicit, even one that passes the default 10.
        this.desiredTickmarks = desiredTickmarks;
        this.desiredTickmarksSet = true;
    }

    /**
     * Gets a string defining the number format of the tick mark labels.
     *
     * @return String defining the number format of the tick mark labels.
     */
    public String getTickmarkFormattingPattern() {
        return this.labelFormattingPattern;
    }

    /**
     * Sets a string defining the number format of the tick mark labels.
     *
     * @param labelFormattingPattern String defining the number format of the tick mark labels.
     */
    public void setTickmarkFormattingPattern(String labelFormattingPattern) {
        this.labelFormattingPattern = Util.checkUtf8(labelFormattingPattern);
    }

    /**
     * Gets the String defining the number format of the markers.
     *
     * @return String defining the number format of the markers.
     */
    public String getMarkerFormattingPattern() {
        return this.markerFormattingPattern;
    }

    /**
     * Sets the string defining the number format of the markers.
     *
     * @param markerFormattingPattern String defining the number format of the markers.
     */
    public void setMarkerFormattingPattern(String markerFormattingPattern) {
        this.markerFormattingPattern = Util.checkUtf8(markerFormattingPattern);
    }

    /**
     * Tells whether the axis is a secondary axis.
     *
     * @return If this axis is a secondary axis.
     */
    public boolean isSecondary() {
        return this.secondary;
    }

    /**
     * Set if this axis is a secondary axis.
     *
     * @param secondary Is this axis a secondary axis?
     */
    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /**
     * Gets the stepping width.
     *
     * @return The stepping width.
     * @see #isUsesStepping()
     */
    public int getStepping() {
        return this.stepping;
    }

    /**
     * Sets the stepping width.
     *
     * @param stepping The stepping width to used.
     * @see #isUsesStepping()
     */
    public void setStepping(int stepping) {
        this.stepping = stepping;
    }

    /**
     * Tells whether to use stepping.
     *
     * @return <code>true</code> if the axis is stepped, otherwise <code>false</code>.
     * @see #getStepping()
     */
    public boolean isUsesStepping() {
        return this.usesStepping;
    }

    /**
     * Sets the value indicating whether to use stepping on the axis or not.
     *
     * @param usesStepping <code>true</code> if to use stepping, otherwise -<code>false</code>.
     * @see #getStepping()
     */
    public void setUsesStepping(boolean usesStepping) {
        this.usesStepping = usesStepping;
    }

    /**
     * Get the <code>scrollingEnabled</code> parameter of the axis.
     *
     * @return The <code>scrollingEnabled</code> parameter of the axis
     */
    public boolean isScrollingEnabled() {
        return this.scrollingEnabled;
    }

    /**
     * Sets the if scrolling should be enabled for the axis.
     *
     * @param scrollingEnabled <code>true</code> if to enable scrolling
     * @see #isScrollingEnabled
     */
    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    /**
     * Gets the if zooming should be enabled for the axis.
     *
     * @return the <code>zoomingEnabled</code> parameter of the axis
     */
    public boolean isZoomingEnabled() {
        return this.zoomingEnabled;
    }

    /**
     * Sets whether to enable zooming on the axis.
     *
     * @param zoomingEnabled <code>true</code> if to enable zooming
     */
    public void setZoomingEnabled(boolean zoomingEnabled) {
        this.zoomingEnabled = zoomingEnabled;
    }

    /**
     * Gets the if collisions should be checked for.
     *
     * @return The <code>checkForCollisions</code> parameter.
     */
    public boolean isCheckForCollisions() {
        return this.checkForCollisions;
    }

    /**
     * Defines whether to check for collisions on the axis.
     *
     * @param checkForCollisions If to check for collisions.
     */
    public void setCheckForCollisions(boolean checkForCollisions) {
        this.checkForCollisions = checkForCollisions;
    }

    /**
     * Gets the text to display on the axis itself for describing the contained data.
     *
     * @return Text to display on the axis itself for describing the contained data.
     */
    public String getLabelText() {
        return this.labelText;
    }

    /**
     * Sets the text to display on the axis itself for describing the contained data.
     *
     * @param labelText Text to be displayed.
     */
    public void setLabelText(String labelText) {
        this.labelText = Util.checkUtf8(labelText);
    }

    /**
     * @return <code>null</code> if not set, otherwise if to show first tick mark
     */
    public Boolean getDisplayFirstTick() {
        return this.displayFirstTick;
    }

    /**
     * @param displayFirstTick True if to draw first tick mark, false for not drawing
     */
    public void setDisplayFirstTick(Boolean displayFirstTick) {
        this.displayFirstTick = displayFirstTick;
    }

    /**
     * @return <code>null</code> if not set, otherwise if to show last tick mark
     */
    public Boolean getDisplayLastTick() {
        return this.displayLastTick;
    }

    /**
     * @param displayLastTick True if to draw last tick mark, false for not drawing
     */
    public void setDisplayLastTick(Boolean displayLastTick) {
        this.displayLastTick = displayLastTick;
    }

    /**
     * Gets the base line value for the axis indicating which point is the first one of the axis line.
     *
     * @return The the base line value
     */
    public double getBaseLineValue() {
        return baseLineValue;
    }

    /**
     * Sets the base line value of this axis indicating which point is the first one of the axis line.
     *
     * @param baseLineValue The the base line value
     */
    public void setBaseLineValue(double baseLineValue) {
        this.baseLineValue = baseLineValue;
    }

    /**
     * Gets the number of sub ticks.
     *
     * @return Number of sub ticks (e.g. minor ticks)
     */
    public int getNumSubTicks() {
        return this.numSubTicks;
    }

    /**
     * Sets the number of sub ticks.
     *
     * @param numSubTicks Number of sub ticks to calculate
     */
    public void setNumSubTicks(int numSubTicks) {
        this.numSubTicks = numSubTicks;
    }

    /**
     * Gets if the desired tick marks have been set explicitly.
     *
     * @return If the desired tick marks have been set explicitly.
     */
    public boolean isDesiredTickmarksSet() {
        return this.desiredTickmarksSet;
    }

    /**
     * Sets the flag whether the desired tick marks have been set explicitly.
     *
     * @param desiredTickmarksSet True if the desired tick marks have been set
     */
    public void setDesiredTickmarksSet(boolean desiredTickmarksSet) {
        // The flag can be cleared on its own, turning the stored count back into a non-explicit
        // value.
        this.desiredTickmarksSet = desiredTickmarksSet;
    }
}
