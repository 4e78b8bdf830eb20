/*
 * Checks Html4Button using stub form, binding, listener and request cycle built by Stubs, which
 * add every called method name to the shared calls list. The rewind test asserts on the names
 * "setObject" and "actionTriggered" in that list instead of real effects, and the render test
 * inspects the markup written to a string.
 */
package com.evlazo.tapestry.bayeux.form;

import static com.evlazo.tapestry.bayeux.Stubs.stub;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tapestry.IActionListener;
import org.apache.tapestry.IBinding;
import org.apache.tapestry.IForm;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.markup.AsciiMarkupFilter;
import org.apache.tapestry.markup.MarkupWriterImpl;
import org.apache.tapestry.test.Creator;
import org.junit.Test;

public class Html4ButtonTest {

    private final List calls = new ArrayList();

    /**
     * The form stub answers getElementId with "b" and getName with "f", which produce the marker
     * field "b_ctrl" and the script path "document.f" expected in the render test; Creator fills
     * the abstract properties from the name/value pairs.
     */
    private Html4Button button(boolean disabled, String onclickEventHandler) {
        Map form = new HashMap();
        form.put( "getElementId", "b" );
        form.put( "getName", "f" );
        return (Html4Button) new Creator().newInstance( Html4Button.class, new Object[] {
                "form", stub( IForm.class, form, calls ), "disabled", Boolean.valueOf( disabled ),
                "onclickEventHandler", onclickEventHandler, "type", "submit", "tag", "save",
                "selectedBinding", stub( IBinding.class, Collections.EMPTY_MAP, calls ),
                "listener", stub( IActionListener.class, Collections.EMPTY_MAP, calls ) } );
    }

    @Test
    public void disabledButtonIgnoresSubmittedMarker() {
        // getParameter answers "x" for any name, so the marker looks submitted to every button.
        IRequestCycle cycle = (IRequestCycle) stub( IRequestCycle.class, Collections.singletonMap( "getParameter", "x" ), calls );
        button( true, null ).rewindFormComponent( null, cycle );
        assertFalse( calls.toString(), calls.contains( "setObject" ) || calls.contains( "actionTriggered" ) );
        // The calls list is shared across both rewinds, so this check proves something only
        // because the disabled button added neither name; the form argument is null.
        button( false, null ).rewindFormComponent( null, cycle );
        assertTrue( calls.toString(), calls.contains( "setObject" ) && calls.contains( "actionTriggered" ) );
    }

    @Test
    public void onclickEventHandlerFollowsTheMarkerScript() {
        StringWriter out = new StringWriter();
        IMarkupWriter writer = new MarkupWriterImpl( "text/html", new PrintWriter( out ), new AsciiMarkupFilter() );
        button( false, "check()" ).renderFormComponent( writer, (IRequestCycle) stub( IRequestCycle.class, Collections.EMPTY_MAP, calls ) );
        writer.flush();
        // The user's handler follows the marker assignment, separated by "; ".
        assertTrue( out.toString(), out.toString().contains( "onclick=\"document.f.b_ctrl.value='x'; check()\"" ) );
    }

}
