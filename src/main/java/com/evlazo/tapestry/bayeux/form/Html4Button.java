/*
 * Renders a form button together with a hidden input named after the button's element id plus
 * "_ctrl", and the button's onclick script sets that hidden input to "x". On rewind, a button that
 * is not disabled reads the hidden parameter back, and if it holds "x" it stores the tag into the
 * selected binding and then fires the listener. Rendering and rewinding both take the element id
 * from the form, so the hidden name written and the name read back match.
 */
package com.evlazo.tapestry.bayeux.form;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tapestry.IActionListener;
import org.apache.tapestry.IBinding;
import org.apache.tapestry.IForm;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.form.AbstractFormComponent;

/**
 * Class for HTML Buttons.
 */
public abstract class Html4Button extends AbstractFormComponent {
    
    /**
     * Value to put into the hidden var, when the button is clicked.
     * 
     * This indicates to us that the button was clicked.
     */
    public static final String BUTTON_SUBMIT_VALUE = "x";
    
    private static final Log LOG = LogFactory.getLog( Html4Button.class );
    
    public abstract String getLabel();
    public abstract String getType();
    public abstract IBinding getSelectedBinding();
    public abstract boolean isDisabled();
    public abstract String getOnclickEventHandler();
    public abstract IActionListener getListener();
    public abstract Object getTag();
    
    protected void renderFormComponent( IMarkupWriter writer, IRequestCycle cycle ) {
        
        IForm form = getForm();
        // The same id names both the button and its hidden input, and rewinding asks the form for
        // it the same way.
        String buttonName = form.getElementId(this);
        String formName = form.getName();
        
        if ( LOG.isDebugEnabled() ) 
            LOG.debug( "form=" + form + ", buttonName=" + buttonName );
        
        processRendering( cycle, formName, buttonName, writer );
    }
    
    protected void rewindFormComponent( IMarkupWriter writer, IRequestCycle cycle ) {
        
        IForm form = getForm();
        String buttonName = form.getElementId(this);
                
        if ( LOG.isDebugEnabled() ) 
            LOG.debug( "rewinding: form=" + form + ", buttonName=" + buttonName );
        
        processRewinding( cycle, buttonName );
    }
    
    
    
    private void processRendering( IRequestCycle cycle, String formName, String buttonName, IMarkupWriter writer ) {
        
        /*
         * Prepare hidden element for informing us that button was clicked.
         */
        writer.begin("input");
        // The hidden input is written with no value, so it submits empty unless the onclick script
        // fills it; that is how the clicked button is told apart from the others.
        writer.attribute("type", "hidden");
        writer.attribute("name", getHiddenElementName(buttonName) );
        writer.end();
        
        writer.begin("button");
        writer.attribute( "type", getType() );
        writer.attribute("name", buttonName );
        
        if ( isDisabled() ) 
            writer.attribute( "disabled", "disabled" );
        
        String label = getLabel();
        if ( label != null )
            writer.attribute( "value", label );
        
        // For form "f" and button "b" this gives document.f.b_ctrl.value='x'. A non-blank handler
        // is appended after "; ", so it runs after the flag is set.
        String onclickEvent = "document." + formName + "." + getHiddenElementName(buttonName) + ".value='" + BUTTON_SUBMIT_VALUE + "'";
        if ( getOnclickEventHandler() != null && getOnclickEventHandler().trim().length() > 0 )
            onclickEvent += "; " + getOnclickEventHandler();
        writer.attribute("onclick", onclickEvent );
        
        
        renderInformalParameters( writer, cycle );
        
        renderBody( writer, cycle );
        
        writer.end();
    }
    
    
    private void processRewinding( IRequestCycle cycle, String buttonName ) {
        
        // A disabled button neither updates its binding nor calls its listener, even if the
        // parameter holds "x".
        if ( isDisabled() ) {
            /*
             * Just return, leaving the selected binding as it is.
             */
            return;
        }
        
        String value = cycle.getParameter( getHiddenElementName(buttonName) );
        
        // Only the exact value "x" counts; a missing or empty parameter means this button was not
        // the one clicked.
        if ( value != null && value.equals(BUTTON_SUBMIT_VALUE) == true ) {
            
            if ( LOG.isDebugEnabled() ) 
                LOG.debug( "determined that it was this button '" + buttonName + "' that was clicked" );
            
            /*
             * Update selectedBinding, if we have one.
             */
            IBinding selectedBinding = getSelectedBinding();
            // The binding is set before the listener runs, so the listener can read the tag from
            // it.
            if ( selectedBinding != null ) 
                selectedBinding.setObject( getTag() );
            
            /*
             * Trigger callback listener, if we have one.
             */
            IActionListener listener = getListener();
            if ( listener != null ) 
                listener.actionTriggered( this, cycle );
            
        }
    }
    
    private String getHiddenElementName(String buttonName) {
        // Render and rewind both build the hidden name here, which keeps their suffixes in step.
        return buttonName + "_ctrl";
    }
    
}
