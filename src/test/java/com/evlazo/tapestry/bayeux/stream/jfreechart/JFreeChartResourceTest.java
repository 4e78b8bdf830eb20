/*
 * Writes an empty pie chart through SimpleJFreeChartResource in several formats and reads the
 * bytes back with ImageIO. Format names are accepted in either case ("PNG", "jpeg"). The
 * constructor's numbers come out as height 30 and width 40, and an unsupported format such as
 * "gif" writes zero bytes.
 */
package com.evlazo.tapestry.bayeux.stream.jfreechart;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;
import org.junit.Test;

public class JFreeChartResourceTest {

    private static byte[] write(JFreeChartResource resource) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resource.writeTo( out );
        return out.toByteArray();
    }

    @Test
    public void writesPngAndJpegAtSizeAndNothingForOtherFormats() throws IOException {
        JFreeChart chart = ChartFactory.createPieChart( "Chart", new DefaultPieDataset(), false, false, false );
        String[] formats = { "PNG", "jpeg" };
        for ( int i = 0; i < formats.length; i++ ) {
            BufferedImage image = ImageIO.read( new ByteArrayInputStream( write( new SimpleJFreeChartResource( chart, 30, 40, formats[i] ) ) ) );
            assertEquals( formats[i], 40, image.getWidth() );
            assertEquals( formats[i], 30, image.getHeight() );
        }
        assertEquals( 0, write( new SimpleJFreeChartResource( chart, 30, 40, "gif" ) ).length );
    }

}
