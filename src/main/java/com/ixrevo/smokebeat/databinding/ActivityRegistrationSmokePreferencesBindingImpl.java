/*
 * Concrete binding for a layout with an app logo, a settings list and a continue button, with no
 * includes, variables or observed fields. mapBindings fills a 4-slot array from the id table. The
 * private constructor passes slot 1 as an AppCompatImageView, slot 3 as an AppCompatButton and
 * slot 2 as a RecyclerView, in that order, to the parent.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public class ActivityRegistrationSmokePreferencesBindingImpl extends ActivityRegistrationSmokePreferencesBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts; slot 0 is the root view, whose tag the constructor then clears.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_logo, 1);
    sViewsWithIds.put(R.id.settings_list, 2);
    sViewsWithIds.put(R.id.continue_button, 3);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityRegistrationSmokePreferencesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityRegistrationSmokePreferencesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // After this, 0x1 is the only dirty bit; executeBindings clears it again and nothing else sets
    // it.
    synchronized(this) { mDirtyFlags = 0x1L; }
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    return false;
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
  }
}
