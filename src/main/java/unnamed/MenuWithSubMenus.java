/*
 * Builds a menu in which addSubMenu creates a normal item and attaches a ConfigurablePanel as that
 * item's submenu.
 */
package unnamed;

import android.content.Context;
import android.view.SubMenu;

public class MenuWithSubMenus extends BaseMenu {

    public MenuWithSubMenus(Context context) {
        super(context);
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        // The cast needs addMenuItem to return a BaseMenuItem, and the returned panel is linked
        // both to this menu and to that item.
        BaseMenuItem item = (BaseMenuItem) addMenuItem(group, id, categoryOrder, title);
        ConfigurablePanel submenu = new ConfigurablePanel(getContext(), this, item);
        item.setSubMenu(submenu);
        return submenu;
    }
}
