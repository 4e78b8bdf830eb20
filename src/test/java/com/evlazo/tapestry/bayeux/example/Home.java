package com.evlazo.tapestry.bayeux.example;

import org.apache.tapestry.html.BasePage;

/**
 * The example's page: a form with two buttons, a cut text and download links.
 */
public abstract class Home extends BasePage {

    public abstract String getClicked();

    public abstract void setMessage(String message);

    /**
     * Listener of both buttons; shows the tag of the button that was clicked.
     */
    public void onClick() {
        setMessage( getClicked() );
    }

}
