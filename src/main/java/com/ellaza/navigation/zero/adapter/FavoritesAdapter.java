/*
 * Shows saved favorite places in a RecyclerView, in one of three modes held in mode. In mode 0 a
 * tap posts the item on the EventBus. In mode 1 a tap toggles a check icon and flips the matching
 * entry in checkStates. In mode 2 a tap goes to the menu listener. checkStates is the list the
 * caller passed in, stored as is, and in mode 1 it needs an entry for every position that is bound
 * or tapped. After each toggle the adapter sets the FavoriteFragment delete button and reports the
 * checked count to the optional selection listener.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.favorite.FavoritePoiHolder;
import com.ellaza.navigation.zero.functionModule.favorites.FavoriteFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    private List<NcPoiFavoriteItem> items = new ArrayList<>();
    /**
     * Controls the menu icon on each row; setMode sets it to true only for mode 0.
     */
    private boolean showMenu = true;
    private Context context;
    /**
     * 0 means browse, 1 means check-box editing and 2 means a tap opens the menu; bindItem and the
     * click handler test these values.
     */
    int mode;
    private ArrayList<Boolean> checkStates;
    private OnSelectionCountListener selectionListener;

    public interface OnSelectionCountListener {
        void onSelectionCountChanged(int count);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FavoriteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FavoritesAdapter(Context context, List<NcPoiFavoriteItem> items, int mode, ArrayList<Boolean> checkStates, OnSelectionCountListener selectionListener, boolean showMenu) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.checkStates = checkStates;
        this.selectionListener = selectionListener;
        this.showMenu = showMenu;
    }

    /**
     * This constructor leaves selectionListener null, so notifySelectionCount skips the callback.
     */
    public FavoritesAdapter(Context context, List<NcPoiFavoriteItem> items, int mode, ArrayList<Boolean> checkStates, boolean showMenu) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.checkStates = checkStates;
        this.showMenu = showMenu;
    }

    public FavoriteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(LayoutInflater.from(context).inflate(R.layout.favorites_item, parent, false));
    }

    public void bindItem(final FavoriteViewHolder holder, final int position) {

        final NcPoiFavoriteItem item = items.get(position);

        // An alias that is not the empty string replaces the stored name as the row title.
        if (!TextUtils.equals(item.getAlias(), "")) {
            holder.nameView.setText(item.getAlias());
        } else {
            holder.nameView.setText(items.get(position).name);
        }
        // An empty address hides the whole subtitle row; otherwise buildSubtitle puts the type
        // name in front of the address.
        if (TextUtils.equals(items.get(position).address, "")) {
            holder.typeContainer.setVisibility(View.GONE);
        } else {
            holder.typeContainer.setVisibility(View.VISIBLE);
            holder.addressView.setText(buildSubtitle(position));
        }

        // Mode 1 shows the check icon that matches checkStates for this position. Other modes hide
        // it, and a hidden icon sends row taps past the toggle branch below.
        if (mode == 1) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            if (!checkStates.get(position)) {
                holder.typeIcon.setImageResource(R.drawable.ic_save_edit_check_off);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_save_edit_check_on);
            }
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        // The last row hides its divider, so the list ends without a trailing line.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (showMenu) {
            holder.menuIcon.setVisibility(View.VISIBLE);
        } else {
            holder.menuIcon.setVisibility(View.GONE);
        }

        // 点击更多
        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position this row had when it was last bound.
                menuListener.onMenuClick(position);
            }
        });

        //对象点击函数设定
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible check icon picks the branch. The drawable it shows, not checkStates,
                // decides whether the tap turns the check on or off.
                if (holder.typeIcon.getVisibility() == View.VISIBLE) {
                    if (isSameDrawable(holder.typeIcon, R.drawable.ic_save_edit_check_off)) {
                        holder.typeIcon.setImageResource(R.drawable.ic_save_edit_check_on);
                        checkStates.set(position, true);
                        updateCheckedState();
                    } else if (isSameDrawable(holder.typeIcon, R.drawable.ic_save_edit_check_on)) {
                        holder.typeIcon.setImageResource(R.drawable.ic_save_edit_check_off);
                        checkStates.set(position, false);
                        updateCheckedState();
                    }
                } else {
                // With no check icon, mode 2 forwards the tap just like the menu button, and mode
                // 0 posts a FavoritePoiHolder for the item. Mode 1 never reaches here because it
                // always shows the icon.
                if (mode == 2) {
                    menuListener.onMenuClick(position);
                } else if (mode == 0) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FavoritePoiHolder(items.get(position)));
                }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This only stores the flags and does not call any notify method, so rows show the new mode
     * when they are next bound.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            showMenu = true;
        } else {
            showMenu = false;
        }
    }

    /**
     * Walks checkStates from the start. The first true entry enables the delete button, sends the
     * count and stops, and each false entry before it disables the button and sends the count
     * again. For example, [false, true] disables the button, sends 1, then enables it and sends 1.
     * An empty list does nothing.
     */
    private void updateCheckedState() {
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i)) {
                FavoriteFragment.enableDeleteButton();
                notifySelectionCount();
                return;
            } else {
                FavoriteFragment.disableDeleteButton();
                notifySelectionCount();
            }
        }
    }

    /**
     * Counts every true entry, so [true, false, true] reports 2.
     */
    private void notifySelectionCount() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i)) {
                count++;
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(count);
        }
    }


    /**
     * Set this before any menu tap, and before any row tap in mode 2, because the click handlers
     * call it directly.
     */
    OnMenuClickListener menuListener;

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    public void setMenuListener(OnMenuClickListener listener) {
        this.menuListener = listener;
    }

    /**
     * Holds the row's child views, found by id once when the row view is created, so binding does
     * not look them up again.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView typeIcon;
        RelativeLayout itemContainer;
        View divider;
        ImageView menuIcon;
        LinearLayout contentLayout;
        TextView addressView;
        LinearLayout typeContainer;

        public FavoriteViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_name);
            typeIcon = view.findViewById(R.id.address_type);
            itemContainer = view.findViewById(R.id.item_collector);
            divider = view.findViewById(R.id.my_line);
            menuIcon = view.findViewById(R.id.im_min_menu);
            contentLayout = view.findViewById(R.id.ll_mycontent);
            addressView = view.findViewById(R.id.item_type_address);
            typeContainer = view.findViewById(R.id.ll_type_container);
        }
    }

    /**
     * Compares the icon's drawable with one newly loaded from resId through their ConstantState
     * objects rather than the Drawable instances. From API 21 the icon's getCurrent() drawable is
     * the one compared.
     */
    private boolean isSameDrawable(ImageView imageView, int resId) {
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable.ConstantState drawable1 = imageView.getDrawable().getCurrent().getConstantState();
            Drawable.ConstantState drawable2 = ContextCompat.getDrawable(context, resId).getConstantState();

            if (drawable1.equals(drawable2)) {
                return true;
            } else {
                return false;
            }
        } else {
            Drawable.ConstantState drawable1 = imageView.getDrawable().getConstantState();
            Drawable.ConstantState drawable2 = context.getResources().getDrawable(resId).getConstantState();
            if (drawable1.equals(drawable2)) {
                return true;
            }
            return false;
        }
    }

    private String buildSubtitle(int position) {
        // A null or empty typeName falls back to the fixed label, so typeName null with address A
        // gives that label, a middle dot and A.
        if (TextUtils.equals(items.get(position).typeName, "") || items.get(position).typeName == null) {
            return "其他 · " + items.get(position).address;
        } else {
            return items.get(position).typeName + " · " + items.get(position).address;
        }
    }


}
