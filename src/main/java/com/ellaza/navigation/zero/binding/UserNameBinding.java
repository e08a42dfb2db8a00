/*
 * Holds typed references to the views of the user name screen, including its title bar, user info
 * rows and name editing area, plus two bindable strings, nickname and hint. Subclasses find the
 * views and pass them to the protected constructor, which sets each field once. Only the two
 * abstract setters change the strings, and the subclass turns those calls into view updates.
 */
package com.ellaza.navigation.zero.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

public abstract class UserNameBinding extends ViewDataBinding {

    public final EditTextWithKeyboard nameInput;

    public final ImageView deleteNameButton;

    public final ImageView headImage;

    public final LinearLayout changeNameLayout;

    public final LinearLayout userInfoLayout;

    public final LinearLayout rootLayout;

    public final RelativeLayout headLayout;

    public final RelativeLayout nameLayout;

    public final RelativeLayout sexLayout;

    public final CommonTitleBar titleBar;

    public final TextView nicknameView;

    public final TextView nameTitleView;

    public final TextView quitView;

    public final TextView hintView;

    /**
     * When bindings run, nickname is shown in nicknameView and hint in hintView. Both are null
     * until their setters run, and a null value is written to the view as it is.
     */
    @Bindable
    protected String nickname;

    @Bindable
    protected String hint;

    protected UserNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              EditTextWithKeyboard nameInput, ImageView deleteNameButton, ImageView headImage,
                              LinearLayout changeNameLayout, LinearLayout userInfoLayout, LinearLayout rootLayout,
                              RelativeLayout headLayout, RelativeLayout nameLayout, RelativeLayout sexLayout,
                              CommonTitleBar titleBar, TextView nicknameView, TextView nameTitleView,
                              TextView quitView, TextView hintView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameInput = nameInput;
        this.deleteNameButton = deleteNameButton;
        this.headImage = headImage;
        this.changeNameLayout = changeNameLayout;
        this.userInfoLayout = userInfoLayout;
        this.rootLayout = rootLayout;
        this.headLayout = headLayout;
        this.nameLayout = nameLayout;
        this.sexLayout = sexLayout;
        this.titleBar = titleBar;
        this.nicknameView = nicknameView;
        this.nameTitleView = nameTitleView;
        this.quitView = quitView;
        this.hintView = hintView;
    }

    /**
     * The implementation stores the value, sets a dirty bit for this string alone and requests a
     * rebind, so only the matching text view is rewritten.
     */
    public abstract void setNickname(String nickname);

    public abstract void setHint(String hint);
}
