// Stand-in for the wheel picker library (pickerview), which no registry serves here: told when
// the picker has been closed; o is the picker.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
