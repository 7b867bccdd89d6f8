/*
 * Keeps the CascadingPopup it was built with, fixed for its lifetime.
 */
package listeners;

import menu.CascadingPopup;

public final class HoverCallback {

    public final CascadingPopup popup;

    public HoverCallback(CascadingPopup popup) {
        this.popup = popup;
    }
}
