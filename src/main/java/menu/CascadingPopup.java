/*
 * Stack of open menu levels: show pushes one level per menu, and close cuts a level together with
 * all deeper ones.
 */
package menu;

import java.util.ArrayList;
import java.util.List;

public class CascadingPopup {

    public final List<MenuLevel> levels = new ArrayList<>();
    public boolean shouldCloseImmediately;

    public void show(MenuTree menu) {
        levels.add(new MenuLevel(menu));
    }

    /**
     * closeAll empties the stack. Otherwise closing a in [root, a, b] leaves [root], and a menu
     * that is not on the stack changes nothing.
     */
    public void close(MenuTree menu, boolean closeAll) {
        for (int index = 0; index < levels.size(); index++) {
            if (closeAll || levels.get(index).menu == menu) {
                levels.subList(index, levels.size()).clear();
                return;
            }
        }
    }
}
