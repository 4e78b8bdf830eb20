/*
 * Renders InsertLimited through a real Tapestry markup writer into a string and compares the text,
 * using a stub request cycle that answers null or false. Cases cover cutting to maxLength, raw and
 * null values, and the message built by InsertMessages.unableToFormat when the Format throws.
 */
package com.evlazo.tapestry.bayeux.insert;

import static com.evlazo.tapestry.bayeux.Stubs.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.hivemind.ApplicationRuntimeException;
import org.apache.tapestry.IBinding;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.markup.AsciiMarkupFilter;
import org.apache.tapestry.markup.MarkupWriterImpl;
import org.apache.tapestry.test.Creator;
import org.junit.Test;

public class InsertLimitedTest {

    private static String render(InsertLimited insert) {
        StringWriter out = new StringWriter();
        IMarkupWriter writer = new MarkupWriterImpl( "text/html", new PrintWriter( out ), new AsciiMarkupFilter() );
        insert.renderComponent( writer, (IRequestCycle) stub( IRequestCycle.class, Collections.EMPTY_MAP, new ArrayList() ) );
        // The writer buffers its output, so it is flushed before the string is read.
        writer.flush();
        return out.toString();
    }

    private static InsertLimited insert(Object[] properties) {
        return (InsertLimited) new Creator().newInstance( InsertLimited.class, properties );
    }

    @Test
    public void cutsWithoutMarkerButNeverRawTextOrNull() {
        // "Tapestry" cut to 5 characters gives "Tapes" with nothing added, since no marker is set.
        assertEquals( "Tapes", render( insert( new Object[] { "value", "Tapestry", "maxLength", Integer.valueOf( 5 ) } ) ) );
        // Even though it is longer than maxLength 5, the raw value is expected whole.
        assertEquals( "<b>Tapestry</b>", render( insert( new Object[] { "value", "<b>Tapestry</b>", "maxLength", Integer.valueOf( 5 ), "raw", Boolean.TRUE } ) ) );
        assertEquals( "", render( insert( new Object[] { "value", null, "maxLength", Integer.valueOf( 5 ) } ) ) );
    }

    @Test
    public void failingFormatNamesComponentValueAndCause() {
        Format format = new Format() {
            public StringBuffer format(Object value, StringBuffer buffer, FieldPosition position) {
                throw new IllegalArgumentException( "bad" );
            }
            public Object parseObject(String source, ParsePosition position) {
                return null;
            }
        };
        InsertLimited insert = insert( new Object[] { "value", "v", "format", format } );
        // Besides the format property, a stub binding is registered under "format"; it answers
        // null or false to every call.
        insert.setBinding( "format", (IBinding) stub( IBinding.class, Collections.EMPTY_MAP, new ArrayList() ) );
        try {
            render( insert );
            fail();
        }
        catch (ApplicationRuntimeException ex) {
            // The expected text follows unableToFormat: the extended id, the value in quotes, then
            // the cause's toString with its class name.
            assertEquals( insert.getExtendedId() + " unable to format value 'v': java.lang.IllegalArgumentException: bad", ex.getMessage() );
        }
    }

}
