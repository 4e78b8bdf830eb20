package com.evlazo.tapestry.bayeux.insert;

import org.apache.tapestry.IComponent;

/**
 * Messages of the insert components.
 */
final class InsertMessages
{
    private InsertMessages()
    {
    }

    /**
     * Message for a value that the component's format could not format.
     * 
     * @param component component whose format failed.
     * @param value value that could not be formatted.
     * @param cause exception thrown by the format.
     * @return the message.
     */
    static String unableToFormat(IComponent component, Object value, Throwable cause)
    {
        return component.getExtendedId() + " unable to format value '" + value + "': " + cause;
    }
}
