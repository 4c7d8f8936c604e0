/*
 * Concrete binding for activity_feature_dfu. A static table maps layout view ids to slots in a
 * 12-entry array that mapBindings fills, and the private constructor casts those slots into the
 * parent's typed fields. The included toolbar is the only bound content, so invalidation, pending
 * checks, the lifecycle owner and rebinding are all forwarded to it. mDirtyFlags is read and
 * written under the object's lock.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixrevo.smokebeat.BR;
import com.ixrevo.smokebeat.R;

public class ActivityFeatureDfuBindingImpl extends ActivityFeatureDfuBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Twelve slots: the root at 0, the toolbar include at 1, and the ten views with ids at 2 to
    // 11.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.file_name, 2);
    sViewsWithIds.put(R.id.file_type, 3);
    sViewsWithIds.put(R.id.file_scope, 4);
    sViewsWithIds.put(R.id.file_size, 5);
    sViewsWithIds.put(R.id.file_status, 6);
    sViewsWithIds.put(R.id.action_upload, 7);
    sViewsWithIds.put(R.id.progressbar_file, 8);
    sViewsWithIds.put(R.id.textviewProgress, 9);
    sViewsWithIds.put(R.id.textviewUploading, 10);
    sViewsWithIds.put(R.id.fragment_frame_layout, 11);
  }
  /**
   * Starts with all bits set, and the constructor's invalidateAll narrows it to 0x2. onFieldChange
   * sets 1L << localFieldId, so local field 0 gives 0x1, a bit separate from the one invalidateAll
   * uses.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityFeatureDfuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ActivityFeatureDfuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.FrameLayout) bindings[11]
        , (android.widget.ProgressBar) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (ToolbarBinding) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    synchronized(this) { mDirtyFlags = 0x2L; }
    toolbar.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    // Pending while any of this binding's own bits is set; otherwise the toolbar decides.
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    return toolbar.hasPendingBindings();
  }
  /**
   * Accepts any variable id and returns true, storing nothing.
   */
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-object changes (BR._all) count; a change to one property is ignored and returns
    // false.
    if (fieldId != BR._all) return false;
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    // Dirty bits are cleared first, then the toolbar rebinds; with no variables there is nothing
    // else to set.
    synchronized(this) { mDirtyFlags = 0; }
    executeBindingsOn(toolbar);
  }
}
