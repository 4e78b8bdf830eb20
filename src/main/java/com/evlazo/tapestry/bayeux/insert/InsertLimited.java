package com.evlazo.tapestry.bayeux.insert;

import java.text.Format;

import org.apache.hivemind.ApplicationRuntimeException;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.components.Insert;

/**
 * <p> Similar to Tapestry Insert component with the only difference that the text length is limited with {@code maxLength}
 *  <p> If {@code maxLength} is 0, insert no text.
 * 
 */
public abstract class InsertLimited extends Insert
{
	public abstract int getMaxLength();
	public abstract String getMoreMarker();
	
    /**
     * Renders the value of the component as a string. If
     * the raw parameter is set to true, then no filtering
     * occurs and the value is rendered as is. Otherwise
     * the value is properly encoded for the response.
     *
     */

    protected void renderComponent(IMarkupWriter writer, IRequestCycle cycle)
    {
        // Nothing is rendered while rewinding.
        if (cycle.isRewinding())
            return;

        Object value = getValue();

        // A null value renders nothing, not even the surrounding tag.
        if(value == null)
			return;

        Format format = getFormat();
        
        String insert;
        if (format == null)
            insert = value.toString();
        else
        {
            try
            {
                insert = format.format(value);
            }
            catch (Exception ex)
            {
                throw new ApplicationRuntimeException(
                    InsertMessages.unableToFormat(this, value, ex),
                    this,
                    getBinding("format").getLocation(),
                    ex);
            }
        }
               
        // Raw values are never truncated. With a marker, the text keeps maxLength minus the marker
        // length, then the marker: maxLength 10 and "..." keep 7 characters plus "...". The marker
        // must not be longer than maxLength. Without a marker, maxLength 0 yields an empty string.
        if(!getRaw()&&insert.length()>getMaxLength())
        {
        	if (this.getMoreMarker()==null) 
        		insert = insert.substring(0, getMaxLength());
        	else
            	insert= insert.substring(0,getMaxLength()-getMoreMarker().length())+this.getMoreMarker();
        }
        // The tag is written when renderTag is set or a class is bound, so the class has an
        // element to attach to.
        boolean render = getRenderTag() || isParameterBound("class");

        if (render)
        {
            writer.begin(getTemplateTagName());
            renderInformalParameters(writer, cycle);
        }

        printText(writer, cycle, insert);

        if (render)
            writer.end();
    }

}
