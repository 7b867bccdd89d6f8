/*
 * Menu bound to one CascadingPopup: close removes this menu's level, and acting on an item opens
 * that item's submenu.
 */
package menu;

public final class MenuTree {

    private final CascadingPopup popup;

    public MenuTree(CascadingPopup popup) {
        this.popup = popup;
    }

    public void close(boolean closeAll) {
        popup.close(this, closeAll);
    }

    /**
     * Disabled items and items without a submenu do nothing.
     */
    public void performItemAction(MenuEntry item, Object presenter, int flags) {
        if (item.isEnabled() && item.hasSubMenu()) {
            popup.show(item.subMenu);
        }
    }
}
