/*
 * Builds a button that draws its text in a typeface loaded from the app's assets, plus a nested
 * tab strip of three Buttons. Each constructor calls init, so every instance gets the font however
 * it is created. TimeTabs treats its first three children as Buttons on each layout pass and gives
 * each a click listener tied to one Tabs value. It keeps the current Button in selected and its
 * value in selectedTab. Clicks and setSelectedTab both update that pair and the Buttons' selected
 * state, but only clicks notify the TabChangeListener.
 */
package com.ixrevo.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWithFont extends AppCompatButton {

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonWithFont(Context context) {
        super(context);
        init();
    }

    private void init()
    {
        // Loads the typeface again from the asset file for each button instance.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "museo300-regular.otf"));
    }

    public static class TimeTabs extends LinearLayout {

        /**
         * Starts as daily to match child 0, which onLayout selects while nothing is selected yet.
         */
        private Tabs selectedTab = Tabs.daily;
        private Button selected;

        public TimeTabs(Context context) {
            super(context);
        }

        public TimeTabs(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            Button b1 = (Button) getChildAt(0);
            // Only a layout with no selection picks child 0, so a tab chosen by setSelectedTab or
            // a click survives later layout passes.
            if (selected == null) {
                selected = b1;
                b1.setSelected(true);
            }

            // Listeners are rebuilt on each layout pass. Child order fixes the mapping: 0 is
            // daily, 1 weekly and 2 monthly. With fewer than three Button children, the casts or
            // calls fail.
            b1.setOnClickListener(new OnTabClick(Tabs.daily));
            b1.setAllCaps(false);
            Button b2 = (Button) getChildAt(1);
            b2.setOnClickListener(new OnTabClick(Tabs.weekly));
            b2.setAllCaps(false);
            Button b3 = (Button) getChildAt(2);
            b3.setOnClickListener(new OnTabClick(Tabs.monthly));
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

                // Clears the old Button before marking the clicked view, so only one tab shows as
                // selected.
                selected.setSelected(false);
                selected = (Button) v;
                selected.setSelected(true);

                if (changeListener != null)
                    changeListener.onTabClick(selectedTab);
            }
        }

        public enum Tabs {
            daily(0), weekly(1), monthly(2), all(3);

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

        /**
         * Maps 0 to daily and child 0, and 1 to weekly and child 1. Any other value, for example 3
         * for all or -1, falls through to monthly and child 2. Unlike a click, this does not
         * notify the change listener.
         */
        public void setSelectedTab(int tab) {
            if (selected != null)
                selected.setSelected(false);
            switch (tab) {
                case 0:
                    selectedTab = Tabs.daily;
                    selected = (Button) getChildAt(0);
                    break;
                case 1:
                    selectedTab = Tabs.weekly;
                    selected = (Button) getChildAt(1);
                    break;
                default:
                    selectedTab = Tabs.monthly;
                    selected = (Button) getChildAt(2);
                    break;
            }
            selected.setSelected(true);
        }

        public Tabs getSelectedTab() {
            return selectedTab;
        }

        public interface TabChangeListener {
            void onTabClick(Tabs newTab);
        }
    }
}
