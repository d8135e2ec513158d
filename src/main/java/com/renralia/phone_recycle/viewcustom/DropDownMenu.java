/*
 * Builds one equal-width title per item list and keeps four parallel lists indexed by column: the
 * item lists, the titles, the adapters and the selected positions. A title tap opens a PopupWindow
 * list under the whole menu. A tap on an item goes through setCurrentItem, which records the
 * position, calls refresh to redraw the titles and adapters, and then notifies the listener.
 * setmMenuItems must be called before the other methods, because they index these lists by column.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuListAdapter;
import unnamed.ViewActionListener;

/**
 * A row of drop-down menus, one column per item list: each column shows its selected item, and a
 * tap opens the list below it. Choosing an item (or setting it) tells the listener the item's
 * position and the column.
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Holds the list reference passed to setmMenuItems, not a copy, so later changes by the caller
     * show up on the next refresh.
     */
    private List<List<String>> menuItems = new ArrayList<List<String>>();
    private final List<TextView> titles = new ArrayList<TextView>();
    private final List<MenuListAdapter> adapters = new ArrayList<MenuListAdapter>();
    /**
     * The selected position per column, where -1 means nothing is selected; this makes the title
     * blank and is never reported to the listener.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private ViewActionListener menuSelectedListener;
    /**
     * The open popup, if any; closeMenu sets it to null, so there is at most one popup at a time.
     */
    private PopupWindow popupWindow;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds every column from scratch and resets every selection to -1, so it always ends with
     * all titles blank.
     */
    public void setmMenuItems(List<List<String>> items) {
        menuItems = items;
        removeAllViews();
        titles.clear();
        adapters.clear();
        selected.clear();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the loop index, so each click listener opens its own column and not
            // the last one.
            final int column = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, 16, 16, 16);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(column);
                }
            });
            // Zero width with weight 1 splits the row evenly. For example, three lists give three
            // titles, each a third of the width.
            addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titles.add(title);
            MenuListAdapter adapter = new MenuListAdapter(getContext(), items.get(i));
            adapter.setSelectVisible(true);
            adapters.add(adapter);
            selected.add(-1);
        }
        refresh();
    }

    public void setMenuSelectedListener(ViewActionListener listener) {
        menuSelectedListener = listener;
    }

    /**
     * Any earlier popup is closed first, so switching columns never stacks two popups.
     */
    private void openMenu(final int column) {
        closeMenu();
        ListView list = new ListView(getContext());
        list.setAdapter(adapters.get(column));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position, column);
                closeMenu();
            }
        });
        // The popup is as wide as the whole menu, not the tapped title. Passing focusable true
        // lets it take focus, so a touch outside can dismiss it.
        popupWindow = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.showAsDropDown(this);
    }

    public void closeMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Selects the item of a column (none when the list is empty) and tells the listener.
     */
    public void setCurrentItem(int position, int column) {
        // An out-of-range column is ignored without notifying the listener.
        if (column >= menuItems.size()) {
            return;
        }
        // A position past the end clears the column. For example, position 5 on a three-item list
        // stores -1, blanks the title and skips the listener.
        int index = position < menuItems.get(column).size() ? position : -1;
        selected.set(column, index);
        refresh();
        // The listener receives the menu, the item position and the column, and only for a real
        // selection.
        if (index >= 0 && menuSelectedListener != null) {
            menuSelectedListener.onItemAction(this, index, column);
        }
    }

    /**
     * Redraws the columns after their lists changed.
     */
    public void refresh() {
        // Also clamps stale selections. If column 0 had position 4 selected and its list shrank to
        // 3 items, the position becomes -1 and the title is cleared.
        for (int i = 0; i < titles.size(); i++) {
            int index = selected.get(i);
            List<String> items = menuItems.get(i);
            if (index >= items.size()) {
                index = -1;
                selected.set(i, -1);
            }
            adapters.get(i).setSelectedPosition(index);
            adapters.get(i).notifyDataSetChanged();
            titles.get(i).setText(index >= 0 ? items.get(index) : "");
        }
    }

    /**
     * Returns the empty string for an out-of-range column or when nothing valid is selected, so
     * callers cannot tell "nothing chosen" from an empty item.
     */
    public String getSelectedText(int column) {
        if (column >= menuItems.size() || selected.get(column) < 0
                || selected.get(column) >= menuItems.get(column).size()) {
            return "";
        }
        return menuItems.get(column).get(selected.get(column));
    }
}
