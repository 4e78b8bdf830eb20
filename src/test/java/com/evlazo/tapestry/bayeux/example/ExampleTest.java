/*
 * Starts the example application once per class in embedded Jetty on a free port, then drives it
 * over plain HTTP as a browser would, checking the returned HTML with regular expressions. The
 * button test reads the page's hidden fields and posts them back, once with and once without the
 * button's marker field. The download tests follow the links the page itself renders. The server
 * and base URL are static and shared by all tests, so start must run before any helper is called.
 */
package com.evlazo.tapestry.bayeux.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Uses the example application over HTTP, as a browser would.
 */
public class ExampleTest {

    private static Server server;

    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = ExampleServer.start( 0 );
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void buttonTellsWhetherItWasClicked() throws Exception {
        String page = body( open( "/app" ) );
        // The backreference \1 forces the marker field "<name>_ctrl", the button name and the
        // onclick script to share one name; group 1 keeps that name for the post.
        Matcher button = Pattern.compile( "<input type=\"hidden\" name=\"(\\w+)_ctrl\"></input><button type=\"submit\" name=\"\\1\""
                + " value=\"Cancel\" onclick=\"document.form.\\1_ctrl.value='x'\">" ).matcher( page );
        assertTrue( page, button.find() );
        StringBuilder form = new StringBuilder();
        // The marker field has no value attribute, so this pattern skips it and only the form's
        // state fields are collected.
        Matcher hidden = Pattern.compile( "<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"" ).matcher( page );
        // Each pair ends with '&', so appending the marker pair gives a well-formed body; the
        // second post just carries a trailing '&'.
        while ( hidden.find() )
            form.append( hidden.group( 1 ) ).append( '=' ).append( URLEncoder.encode( hidden.group( 2 ), "UTF-8" ) ).append( '&' );
        // Sending "<name>_ctrl=x" imitates what the onclick script does, and the page then shows
        // the clicked button's tag "cancel"; without it the message is empty.
        assertTrue( post( form + button.group( 1 ) + "_ctrl=x" ).contains( "Clicked: cancel</p>" ) );
        assertTrue( post( form.toString() ).contains( "Clicked: </p>" ) );
    }

    @Test
    public void insertLimitedCutsTextWithMarker() throws Exception {
        assertTrue( body( open( "/app" ) ).contains( "Cut text: Tapestry components are mad...</p>" ) );
    }

    @Test
    public void downloadsStreamFileAndChart() throws Exception {
        // The pattern finds links in page order, so this test relies on the File link coming
        // before the Chart link.
        Matcher links = Pattern.compile( "href=\"([^\"]+)\">(File|Chart)</a>" ).matcher( body( open( "/app" ) ) );
        assertTrue( links.find() );
        // Ampersands in the href are HTML-escaped in the page and must be turned back before the
        // URL is requested.
        HttpURLConnection file = open( links.group( 1 ).replace( "&amp;", "&" ) );
        assertEquals( "text/plain", file.getContentType() );
        assertEquals( "attachment; filename=\"hello.txt\"", file.getHeaderField( "Content-disposition" ) );
        assertArrayEquals( FileUtils.readFileToByteArray( new File( "src/test/webapp/files/hello.txt" ) ), IOUtils.toByteArray( file.getInputStream() ) );
        assertTrue( links.find() );
        HttpURLConnection chart = open( links.group( 1 ).replace( "&amp;", "&" ) );
        assertEquals( "image/png", chart.getContentType() );
        assertNull( chart.getHeaderField( "Content-disposition" ) );
        assertNotNull( ImageIO.read( chart.getInputStream() ) );
    }

    @Test
    public void downloadsReportMissingIdAndUnknownResource() throws Exception {
        assertTrue( body( open( "/app?service=downloads" ) ).contains( "no 'resourceId' parameter found" ) );
        assertTrue( body( open( "/app?service=downloads&resourceId=nope.txt" ) ).contains( "no resource found on id: 'nope.txt'" ) );
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL( base + path ).openConnection();
    }

    private static String body(HttpURLConnection connection) throws IOException {
        return IOUtils.toString( connection.getInputStream(), "UTF-8" );
    }

    /**
     * setDoOutput turns the request into a POST, and the output is closed before the response body
     * is read.
     */
    private static String post(String form) throws IOException {
        HttpURLConnection connection = open( "/app" );
        connection.setDoOutput( true );
        OutputStream out = connection.getOutputStream();
        out.write( form.getBytes( "UTF-8" ) );
        out.close();
        return body( connection );
    }

}
