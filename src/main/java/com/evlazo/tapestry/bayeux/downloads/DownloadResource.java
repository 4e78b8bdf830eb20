package com.evlazo.tapestry.bayeux.downloads;

import java.io.IOException;
import java.io.InputStream;

/**
 * Encapsulate resources that can be downloaded.
 */
public interface DownloadResource {
	
	/**
	 * Get content stream for resource.
	 * 
	 * @return content stream for resource.
	 */
	public abstract InputStream getInputStream() throws IOException;
	
	/**
	 * Get content type of this resource.
	 * 
	 * @return content type of this resource.
	 */
	public abstract String getContentType();

	
	/**
	 * get content disposistion (from spec-rfc 2183).
	 * 
	 * @return content disposistion (from spec-rfc 2183).
	 */
	public abstract String getContentDisposition();	

}
