/*
 * Checks that ButtonWithFont gets a typeface on its own. The @Config plain Application keeps the
 * app's own application class from starting.
 */
package com.ixrevo.ui.components;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonWithFontTest {

    @Test
    public void buttonDrawsWithTheBundledFont() {
        // The AppCompat theme provides the themed attributes the widget reads when it is built.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat);
        ButtonWithFont button = new ButtonWithFont(context);
        assertNotNull(button.getTypeface());
    }
}
