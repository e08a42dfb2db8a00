/*
 * Polls a tab strip's scroll position after a touch ends and snaps the strip to the nearest tab
 * once it has stopped moving.
 */
package com.ellaza.navigation.zero.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TabSettleHandler extends Handler {
	final TabTouchListener owner;

	TabSettleHandler(TabTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		View scrollView = (View) msg.obj;

		// A new touch clears touchIdle, so the pending poll does nothing and the chain ends.
		if (msg.what == owner.settleMessage && owner.tabs.touchIdle) {
			// If the position is unchanged over one 25 ms interval, the strip has stopped;
			// otherwise the new position is recorded and checked again.
			if (owner.lastScrollX == scrollView.getScrollX()) {
				owner.tabs.interactive = true;
				owner.tabs.scrolling = false;
				owner.tabs.linkedScroller.interactive = true;
				owner.tabs
						.scrollToItem(
								false,
								(int) Math.round((double) owner.tabs.scrollOffset
										/ (double) owner.tabs.itemStride));
			} else {
				owner.lastScrollX = scrollView.getScrollX();
				owner.settleHandler.sendMessageDelayed(owner.settleHandler
						.obtainMessage(owner.settleMessage, scrollView), 25L);
			}
		}
	}

}
