package com.evlazo.tapestry.bayeux.stream.jfreechart;

import com.evlazo.tapestry.bayeux.stream.StreamResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Base implementation of a Tapestry StreamResource using a JFreeChart object
 * for obtaining the content to stream.
 * 
 */
public abstract class JFreeChartResource implements StreamResource {

    private JFreeChart chart;

    /**
     * Builds a new JFreeChartResource instance
     * 
     * @param chart
     *            JFreeChart object.
     */
    public JFreeChartResource(JFreeChart chart) {
        this.chart = chart;
    }

    /**
     * @return Image format. Either "png" or "jpeg".
     */
    abstract public String getImageFormat();

    /**
     * @return Image width in pixels
     */
    abstract public int getWidth();

    /**
     * @return Image height in pixels
     */
    abstract public int getHeight();

    /**
     * @see com.evlazo.tapestry.bayeux.stream.StreamResource#writeTo(java.io.OutputStream)
     */
    public void writeTo(OutputStream out) throws IOException {
        // The whole image is rendered into memory first, so if rendering throws, nothing has
        // reached out.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The format is matched case-insensitively; any value other than png or jpeg renders
        // nothing and writes zero bytes.
        if("png".equalsIgnoreCase(getImageFormat())) {
            ChartUtilities.writeChartAsPNG(baos, chart, getWidth(), getHeight());
        }
        else if("jpeg".equalsIgnoreCase(getImageFormat())) {
            ChartUtilities.writeChartAsJPEG(baos, chart, getWidth(), getHeight());
        }
        out.write(baos.toByteArray());
    }

    /**
     * @see com.evlazo.tapestry.bayeux.stream.StreamResource#getContentType()
     */
    public String getContentType() {
        // The format is appended as given, so "PNG" yields "image/PNG" and "jpeg" yields
        // "image/jpeg".
        return new StringBuffer().append("image/").append(
                this.getImageFormat()).toString();
    }

}
