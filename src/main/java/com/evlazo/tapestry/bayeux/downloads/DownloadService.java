package com.evlazo.tapestry.bayeux.downloads;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hivemind.ApplicationRuntimeException;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.engine.IEngineService;
import org.apache.tapestry.engine.ILink;
import org.apache.tapestry.services.LinkFactory;
import org.apache.tapestry.spec.IApplicationSpecification;

/**
 * Service that can be used to download files.
 */
public class DownloadService implements IEngineService {
	
	/**
	 * Name of this service.
	 */
	public static final String SERVICE_NAME = "downloads";
	
	/**
	 * Name of the parameter containing the resouce id.
	 */
	public static final String RESOURCE_ID_PARAM_NAME = "resourceId";
	
	/**
	 * Name of the parameter containing the downloadresoucesource to use.
	 */
	public static final String DOWNLOAD_RESOURCE_SOURCE_EXT_PARAM_NAME = "downloadResourceSourceExtentionName";
	
	
	/**
	 * Name of the prefix to use when serarching for downloadResourceSource extentions.
	 */
	public static final String BAYEUX_DOWNLOADS_EXTENTIONS_PREFIX = "bayeux.downloads.";
	
	/**
	 * Name of the default dowanloadResouceSource.
	 */
	public static final String DEFAULT_RESOURCE_SOURCE_NAME = "resourcesource";
	
	/**
	 * Log to use for this class.
	 */
	private static final Log LOG = LogFactory.getLog( DownloadService.class );
	
	/**
	 * Response to use for returning download resource.
	 */
	private HttpServletResponse response;
	
	/**
	 * Construct a link for downloading a file.
	 */
	private LinkFactory linkFactory;
	
	/**
	 * Set the response to use for providing the content. <br>
	 * Should only be used by Tapestry.
	 * 
	 * @param response response to use for providing the content.
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	/**
	 * Set the link factory to use. <br>
	 * Should only be used by Tapestry.
	 * 
	 * @param linkFactory link factory to use.
	 */
	public void setLinkFactory(LinkFactory linkFactory) {
		this.linkFactory = linkFactory;
	}
	
	
	
	public String getName() {
		return SERVICE_NAME;
	}
	
	/**
	 * Construct a link that can be used to download a resource with the given id.
	 * @param post passed on to the link factory
	 * @param parameter must be an object array with two elements.
	 * The first object must be a string containing the resource id to download.
	 * The second object must be a string containing the name of the downloadResourceSource which should be used,
	 * if null the default downloadResourceSource called "resourcesource" is used instead.
	 * 
	 * @see org.apache.tapestry.engine.IEngineService#getLink(boolean, java.lang.Object)
	 */
	public ILink getLink(boolean post, Object parameter) {
		
		// The parameter must be an Object[] with at least two elements, each a String or null. Any
		// other shape fails here with a cast or index exception.
		String resouceId = (String) ((Object[]) parameter) [0];
		String downloadResourceSourceExtName = (String) ((Object[]) parameter) [1];
		
		Map parameters = new HashMap();
		
		parameters.put( "service", getName() );
		parameters.put( RESOURCE_ID_PARAM_NAME, resouceId );
		// This value may be null. When the request arrives without this parameter, service() falls
		// back to DEFAULT_RESOURCE_SOURCE_NAME.
		parameters.put( DOWNLOAD_RESOURCE_SOURCE_EXT_PARAM_NAME, downloadResourceSourceExtName );
		
		return linkFactory.constructLink( this, post, parameters, true );
		
	}

	
	public void service(IRequestCycle cycle) throws IOException {
		IApplicationSpecification specification = cycle.getInfrastructure().getApplicationSpecification();
		/*
		 * Determine which download resource source to use.
		 */
		String downloadResourceSourceExtName = cycle.getParameter( DOWNLOAD_RESOURCE_SOURCE_EXT_PARAM_NAME );
		if ( downloadResourceSourceExtName == null ) {
			if ( LOG.isDebugEnabled() ) {
				LOG.debug( "no 'downloadResourceSourceExtentionName' parameter found. " +
						"Will try to use the default downloadResourceSource '" + DEFAULT_RESOURCE_SOURCE_NAME + "'" );
			}
			downloadResourceSourceExtName = DEFAULT_RESOURCE_SOURCE_NAME;
		}
		// The extension name is the prefix plus the source name. For the default this gives
		// "bayeux.downloads.resourcesource". The source is resolved before the resource id is
		// checked.
		DownloadResourceSource source = (DownloadResourceSource) specification.getExtension( BAYEUX_DOWNLOADS_EXTENTIONS_PREFIX + downloadResourceSourceExtName, DownloadResourceSource.class );
		/*
		 * Determine which resource to fetch.
		 */
		String resourceId = cycle.getParameter( RESOURCE_ID_PARAM_NAME );
		// A missing id fails the request rather than asking the source to look up null.
		if ( resourceId == null ) {
			throw new ApplicationRuntimeException( "unable to process download link, no '" + RESOURCE_ID_PARAM_NAME + "' parameter found" );
		}
		
		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "going to process download resource with id '" + resourceId + "'" ); 
		}
		
		/*
		 * Ask the download resource source for the resource.
		 */
		DownloadResource downloadResource = source.getDownloadResource( cycle, resourceId );
		// Per the DownloadResourceSource contract, null means no resource has this id. It is
		// reported as an error rather than sent back as an empty response.
		if ( downloadResource == null ) {
			throw new ApplicationRuntimeException( "unable to process download link, no resource found on id: '" + resourceId + "'" );
		}
		/*
		 * Stream resource back to user.
		 */
		streamResource( resourceId, downloadResource );
		
	}

	/**
	 * Stream resource to browser client/user.
	 * 
	 * @param resourceId the id of the resouce.
	 * @param resource resource to stream.
	 */
	void streamResource(String resourceId, DownloadResource resource) throws IOException {
		
		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "streaming resource '" + resourceId + "' with content-type '" + resource.getContentType() + "'" );
		}
		
		// Content type and disposition must be set before the output stream is obtained and
		// written. Headers cannot change once the response is committed.
		response.setContentType( resource.getContentType() );
		String contentDisposition = resource.getContentDisposition();
		// With no disposition header, the browser decides how to handle the content.
		if ( contentDisposition != null ) {
			response.setHeader("Content-disposition", contentDisposition );
		}
		
		OutputStream out = response.getOutputStream();
		
		InputStream resourceInput = null;
	     try { 
	         // This is inside the try so the input is closed even if copying fails. If
	         // getInputStream throws, resourceInput stays null, hence the null check when closing.
	         resourceInput = resource.getInputStream();
	         byte[] buf = new byte[1024]; 
	         // The data is copied in 1024-byte chunks until read returns -1. The output stream is
	         // flushed but never closed here; only the input is closed.
	         for (int bytesRead; (bytesRead = resourceInput.read(buf)) != -1;)
	             out.write(buf, 0, bytesRead);           
	         out.flush();
	     }
	     finally { 
	         if (resourceInput != null) 
	        	 	resourceInput.close();
	     }
		
	}



}
