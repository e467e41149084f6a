/*
 * Stand-in for the BottomBar library's BottomBarTab: one tab of a BottomBar, an icon over a title,
 * tinted with the bar's active colour while selected. Its view id is the tab id from the tab xml.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private String title;

    BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    void setColor(int color) {
        titleView.setTextColor(color);
        iconView.setColorFilter(color);
    }
}
