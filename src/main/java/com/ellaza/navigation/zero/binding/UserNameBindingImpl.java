/*
 * Finds the fourteen views of the user name layout and keeps two of them, the nickname and hint
 * text views, in step with the nickname and hint strings. Each setter stores its string, sets its
 * own dirty bit, notifies observers and asks for a rebind. executeBindings then takes and clears
 * the flags and rewrites only the views whose bit, or the full-invalidation bit, is set. The other
 * views are only located and exposed.
 */
package com.ellaza.navigation.zero.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ellaza.navigation.zero.R;

public class UserNameBindingImpl extends UserNameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 3 to 13 are found by id. Slots 0 (root), 1 (nickname) and 2 (hint) are found by
        // tag, so only those three have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.ll_userInfo, 4);
        sViewsWithIds.put(R.id.rl_head, 5);
        sViewsWithIds.put(R.id.iv_head, 6);
        sViewsWithIds.put(R.id.rl_name, 7);
        sViewsWithIds.put(R.id.tv_nameTitle, 8);
        sViewsWithIds.put(R.id.rl_sex, 9);
        sViewsWithIds.put(R.id.tv_quit, 10);
        sViewsWithIds.put(R.id.ll_changeName, 11);
        sViewsWithIds.put(R.id.iv_deleteName, 12);
        sViewsWithIds.put(R.id.et_changeName, 13);
    }


    /**
     * Dirty bits: 0x1 means hint changed, 0x2 means nickname changed, and 0x4 means a full
     * invalidation. The starting value of -1 holds every bit until invalidateAll in the
     * constructor sets 0x4, so the first bind writes both views.
     */
    private long mDirtyFlags = -1L;


    public UserNameBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private UserNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.ellaza.navigation.zero.view.EditTextWithKeyboard) bindings[13]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[9]
                , (com.ellaza.navigation.zero.view.CommonTitleBar) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.nicknameView.setTag(null);
        this.hintView.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 1 and 2 match the ids the setters pass to notifyPropertyChanged. A value
        // that is not a String fails the cast here.
        if (1 == variableId) {
            setHint((String) variable);
        } else if (2 == variableId) {
            setNickname((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void setHint(String Hint) {
        this.hint = Hint;
        synchronized (this) {
            // Bit 0x1 belongs to hint alone, so a later bind can leave the nickname view
            // untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setNickname(String Nickname) {
        this.nickname = Nickname;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Because the flags are taken and cleared under the lock, a setter that runs during
            // this bind sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String HintName = hint;
        java.lang.String NicknameName = nickname;

        // Mask 0x6 means nickname changed or full invalidation, and mask 0x5 means hint changed or
        // full invalidation. For example, after setHint alone the flags are 0x1: 0x1 & 0x6 is 0,
        // so the nickname view is skipped, while 0x1 & 0x5 is 1, so the hint view is rewritten.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.nicknameView, NicknameName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.hintView, HintName);
        }
    }

}
