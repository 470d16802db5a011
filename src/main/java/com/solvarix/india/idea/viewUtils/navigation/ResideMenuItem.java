/*
 * Builds a side-menu entry in code as a horizontal row with padding, a fixed-size icon and a white
 * title beside it. Every size goes through dp, so the layout keeps its physical size across screen
 * densities.
 */
package com.solvarix.india.idea.viewUtils.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the side menu: an icon and its title in a row. The whole row is the click target.
 */
public class ResideMenuItem extends LinearLayout {
    private ImageView icon;
    private TextView title;

    public ResideMenuItem(Context context, int iconRes, String titleText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(dp(30), dp(30)));

        title = new TextView(context);
        title.setText(titleText);
        title.setTextColor(Color.WHITE);
        // Measured in SP, so the title follows the user's font-size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin keeps the title off the icon.
        titleParams.leftMargin = dp(16);
        addView(title, titleParams);
    }

    /**
     * Multiplies by the screen density and rounds; for example, 12 at density 2.0 gives 24 pixels,
     * and 30 at density 1.5 gives 45.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
