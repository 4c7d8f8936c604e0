/*
 * Checks the generated data-binding code against the app's layouts under Robolectric, with a plain
 * Application and the app theme. The first test reads the mapper's private table of layout ids by
 * reflection, inflates each layout through DataBindingUtil and walks the resulting binding with
 * assertBound, recursing into nested bindings. The second test inflates one layout under the
 * Arabic locale and checks that the right-to-left binding class is chosen and that its fields
 * point at the right views.
 */
package com.ixrevo.smokebeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.databinding.ConnectionSearchViewBinding;
import com.ixrevo.smokebeat.databinding.ConnectionSearchViewBindingLdrtlImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingLayoutsTest {

    private LayoutInflater inflater() {
        // The application here is a plain Application, so the context is wrapped in MainAppTheme
        // for layouts that resolve theme attributes to inflate.
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.MainAppTheme));
    }

    /** Fails on a view in the wrong slot, a missing id or tag, or a layout the mapper cannot bind. */
    private static void assertBound(String where, ViewDataBinding binding) throws IllegalAccessException {
        assertNotNull(where, binding);
        // The concrete binding can be a generated Impl subclass, as the second test shows, while
        // the public view fields are declared on its parent class; non-public fields are skipped.
        for (Field f : binding.getClass().getSuperclass().getDeclaredFields()) {
            if (!Modifier.isPublic(f.getModifiers())) continue;
            Object view = f.get(binding);
            assertNotNull(where + "." + f.getName(), view);
            // A nested binding is checked the same way, and its field name is added to the path
            // used in failure messages.
            if (view instanceof ViewDataBinding) assertBound(where + "." + f.getName(), (ViewDataBinding) view);
        }
    }

    @Test
    public void everyMappedLayoutInflatesWithEachViewBound() throws Exception {
        // The lookup field is private and static, so it is read by reflection with a null
        // receiver; its keys are the layout resource ids the mapper can bind.
        Field lookup = DataBinderMapperImpl.class.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP");
        lookup.setAccessible(true);
        SparseIntArray layouts = (SparseIntArray) lookup.get(null);
        LayoutInflater inflater = inflater();
        // A parent with attachToRoot false lets layout params be built from it without adding each
        // view to it.
        FrameLayout parent = new FrameLayout(inflater.getContext());
        for (int i = 0; i < layouts.size(); i++) {
            int id = layouts.keyAt(i);
            // The resource entry name labels any failure, so a null field is reported as the
            // layout's name followed by the field's name.
            assertBound(inflater.getContext().getResources().getResourceEntryName(id),
                    DataBindingUtil.inflate(inflater, id, parent, false));
        }
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftLayoutsGetTheirOwnBinding() {
        // Under the ar qualifier the right-to-left layout applies, so inflate returns the
        // LdrtlImpl binding, and its signal3 must be the root's first child.
        ConnectionSearchViewBinding binding = ConnectionSearchViewBinding.inflate(inflater(), null, false);
        assertEquals(ConnectionSearchViewBindingLdrtlImpl.class, binding.getClass());
        assertEquals(binding.signal3, ((ViewGroup) binding.getRoot()).getChildAt(0));
    }
}
