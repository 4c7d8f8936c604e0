/*
 * Holds direct references to the views of a layout that has a battery group and a steps group, and
 * binds no variables or observed fields. The public constructor collects the views into an array
 * through mapBindings. The private constructor then casts each array slot into a superclass field,
 * tags the root view and schedules the first binding pass. All dirty-flag reads and writes happen
 * under the instance lock, so hasPendingBindings and executeBindings see a consistent value across
 * threads.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public class BandAndStepsBindingImpl extends BandAndStepsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view ID to a slot in the bindings array. Slot 0 is always the root, so IDs start
    // at 1 and the array size passed to mapBindings is 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.battery_layout, 1);
    sViewsWithIds.put(R.id.battery_icon, 2);
    sViewsWithIds.put(R.id.txt_view_bat_level, 3);
    sViewsWithIds.put(R.id.steps_layout, 4);
    sViewsWithIds.put(R.id.steps_icon, 5);
    sViewsWithIds.put(R.id.steps, 6);
  }
  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows it to the single 0x1 bit.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public BandAndStepsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  /**
   * Superclass parameters run icon, layout, steps text, steps icon, steps layout, level text,
   * which is not the order of the ID table. For that reason the slots are read as 2, 1, 6, 5, 4,
   * 3.
   */
  private BandAndStepsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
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
    // No expressions are bound, so a binding pass only clears the flags; afterwards
    // hasPendingBindings returns false.
    synchronized(this) { mDirtyFlags = 0; }
  }
}
