/*
 * A compound row view that inflates a layout into itself, then sets its icon and text children
 * from XML attributes. The two-argument constructor does all the setup, and the one-argument form
 * passes null attributes to it.
 */
package com.mc.newslib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mc.newslib.R;

public class CommonLine extends FrameLayout {

    private ImageView icon;
    private TextView  text;

    public CommonLine(@NonNull Context context) {
        this(context, null);
    }

    public CommonLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the children directly, so the findViewById
        // lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_line, this);
        icon = findViewById(R.id.icon);
        text = findViewById(R.id.text);
        // init must run after both lookups because it writes into icon and text.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.commonline, 0, 0);
        Drawable drawable = typedArray.getDrawable(R.styleable.commonline_qc_icon);
        String str = typedArray.getString(R.styleable.commonline_qc_text);
        // An attribute left unset reads as null, so the layout's own image and text stay in place.
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        if (str != null) {
            text.setText(str);
        }
        // The TypedArray is recycled only after both values have been read from it.
        typedArray.recycle();
    }
}
