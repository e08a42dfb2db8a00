/*
 * Maps the app's data-binding layouts to their generated binding classes, as the Android Data
 * Binding library expects a DataBinderMapper to do. A static SparseIntArray turns a layout
 * resource id into a small local constant, and getDataBinder checks the root view's tag string
 * before it builds the matching binding. A second table turns the same tag strings back into
 * layout ids, and a third turns BR ids into property names. collectDependencies adds the
 * base-adapters mapper, so that mapper can be asked about layouts and ids this one does not know.
 */
package com.ellaza.navigation.zero;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.ellaza.navigation.zero.binding.TripRecordBindingImpl;
import com.ellaza.navigation.zero.binding.TripRecordPreviewItemBindingImpl;
import com.ellaza.navigation.zero.binding.UserNameBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZeroDataBinderMapper extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * a layout this mapper does not own.
   */
  final static int LAYOUT_ACTIVITYUSERINFO = 1;
  final static int LAYOUT_TRIPRECORDPREVIEWFRAGMENT = 2;
  final static int LAYOUT_TRIPRECORDPREVIEWITEM = 3;
  private static final SparseIntArray layoutIds = new SparseIntArray(3);
  static {
    layoutIds.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    layoutIds.put(R.layout.trip_record_preview_fragment, LAYOUT_TRIPRECORDPREVIEWFRAGMENT);
    layoutIds.put(R.layout.trip_record_preview_item, LAYOUT_TRIPRECORDPREVIEWITEM);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layout id comes back as 0, which skips the switch and falls through to return
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      // The root view's tag names the layout variant that was inflated; a null tag throws a
      // RuntimeException before any case is tried.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYUSERINFO: {
          // Only the exact _0 tag is accepted for each layout, so layout/activity_user_info_0
          // yields a UserNameBindingImpl and any other tag throws an IllegalArgumentException
          // naming the tag it got.
          if ("layout/activity_user_info_0".equals(tag)) {
            return new UserNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPRECORDPREVIEWFRAGMENT: {
          if ("layout/trip_record_preview_fragment_0".equals(tag)) {
            return new TripRecordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for trip_record_preview_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPRECORDPREVIEWITEM: {
          if ("layout/trip_record_preview_item_0".equals(tag)) {
            return new TripRecordPreviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for trip_record_preview_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null at once. For a known layout the first view's tag is still
    // checked for null, but no case builds a binding, so every call that does not throw returns
    // null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0, the same value used for an unknown layout id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 give null, since SparseArray.get returns null for a missing key.
    String tmpVal = BrIdLookup.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper is the only dependency, so it is the one other mapper that is
    // listed here.
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * Each table lives in its own nested class, so Java builds it only when that class is first
   * used.
   */
  private static class BrIdLookup {
    static final SparseArray<String> brIdNames = new SparseArray<String>(4);
    static {
      // Id 0 is the _all entry; ids 1 to 3 name the bindable properties that these layouts use.
      brIdNames.put(0, "_all");
      brIdNames.put(1, "gender");
      brIdNames.put(2, "nickname");
      brIdNames.put(3, "tripRecordExt");
    }
  }

  private static class LayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder checks, so getLayoutId and
     * getDataBinder accept the same tags.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(3);
    static {
      tagToLayoutId.put("layout/activity_user_info_0", com.ellaza.navigation.zero.R.layout.activity_user_info);
      tagToLayoutId.put("layout/trip_record_preview_fragment_0", com.ellaza.navigation.zero.R.layout.trip_record_preview_fragment);
      tagToLayoutId.put("layout/trip_record_preview_item_0", com.ellaza.navigation.zero.R.layout.trip_record_preview_item);
    }
  }
}
