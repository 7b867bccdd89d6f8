/*
 * Menu item pairing an enabled flag with an optional submenu; a null submenu makes hasSubMenu
 * false.
 */
package menu;

public final class MenuEntry {

    private final boolean enabled;
    final MenuTree subMenu;

    public MenuEntry(boolean enabled, MenuTree subMenu) {
        this.enabled = enabled;
        this.subMenu = subMenu;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
