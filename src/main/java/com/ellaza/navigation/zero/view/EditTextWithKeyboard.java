/*
 * Text field whose keyboard offers a search action with no full-screen editor, and whose cursor
 * shows only while the soft keyboard is up. setSoftKeyBoardListener must be called with the
 * hosting activity before release, which detaches the listener and drops the helper.
 */
package com.ellaza.navigation.zero.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ellaza.navigation.zero.util.SoftKeyBoardListener;

/**
 * 带有键盘回车功能的{@link EditText}。
 */
public class EditTextWithKeyboard extends EditText {

	private SoftKeyBoardListener keyBoardHelper;

	public EditTextWithKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIme();
	}

	/**
	 * Sets the IME action of the text field to Search and disables the extracted text UI
	 */
	private void initIme() {
		setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * 设置软键盘监听，显示或隐藏光标。
	 */
	public void setSoftKeyBoardListener(Activity activity) {
		// Each call builds a new helper for the given activity and replaces the stored one.
		keyBoardHelper = new SoftKeyBoardListener(activity);
		keyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void onKeyboardShown(int height) {
				setCursorVisible(true);
			}

			@Override
			public void onKeyboardHidden(int height) {
				setCursorVisible(false);
			}
		});
	}


	/**
	 * 移除 keyBoardHelper 的监听器并置空。
	 */
	public void release() {
		// Calling this before setSoftKeyBoardListener, or twice in a row, reaches a null
		// keyBoardHelper.
		keyBoardHelper.removeOnSoftKeyBoardChangeListener();
		keyBoardHelper = null;
	}

}
