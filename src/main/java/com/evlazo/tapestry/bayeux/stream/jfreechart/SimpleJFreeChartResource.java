package com.evlazo.tapestry.bayeux.stream.jfreechart;

import org.jfree.chart.JFreeChart;

/**
 * Simple implementation of a JFreeChartResource allows direct editing of width,
 * height and format of generated image.
 * 
 */
public class SimpleJFreeChartResource extends JFreeChartResource {

    private int height;

    private int width;

    private String imageFormat;

    /**
     * Builds a new instance
     * 
     * @param chart
     *            JFreeChart object with chart to draw.
     * @param height
     *            Image height
     * @param width
     *            Image width
     * @param imageFormat
     *            Image format. Either "png" or "jpeg."
     */
    public SimpleJFreeChartResource(JFreeChart chart, int height, int width,
            String imageFormat) {
        // Height comes before width in this constructor, the reverse of the width, height order
        // used when rendering, so swapped arguments transpose the image.
        super(chart);
        this.height = height;
        this.width = width;
        this.imageFormat = imageFormat;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Always null here.
     */
    public String getContentDisposition() {
        return null;
    }

}
