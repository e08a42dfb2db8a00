/*
 * A form row for feedback that inflates an icon, a title, a required-mark flag and an
 * EditTextWithKeyboard, then applies the title, hint, icon, flag visibility and input type read
 * from XML attributes. After construction, the public setters change those same child views, and
 * getEditTextContent reads back whatever the user typed.
 */
package com.ellaza.navigation.zero.functionModule.feedback.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

/**
 * @description: 反馈中编辑框视图
 */
public class FeedbackEditCommonView extends RelativeLayout {
	private Context context;

	private String titleText;
	private String hintText;
	private boolean isHas;
	private boolean isInputNumber;//是否输入数字
	private int resourceId;

	private LinearLayout nameContainer;
	private ImageView iconView;
	private TextView nameView;
	private TextView hasNoFlag;
	private EditTextWithKeyboard feedbackEdit;

	public FeedbackEditCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedbackEditCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Attributes are read by their index in the styleable array, so indices 0 to 4 must follow
		// the order in which the styleable declares its attributes. Missing values fall back to
		// null, to false, or to the default name icon.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackEditCommonView);
		titleText = a.getString(3);
		hintText = a.getString(0);
		isHas = a.getBoolean(4, false);
		isInputNumber = a.getBoolean(1, false);
		resourceId = a.getResourceId(2, R.drawable.feedback_name_icon);
		a.recycle();

		// This runs after the attributes are read because it copies those field values into the
		// freshly inflated children.
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Inflating with this as the root attaches the layout to this view, so the returned view
		// is this layout and the lookups below search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.feedback_edit_common_view, this);

		nameContainer = (LinearLayout) view.findViewById(R.id.name_container);
		iconView = (ImageView) view.findViewById(R.id.icon);
		nameView = (TextView) view.findViewById(R.id.name);
		hasNoFlag = (TextView) view.findViewById(R.id.flag);
		feedbackEdit = (EditTextWithKeyboard) view.findViewById(R.id.feedback_edit);

		nameView.setText(titleText);//标题名称
		iconView.setImageResource(resourceId);//左边图标
		setFlagShowOrHide(isHas);//标识（*）显示或隐藏
		setHintEditText(hintText);//设置提示文本

		if (isInputNumber) {
			setNumericInputType();
		}
	}

	/**
	 * 设置夜晚模式
	 * @param isNightMode
	 */
	public void setDayNightMode(boolean isNightMode){
		// Night mode uses white for the title, the text and the hint. Day mode uses black for the
		// title and the text, and gray for the hint.
		nameView.setTextColor(ContextCompat.getColor(context,isNightMode ? R.color.white : R.color.black));

		feedbackEdit.setTextColor(ContextCompat.getColor(context,isNightMode ? R.color.white : R.color.black));
		feedbackEdit.setHintTextColor(ContextCompat.getColor(context,isNightMode ? R.color.white : R.color.gray_normal_color));
	}

	/**
	 * 设置标题名称
	 *
	 * @param resourceName 名称
	 */
	public void setTitleName(String resourceName) {
		nameView.setText(resourceName);
	}


	/**
	 * 设置图标
	 *
	 * @param resourceId 图片id
	 */
	public void setIcon(int resourceId) {
		iconView.setImageResource(resourceId);
	}


	/**
	 * GONE rather than INVISIBLE, so a hidden flag takes up no space in the row.
	 */
	public void setFlagShowOrHide(boolean show) {
		hasNoFlag.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setNumericInputType() {
		// TYPE_CLASS_PHONE brings up the phone dial-pad keyboard, which accepts digits and dialing
		// symbols rather than free text.
		feedbackEdit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void setHintEditText(String editHint) {
		feedbackEdit.setHint(editHint);
	}

	public EditTextWithKeyboard getFeedbackEdit() {
		return feedbackEdit;
	}

	public String getEditTextContent(){
		// Returns the raw text untrimmed, which is an empty string when nothing was typed.
		return feedbackEdit.getText().toString();
	}
}
