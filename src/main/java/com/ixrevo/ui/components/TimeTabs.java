/*
 * Manages a tab bar whose first child is a RelativeLayout holding a LinearLayout of text Buttons
 * and an ImageButton for the main tab. onLayout ties the ImageButton to main and the first two
 * Buttons to daily and weekly. When nothing is selected yet, it defaults the selection to the
 * ImageButton. OnTabClick moves the selection held in selected and selectedTab, restyles the old
 * view as inactive and the new one as active, then notifies the TabChangeListener.
 */
package com.ixrevo.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrevo.safebeing.R;

public class TimeTabs extends LinearLayout {

    private Tabs selectedTab = Tabs.main;
    private View selected;

    public TimeTabs(Context context) {
        super(context);

    }

    public TimeTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records b as the current tab and paints it in the highlight colour, without calling
     * setSelected or restyling the previous view. If called before the first layout, it stops
     * onLayout from defaulting to the home button.
     */
    public void setCustomSelected(Tabs tab, ButtonWithFont b){
        selectedTab = tab;
        b.setTextColor(Color.parseColor("#94C023"));
        selected = b;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        RelativeLayout home = (RelativeLayout) getChildAt(0);
        LinearLayout timeTabs = (LinearLayout) home.getChildAt(0);
        ImageButton b1 = (ImageButton) home.getChildAt(1);
        // Runs only while no tab is recorded, so a selection from setCustomSelected or a click
        // persists across layouts.
        if (selected == null) {
            selected = b1;
            b1.setSelected(true);
        }

        b1.setOnClickListener(new OnTabClick(Tabs.main));

        Button b2 = (Button) timeTabs.getChildAt(0);
        b2.setOnClickListener(new OnTabClick(Tabs.daily));
        b2.setAllCaps(false);
        Button b3 = (Button) timeTabs.getChildAt(1);
        b3.setOnClickListener(new OnTabClick(Tabs.weekly));
        b3.setAllCaps(false);
    }

    private class OnTabClick implements OnClickListener {
        Tabs thisTab;

        public OnTabClick(Tabs thisTab) {
            this.thisTab = thisTab;
        }

        @Override
        public void onClick(View v) {
            selectedTab = thisTab;
            selected.setSelected(false);
            // How a view is restyled depends on its type: an ImageButton swaps its drawable, and a
            // ButtonWithFont changes its text colour to black. A plain Button only loses its
            // selected state.
            if (selected instanceof ImageButton) {
                ((ImageButton) selected).setImageResource(R.drawable.home_notactive);
            }else if(selected instanceof ButtonWithFont){
                ((ButtonWithFont) selected).setTextColor(Color.parseColor("#000000"));
            }
            selected = v;
            selected.setSelected(true);
            if (selected instanceof ImageButton) {
                ((ImageButton) selected).setImageResource(R.drawable.home_active);
            }else if(selected instanceof ButtonWithFont){
                ((ButtonWithFont) selected).setTextColor(Color.parseColor("#94C023"));
            }
            if (changeListener != null)
                changeListener.onTabClick(selectedTab);
        }
    }

    public enum Tabs {
        main(0), daily(1), weekly(2), all(3);

        private final int value;

        private Tabs(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setChangeListener(TabChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private TabChangeListener changeListener;


    public Tabs getSelectedTab() {
        return selectedTab;
    }

    public interface TabChangeListener {
        void onTabClick(Tabs newTab);
    }
}
