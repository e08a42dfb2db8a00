/*
 * Binding class that ButterKnife.bind uses to fill GpsLogFragment's two view fields from the
 * inflated layout, and to clear them again when unbind is called.
 */
package com.ellaza.navigation.zero.functionModule.gpsLog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class GpsLogFragment_ViewBinding implements Unbinder {
  private GpsLogFragment target;

  public GpsLogFragment_ViewBinding(GpsLogFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or of the wrong
    // type.
    target.mGpsLogListView = Utils.findRequiredViewAsType(source, R.id.lv_gpsLogList, "field 'mGpsLogListView'", ListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
  }

  @Override
  public void unbind() {
    GpsLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mGpsLogListView = null;
    target.mTitleBar = null;
  }
}
