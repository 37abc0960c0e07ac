/*
 * Turns the arrival of display settings into a chart update that waits for the chart's necessary
 * theme resources. The callback from onReceiveDisplaySettingsCallback stores any received settings
 * on the chart and runs a polling command. That command checks the theme factory and, while
 * resources are missing, reschedules itself every RESOURCE_WAIT_TIME ms. After
 * RESOURCE_WAIT_MAX_COUNT checks it clears the factory's loading state. Pending timers sit in a
 * static list shared by all builders, so cancelTimers stops every poll at once.
 */
package com.calberia.charts;

import com.calberia.layout.ResourceCallback;
import com.calberia.util.AbstractLoggerFactory;
import com.calberia.util.AbstractThemeFactory;
import com.calberia.util.Command;
import com.calberia.util.GWTLoggerFactory;
import com.calberia.util.Logger;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;

public abstract class AbstractACChartBuilder {
    
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";

    protected static Logger logger;
    
    private static final int RESOURCE_WAIT_TIME = 100;
    private static final int RESOURCE_WAIT_MAX_COUNT = 100;
    
    static {
    	AbstractLoggerFactory.setFactory(new GWTLoggerFactory());
    	logger = AbstractLoggerFactory.get().create(AbstractACChartBuilder.class);

    	// Baseline for the elapsed time logged after each poll; it is set once, when the class
    	// initialises.
    	debugTimerStart = System.currentTimeMillis();
    }
    static long debugTimerStart;
    
    public abstract AbstractACChart<?> build() throws ChartException;

    static int currentWaitCycle = 0;
    /**
     * Holds only timers still waiting to fire, because each timer removes itself when it runs.
     */
    static final ArrayList<Timer> runningTimers = new ArrayList<Timer>();
    /**
     * A poll cancelled here never runs again, so its chart is not updated by that callback.
     */
    public void cancelTimers() {
        for (Timer t : runningTimers) {
            t.cancel();
        }
        runningTimers.clear();
    }

    protected String titleImageUrl = null;

    public ResourceCallback<DisplaySettings> onReceiveDisplaySettingsCallback(final AbstractACChart<?> chart) {
        // polls until all necessary resources are loaded, giving up after RESOURCE_WAIT_MAX_COUNT cycles
        final Command command = new Command() {
            // Counts checks per callback; it is reset to 0 once resources are loaded, so a later
            // onReceive gets the full wait again.
            private int waitCycle = 0;
            private Timer pending = null;
            @Override
            public void exe() {
                // Inside the anonymous Timer, this is the timer, so the command is captured to
                // re-run it.
                final Command self = this;
                try {
                    AbstractThemeFactory themeFactory = AbstractThemeFactory.get();
                    final AbstractChart impl = chart.getImpl();
                    // The counter reaches 100 on the 101st check, so the give-up comes after about
                    // 100 × 100 ms = 10 s of polling. It then falls through to the same loaded
                    // check.
                    if (waitCycle++ >= RESOURCE_WAIT_MAX_COUNT) {
                        logger.error("Gave up waiting for resource(s) " + themeFactory.getNecessaryResourcesLoading(impl));
                        themeFactory.clearNecessaryResourcesLoaded(impl);
                        for (String name : themeFactory.getAllResourcesLoading(impl)) {
                            themeFactory.removeAllResourceLoading(impl, name);
                        }
                    }
                    if (themeFactory.isNecessaryResourcesLoaded(impl)) {
                        logger.debug("Received all necessary resources, updating the chart...");
                        waitCycle = 0;
                        // Cancels only the pending poll started by this callback.
                        if (pending != null) {
                            pending.cancel();
                            runningTimers.remove(pending);
                            pending = null;
                        }
                        chart.update();
                    } else {
                        Timer t = new Timer() {
                            @Override
                            public void run() {
                                runningTimers.remove(this);
                                self.exe();
                            }
                        };
                        runningTimers.add(t);
                        pending = t;
                        logger.debug("Not all necessary resources received yet, waiting another " + RESOURCE_WAIT_TIME + " ms");
                        t.schedule(RESOURCE_WAIT_TIME);
                    }
                    // Logged on every check, whether it updated the chart or scheduled another
                    // one.
                    logger.timing("Time elapsed: " + (System.currentTimeMillis() - debugTimerStart) + " ms");
                } catch (ChartException e1) {
                    logger.error(e1);
                }
            }
        };
        return new ResourceCallback<DisplaySettings>() {
            @Override
            public <M extends Throwable> void onError(M error) {
                logger.error("Error requesting display settings: " + error.getMessage());
            }
            @Override
            public void onReceive(DisplaySettings result) {
                // A null result keeps the chart's current settings but still starts the resource
                // check.
                if (result != null) {
                    chart.setDisplaySettings(result);
                }
                command.exe();
            }
        };
    }
 
}
