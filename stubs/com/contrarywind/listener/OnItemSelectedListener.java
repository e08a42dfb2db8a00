// Stand-in for the wheel picker library (pickerview), which no registry serves here: told the
// index a WheelView settles on after the user scrolled it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
