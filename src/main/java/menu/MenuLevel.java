/*
 * One open level of a CascadingPopup, holding the menu shown there.
 */
package menu;

public final class MenuLevel {

    public final MenuTree menu;

    public MenuLevel(MenuTree menu) {
        this.menu = menu;
    }
}
