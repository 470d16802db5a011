package com.solvarix.india.idea.viewUtils.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The dashboard's side menu: a layer over the whole activity, hidden until openMenu, with its
 * items in a column at the side. A tap outside the items closes it; the activity closes it on Back
 * (isOpened) and after an item's click.
 */
public class ResideMenu extends FrameLayout {
    /**
     * Told when the menu opens and closes.
     */
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private LinearLayout itemList;
    private OnMenuListener menuListener;
    /**
     * Kept for the callers; this menu neither scales nor turns the activity when it opens.
     */
    private boolean use3D;
    private float scaleValue;
    private int disabledDirection = -1;

    public ResideMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setFitsSystemWindows(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });

        ScrollView scroll = new ScrollView(context);
        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Lays the menu over everything the activity shows, toolbar included.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * The menu does not open from that side.
     */
    public void setDirectionDisable(int direction) {
        disabledDirection = direction;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Adds the item below those added before; the menu has one column, whatever the direction.
     */
    public void addMenuItem(ResideMenuItem item, int direction) {
        itemList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void openMenu(int direction) {
        if (direction == disabledDirection) {
            return;
        }
        setVisibility(VISIBLE);
        bringToFront();
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!isOpened()) {
            return;
        }
        setVisibility(GONE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }
}
