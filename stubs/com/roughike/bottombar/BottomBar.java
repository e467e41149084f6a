/*
 * Stand-in for the BottomBar library's BottomBar (the forked build with a TabFilter): a row of
 * tabs built from an xml resource <tabs><tab id="@+id/.." title=".." icon="@drawable/.."/></tabs>.
 * setItems passes the parsed tabs through the TabFilter, so a tab's position is its index in the
 * filtered list. The selected tab is tinted with the active colour; selecting another tab (by tap
 * or setDefaultTabPosition) tells the OnTabSelectListener its id. A layout may name the tab xml
 * with app:bb_tabXmlResource.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.XmlRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private static final int INACTIVE_TAB_COLOR = 0xFF747474;

    private TabFilter tabFilter;
    private OnTabSelectListener onTabSelectListener;
    private int activeTabColor = 0xFF000000;
    private int currentTabPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int tabXmlResource = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                    tabXmlResource = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (tabXmlResource != 0) {
            setItems(tabXmlResource);
        }
    }

    public void setTabFilter(TabFilter tabFilter) {
        this.tabFilter = tabFilter;
    }

    /**
     * Rebuilds the tabs from the xml resource (filtered) and shows the first one selected, without
     * telling the listener.
     */
    public void setItems(@XmlRes int xmlRes) {
        List<BottomBarTab> tabs = parseTabs(xmlRes);
        if (tabFilter != null) {
            tabs = tabFilter.filter(tabs);
        }
        removeAllViews();
        for (final BottomBarTab tab : tabs) {
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(indexOfChild(tab));
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        currentTabPosition = 0;
        updateColors();
    }

    private List<BottomBarTab> parseTabs(@XmlRes int xmlRes) {
        List<BottomBarTab> tabs = new ArrayList<>();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    tabs.add(parseTab(parser));
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad tab xml resource " + xmlRes, e);
        } finally {
            parser.close();
        }
        return tabs;
    }

    private BottomBarTab parseTab(XmlResourceParser parser) {
        BottomBarTab tab = new BottomBarTab(getContext());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if ("id".equals(name)) {
                tab.setId(parser.getAttributeResourceValue(i, View.NO_ID));
            } else if ("title".equals(name)) {
                int titleRes = parser.getAttributeResourceValue(i, 0);
                tab.setTitle(titleRes != 0 ? getContext().getString(titleRes) : parser.getAttributeValue(i));
            } else if ("icon".equals(name)) {
                int iconRes = parser.getAttributeResourceValue(i, 0);
                if (iconRes != 0) {
                    Drawable icon = ContextCompat.getDrawable(getContext(), iconRes);
                    tab.setIcon(icon);
                }
            }
        }
        return tab;
    }

    public void setActiveTabColor(@ColorInt int color) {
        this.activeTabColor = color;
        updateColors();
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((BottomBarTab) getChildAt(i)).setColor(i == currentTabPosition ? activeTabColor : INACTIVE_TAB_COLOR);
        }
    }

    /**
     * The tab at this position, or null if there is none.
     */
    public BottomBarTab getTabAtPosition(int position) {
        View child = getChildAt(position);
        return child instanceof BottomBarTab ? (BottomBarTab) child : null;
    }

    /**
     * The tab with this id, or null if there is none.
     */
    public BottomBarTab getTabWithId(@IdRes int tabId) {
        int position = findPositionForTabWithId(tabId);
        return position < 0 ? null : (BottomBarTab) getChildAt(position);
    }

    /**
     * The position of the tab with this id, or -1 if there is none.
     */
    public int findPositionForTabWithId(@IdRes int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == tabId) return i;
        }
        return -1;
    }

    public void setDefaultTabPosition(int defaultTabPosition) {
        selectTabAtPosition(defaultTabPosition);
    }

    /**
     * The listener is told the current tab at once, then of every change of tab.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
        if (listener != null && getChildCount() > 0) {
            listener.onTabSelected(getChildAt(currentTabPosition).getId());
        }
    }

    private void selectTabAtPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has " + getChildCount() + " tabs.");
        }
        boolean changed = position != currentTabPosition;
        currentTabPosition = position;
        updateColors();
        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getChildAt(position).getId());
        }
    }
}
