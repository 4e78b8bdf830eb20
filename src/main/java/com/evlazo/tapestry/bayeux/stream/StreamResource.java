package com.evlazo.tapestry.bayeux.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Resource whose content is written to a stream.
 */
public interface StreamResource {

    /**
     * Write the content of this resource.
     * 
     * @param out stream to write the content to.
     */
    public abstract void writeTo(OutputStream out) throws IOException;

    /**
     * Get content type of this resource.
     * 
     * @return content type of this resource.
     */
    public abstract String getContentType();

    /**
     * Get content disposition (from spec-rfc 2183).
     * 
     * @return content disposition, or null when there is none.
     */
    public abstract String getContentDisposition();

}
