package com.evlazo.tapestry.bayeux.example;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the example application in embedded Jetty on 127.0.0.1, port from the system property
 * "port" (8080 by default).
 */
public class ExampleServer {

    /**
     * Start the example.
     * 
     * @param port port to listen on, 0 for any free one.
     * @return the started server.
     */
    public static Server start(int port) throws Exception {
        Server server = new Server( new InetSocketAddress( "127.0.0.1", port ) );
        WebAppContext context = new WebAppContext( "src/test/webapp", "/" );
        context.setParentLoaderPriority( true );
        server.setHandler( context );
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger( "port", 8080 ).intValue();
        Server server = start( port );
        System.out.println( "Example started: http://127.0.0.1:" + port + "/app" );
        server.join();
    }

}
