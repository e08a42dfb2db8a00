// Stand-in for the wheel picker library (pickerview), which no registry serves here: told the
// index of each wheel whenever the user has turned one of them.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
