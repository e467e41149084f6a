/*
 * A vertical LinearLayout, centered horizontally, that inflates my_layout into itself and gets a
 * bordered background. It then fills an image and a title from its MyLayout styleable attributes.
 * The constructor runs setupView, which then calls init. Init has to come after inflation because
 * it finds the child views by id.
 */
package com.vellenia.aimate.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenia.aimate.R;

public class MyLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView imageView;
    private TextView textView;
    private Drawable drawable;
    private String titleName;

    /**
     * This is the only constructor, so the view can only be built with an attribute set, as when
     * it is inflated from XML.
     */
    public MyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // With attachToRoot set to true, the inflated views become children of this layout, so
        // findViewById in init can find them.
        LayoutInflater.from(mContext).inflate(R.layout.my_layout, this, true);
        this.setBackground(mContext.getResources().getDrawable(R.drawable.my_layout_border));
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MyLayout);
        // index 0: image drawable, index 1: title text
        drawable = ta.getDrawable(0);
        titleName = ta.getString(1);
        init();
    }

    private void init() {
        imageView = findViewById(R.id.image_view);
        textView = findViewById(R.id.title_text);
        imageView.setImageDrawable(drawable);
        textView.setText(titleName);
    }

    @Override
    public void onClick(View v) {

    }
}
