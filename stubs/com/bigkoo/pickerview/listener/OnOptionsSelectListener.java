// Stand-in for the wheel picker library (pickerview), which no registry serves here: told the
// index of each wheel when the user confirms the picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
