/*
 * Maps the inflated activity_my_goal tree into an eight-slot array and passes those slots to the
 * abstract parent. The layout declares no variables, so executeBindings only forwards work to the
 * included toolbar binding. A single dirty-flag long, guarded by the binding's lock, records
 * whether a pass is pending. The constructor ends with invalidateAll, which schedules the first
 * pass.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.BR;
import com.ixrevo.smokebeat.R;

public class ActivityMyGoalBindingImpl extends ActivityMyGoalBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, slot 1 the inner LinearLayout that holds the include, slot 2 the toolbar
    // binding, and slots 3 to 7 the views found by id.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // The include tagged "toolbar" sits inside slot 1, and its binding, inflated from the toolbar
    // layout, is stored in slot 2.
    sIncludes.setIncludes(1, 
    new String[] {"toolbar"},
    new int[] {2},
    new int[] {com.ixrevo.smokebeat.R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 3);
    sViewsWithIds.put(R.id.tabLayout, 4);
    sViewsWithIds.put(R.id.titleTxt, 5);
    sViewsWithIds.put(R.id.amountCigLbl, 6);
    sViewsWithIds.put(R.id.seekbar, 7);
  }
  /**
   * The root and the container are kept only so that their mapping tags can be cleared.
   */
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public ActivityMyGoalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityMyGoalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The count 1 reserves local field 0, which onFieldChange routes to the toolbar binding.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[6]
      , (com.google.android.material.appbar.AppBarLayout) bindings[3]
      , (android.widget.SeekBar) bindings[7]
      , (com.google.android.material.tabs.TabLayout) bindings[4]
      , (android.widget.TextView) bindings[5]
      , (com.ixrevo.smokebeat.databinding.ToolbarBinding) bindings[2]
      );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Makes this binding the parent of the toolbar binding.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the catch-all flag 1 from the mapping below; plain assignment discards any flags
        // set earlier.
        mDirtyFlags = 0x2L;
    }
    // The toolbar's pending state lives in its own binding, so it has to be invalidated
    // separately.
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id without storing anything, so a setVariable call on this binding never reports
    // a miss.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((com.ixrevo.smokebeat.databinding.ToolbarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(com.ixrevo.smokebeat.databinding.ToolbarBinding Toolbar, int fieldId) {
    // Only a whole-object change (BR._all) sets flag 0; a change to a single field returns false
    // and schedules nothing.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared without being read because no view here depends on them; the only
      // work is the toolbar pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(toolbar);
  }
  /**
   * Every bit starts set so a pass is pending from the start, until the constructor's
   * invalidateAll narrows the flags to 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
