/*
 * Serves the example's downloads. For the id "chart" it renders a two-slice pie chart into memory
 * and offers those bytes with the chart resource's own content type and disposition. Any other id
 * is looked up under the web context's "files" folder, with the content type guessed from the name
 * and the file marked as an attachment. When no such file exists it returns null, and ExampleTest
 * then expects the downloads service to report "no resource found on id" for "nope.txt".
 */
package com.evlazo.tapestry.bayeux.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.tapestry.IRequestCycle;
import org.jfree.chart.ChartFactory;
import org.jfree.data.general.DefaultPieDataset;

import com.evlazo.tapestry.bayeux.downloads.DownloadResource;
import com.evlazo.tapestry.bayeux.downloads.DownloadResourceSource;
import com.evlazo.tapestry.bayeux.stream.StreamResource;
import com.evlazo.tapestry.bayeux.stream.jfreechart.SimpleJFreeChartResource;

/**
 * The example's download source: the id "chart" is a pie chart, any other id a file of the
 * example's folder "files".
 */
public class ExampleDownloadResourceSource implements DownloadResourceSource {

    public DownloadResource getDownloadResource(IRequestCycle cycle, String resourceId) throws IOException {
        if ( "chart".equals(resourceId) ) {
            DefaultPieDataset data = new DefaultPieDataset();
            data.setValue( "Pages", 3 );
            data.setValue( "Components", 5 );
            // JFreeChartResourceTest shows the first number is the height and the second the
            // width, so this image is 400 wide and 300 tall.
            StreamResource chart = new SimpleJFreeChartResource(
                    ChartFactory.createPieChart( "Example", data, true, false, false ), 300, 400, "png" );
            // Writing into a byte buffer first turns the StreamResource, which pushes to a stream,
            // into the InputStream a DownloadResource hands out; ExampleTest expects no
            // Content-disposition header for the chart.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            chart.writeTo( out );
            return resource( new ByteArrayInputStream( out.toByteArray() ), chart.getContentType(), chart.getContentDisposition() );
        }
        // The id is appended to "files/" as it is, so "hello.txt" resolves to files/hello.txt
        // under the context root, which ExampleServer sets to src/test/webapp.
        URL url = cycle.getInfrastructure().getContextRoot().getRelativeResource( "files/" + resourceId ).getResourceURL();
        if ( url == null )
            return null;
        // The type is guessed from the extension, e.g. "hello.txt" gives "text/plain", and may be
        // null for an unknown extension; the id is quoted as the file name.
        return resource( url.openStream(), URLConnection.guessContentTypeFromName( resourceId ),
                "attachment; filename=\"" + resourceId + "\"" );
    }

    /**
     * Every call to getInputStream returns the same stream object, so the content can be read
     * through only once.
     */
    private static DownloadResource resource(final InputStream in, final String contentType, final String contentDisposition) {
        return new DownloadResource() {
            public InputStream getInputStream() {
                return in;
            }
            public String getContentType() {
                return contentType;
            }
            public String getContentDisposition() {
                return contentDisposition;
            }
        };
    }

}
