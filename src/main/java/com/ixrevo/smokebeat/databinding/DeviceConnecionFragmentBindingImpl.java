/*
 * Fills the fields of a device connection screen from eight views and a guideline, then keeps a
 * single invalidate-all flag. The public constructor maps view IDs to slots 1 to 8 and asks
 * mapBindings for nine entries, slot 0 being the root. The private constructor casts the slots in
 * the superclass's parameter order, moves the root tag to this binding and invalidates it. The one
 * pass that follows only clears the flag, because the layout declares no variables or observed
 * fields.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public class DeviceConnecionFragmentBindingImpl extends DeviceConnecionFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots follow the view order in this table: guideline 1, image 2, container 3, text 4, then
    // the buttons and check box in slots 5 to 8.
    sViewsWithIds.put(R.id.guideline4, 1);
    sViewsWithIds.put(R.id.watch_band_image, 2);
    sViewsWithIds.put(R.id.main_container, 3);
    sViewsWithIds.put(R.id.select_device_text, 4);
    sViewsWithIds.put(R.id.device_connection_band, 5);
    sViewsWithIds.put(R.id.device_v2_btn, 6);
    sViewsWithIds.put(R.id.clear_band_data, 7);
    sViewsWithIds.put(R.id.device_connection_not_now, 8);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DeviceConnecionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private DeviceConnecionFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes the check box first and the image last, so the slots are read as 7, 5,
    // 8, 6, 1, 3, 4, 2. Three slots hold AppCompatButton, so swapping 5, 6 or 8 would compile but
    // attach the wrong button.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatButton) bindings[6]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (android.widget.ImageView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    // Clearing the root's layout tag comes first, then setRootTag stores this binding on the root
    // so it can be looked up from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // 0x1 is the only flag bit this binding uses; requestRebind schedules the pass.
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
    // Only the flag is cleared, so hasPendingBindings turns false afterwards.
    synchronized(this) { mDirtyFlags = 0; }
  }
}
