package com.evlazo.tapestry.bayeux.downloads;

import java.io.IOException;

import org.apache.tapestry.IRequestCycle;

/**
 * Source which is responsenseble for returning a requested resouce with a given ID.
 */
public interface DownloadResourceSource {

	/**
	 * Retrive download resource on a given ID
	 * 
	 * @param cycle current request cycle.
	 * @param resouceId id of resource to return.
	 * @return resource for given id. should return null if no resource is found for given ID.
	 */
	public abstract DownloadResource getDownloadResource( IRequestCycle cycle, String resouceId ) throws IOException;
}
