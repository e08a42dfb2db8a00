/*
 * Marks both linked strips busy on every touch event. When the finger lifts or the gesture is
 * cancelled, it starts the settle polling in TabSettleHandler.
 */
package com.ellaza.navigation.zero.view;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class TabTouchListener implements View.OnTouchListener {
	final TabScrollView tabs;
	Handler settleHandler;
	int settleMessage;
	int lastScrollX;

	TabTouchListener(TabScrollView tabs) {
		this.tabs = tabs;
		this.settleMessage = -9983761;
		this.settleHandler = new TabSettleHandler(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tabs.linkedScroller.touchIdle = false;
		tabs.touchIdle = false;
		tabs.scrolling = true;

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			tabs.touchIdle = true;
			tabs.linkedScroller.touchIdle = true;
			// Removing pending polls first keeps only one polling chain per strip.
			settleHandler.removeMessages(settleMessage);
			settleHandler.sendMessageDelayed(
					settleHandler.obtainMessage(settleMessage, v), 25);

		}

		// Returning false lets the scroll view still handle the event, so dragging and flinging
		// keep working.
		return false;
	}
}
