package com.evlazo.tapestry.bayeux.chart;

import org.jfree.chart.JFreeChart;

/**
 * Implementations supply the chart, its size and its output format; renderAs() must return one of
 * the JPEG or PNG constants declared here.
 */
public interface IJFreeChartProvider {

    /**
     * Constant for chart being rendered as JPEG.
     */
    public static final int JPEG = 0;

    /**
     * Constant for chart being rendered as PNG.
     */
    public static final int PNG = 1;

    /**
     * Get instance of JfreeChart to draw.
     * 
     * @return chart to draw.
     */
    public abstract JFreeChart getChart();

    /**
     * Get the width of the chart.
     * 
     * @return width of the chart.
     */
    public abstract int getWidth();

    /**
     * Get the height of the chart.
     * 
     * @return height of the chart.
     */
    public abstract int getHeight();

    /**
     * Get format to render the chart as.
     * 
     * @return constant with any of: JPEG, PNG.
     */
    public abstract int renderAs();

}
