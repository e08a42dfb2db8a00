/*
 * Shows the user's saved favorite places from the FavoritePresenter singleton in a RecyclerView
 * and lets them delete, rename or sync them. The favorites list and the parallel selectedStates
 * list are shared with FavoritesAdapter and must stay the same length and order, so every removal
 * touches both at the same index. normalMode switches between browsing (adapter mode 0) and
 * multi-select edit mode (adapter mode 1), and handleBack uses it to decide whether back leaves
 * edit mode or leaves the page. Each per-item or top-bar menu opens a fresh SelectDialog held in
 * optionDialog, whose click listeners then run the chosen action.
 */
package com.ellaza.navigation.zero.functionModule.favorites;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.FavoritesAdapter;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements FavoritesAdapter.OnSelectionCountListener {

    /**
     * The adapter gets this same list instance, so it is only ever changed in place (clear,
     * addAll, remove) and never reassigned; that is how the adapter sees the changes.
     */
    private List<NcPoiFavoriteItem> favorites = new ArrayList<>();
    private TextView administrationIcon;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * True while browsing, false in multi-select edit mode.
     */
    private Boolean normalMode = true;
    /**
     * Static so that the static enableDeleteButton and disableDeleteButton can reach it; it holds
     * the view from whichever instance last ran initFavoriteViews.
     */
    private static RelativeLayout deleteLayout;
    private RelativeLayout titleLayout;
    private SelectDialog optionDialog;
    private ImageView clearNameButton;
    private TextView completeButton;

    private EditText nameEditText;
    private View rootView;
    /**
     * Index of the item whose menu was opened last; deleteCurrent and the rename dialog both act
     * on this index.
     */
    private int selectedPosition;
    private FavoritesAdapter adapter;
    private FavoritePresenter presenter;
    private TextView collectionCountView;
    private TextView emptyHintView;
    private ImageView menuButton;
    /**
     * Parallel to favorites: entry i marks whether favorites[i] is checked in edit mode, and the
     * adapter receives this same list.
     */
    private ArrayList<Boolean> selectedStates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be set before initView, because every findViewById call goes through it.
        rootView = inflater.inflate(R.layout.favorite_fragment, container, false);
        initView();
        return rootView;
    }

    public void initView() {
        // Set first because the adapter and every SelectDialog are built with this context.
        context = getActivity();
        initFavoriteViews();
        bindListeners();
    }

    @Override
    public void loadData(int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                .getLayoutParams();
        // The offset adds to the current margin instead of replacing it, so two calls with height
        // 24 push the title down by 48 in total.
        layoutParams.topMargin += height;
        titleLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog that was open when the fragment paused is dismissed and shown again against the
        // activity window.
        if (null != optionDialog && optionDialog.isShowing()) {
            optionDialog.dismiss();
            optionDialog.showAtActivityWindow();
        }
    }

    // 处理按键事件
    public void handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
    }

    public void refreshFavorites() {
        favorites.clear();
        // Rebuilds the selection list with all entries false and the same length as the freshly
        // loaded favorites, so no stale selection points at a shifted item.
        selectedStates.clear();
        favorites.addAll(presenter.getItems());
        for (int i = 0; i < favorites.size(); i++) {
            selectedStates.add(false);
        }
        adapter.notifyDataSetChanged();
        if (favorites.size() == 0) {
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            emptyHintView.setVisibility(View.GONE);
        }
    }

    private void initFavoriteViews() {
        presenter = FavoritePresenter.getInstance();
        favorites.clear();
        favorites.addAll(presenter.getItems());
        selectedStates = new ArrayList<Boolean>();
        for (int i = 0; i < favorites.size(); i++) {
            selectedStates.add(false);
        }
        // Mode 0 starts the adapter in browsing mode; enterEditMode switches it to 1.
        adapter = new FavoritesAdapter(context, favorites, 0, selectedStates, this, true);
        administrationIcon = rootView.findViewById(R.id.im_administration);
        recyclerView = rootView.findViewById(R.id.lv_favorites_item);
        deleteLayout = rootView.findViewById(R.id.tv_deleteFavorites);
        titleLayout = rootView.findViewById(R.id.title);
        collectionCountView = rootView.findViewById(R.id.collection_number);
        emptyHintView = rootView.findViewById(R.id.tv_reminder);
        menuButton = rootView.findViewById(R.id.iv_menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // With no favorites the empty hint appears and the management icon is hidden; otherwise
        // both keep their layout defaults.
        if (favorites.size() == 0) {
            emptyHintView.setVisibility(View.VISIBLE);
            administrationIcon.setVisibility(View.GONE);
        }

        adapter.setMenuListener(new FavoritesAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                // The position is stored before the dialog opens so that dialogClickListener knows
                // which item to delete or rename.
                selectedPosition = position;
                optionDialog = new SelectDialog(context);
                optionDialog.showFavoriteMenu(dialogClickListener, favorites.get(position));
                optionDialog.showAtActivityWindow();
            }
        });
    }

    private void bindListeners() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every press, and optionDialog always refers to the
                // newest one, which onResume and resetState rely on.
                optionDialog = new SelectDialog(context);
                optionDialog.favoritesAdministration(administrationClickListener);
                optionDialog.showAtActivityWindow();
            }
        });

        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        administrationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this icon acts as the done button that returns to browsing.
                exitEditMode();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any button closes the menu first; the delete button removes the item at
            // selectedPosition and the note button opens the rename dialog.
            optionDialog.dismiss();
            int id = v.getId();
            if (id == R.id.bt_add_to_table) {
                optionDialog.dismiss();
                deleteCurrent();
            } else if (id == R.id.bt_set_note_name) {
                optionDialog.dismiss();
                showRenameDialog();
            }
        }
    };

    private View.OnClickListener administrationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            optionDialog.dismiss();
            int id = v.getId();
            // The management button enters edit mode; the sync button asks the presenter to sync
            // with no delay.
            if (id == R.id.bt_administration) {
                enterEditMode();
            } else if (id == R.id.bt_synchronization) {
                FavoritePresenter.getInstance().scheduleSync(0L);
            }
        }
    };

    private void enterEditMode() {
        normalMode = false;
        // The delete bar is shown dimmed and disabled with a zero count, because nothing is
        // selected yet; enableDeleteButton restores the white background and click handling.
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
        deleteLayout.setVisibility(View.VISIBLE);
        administrationIcon.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        collectionCountView.setText("选择了0个收藏");
        deleteLayout.setBackgroundColor(Color.parseColor("#60f3f5f7"));
        deleteLayout.setEnabled(false);
    }

    private void handleBack() {
        // In normal mode back posts PageBackEvent(false); in edit mode it only leaves edit mode.
        if (normalMode) {
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new PageBackEvent(false));
        } else {
            exitEditMode();
        }
    }

    private void exitEditMode() {
        // Clearing all selections here means a later edit session starts with nothing checked.
        selectedStates.clear();
        for (int i = 0; i < favorites.size(); i++) {
            selectedStates.add(false);
        }
        normalMode = true;
        adapter.setMode(0);
        adapter.notifyDataSetChanged();
        menuButton.setVisibility(View.VISIBLE);
        collectionCountView.setText("收藏夹");
        administrationIcon.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
    }

    private void deleteSelected() {
        // Walking from the end lets index i be removed without shifting items still to be visited:
        // with items 1 and 3 of 5 selected, 3 goes first and then 1, whereas a forward pass would
        // turn the old item 4 into index 3.
        for (int i = selectedStates.size() - 1; i >= 0; i--) {
            if (selectedStates.get(i)) {
                selectedStates.remove(i);
                // The item is removed from the presenter before it leaves the local list, because
                // favorites.get(i) still has to return it here.
                presenter.remove(favorites.get(i));
                favorites.remove(i);
            }
        }
        // Nothing is selected after the deletion, so the delete bar is disabled again and the page
        // stays in edit mode.
        disableDeleteButton();
        normalMode = false;
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
        deleteLayout.setVisibility(View.VISIBLE);
        // If items remain, the count goes back to zero; if the list is now empty, the page returns
        // to browsing and shows the empty hint.
        if (selectedStates.size() != 0) {
            collectionCountView.setText("选择了0个收藏");
        } else {
            exitEditMode();
            administrationIcon.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        }
    }

    private void deleteCurrent() {
        // All three removals use the same index so that favorites and selectedStates stay aligned.
        presenter.remove(favorites.get(selectedPosition));
        favorites.remove(selectedPosition);
        selectedStates.remove(selectedPosition);
        adapter.notifyDataSetChanged();
        if (favorites.size() == 0) {
            administrationIcon.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        }
    }

    private void showRenameDialog() {
        optionDialog = new SelectDialog(context);
        optionDialog.showChangeRemarkDialog();
        optionDialog.showAtActivityWindow();
        // These views exist only once showChangeRemarkDialog has set up the dialog content, so
        // they are looked up afterwards.
        completeButton = optionDialog.getContentView().findViewById(R.id.tv_complete);
        nameEditText = optionDialog.getContentView().findViewById(R.id.ed_name);
        clearNameButton = optionDialog.getContentView().findViewById(R.id.ig_delete);

        // The field starts with the alias when one is set, and falls back to the place name
        // otherwise.
        if (!TextUtils.equals(favorites.get(selectedPosition).getAlias(), "")) {
            nameEditText.setText(favorites.get(selectedPosition).getAlias());
        } else {
            nameEditText.setText(favorites.get(selectedPosition).name);
        }

        // Puts the cursor after the prefilled text.
        nameEditText.setSelection(nameEditText.getText().length());
        // The watcher is attached after the prefill, so the clear button keeps its layout
        // visibility until the first edit.
        nameEditText.addTextChangedListener(nameTextWatcher);

        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the alias unchanged; non-empty input is written to the item,
                // saved through the presenter and redrawn.
                if (!TextUtils.equals(nameEditText.getText().toString(), "")) {
                    NcPoiFavoriteItem favoriteItem = favorites.get(selectedPosition);
                    favoriteItem.setAlias(nameEditText.getText().toString());
                    FavoritePresenter.getInstance().update(favoriteItem);
                    adapter.notifyDataSetChanged();
                }
                // The title is reset to the right text for the current mode whether or not a
                // rename took place.
                collectionCountView.setText(normalMode ? "收藏夹" : "选择了0个收藏");
                optionDialog.dismiss();
            }
        });
    }

    /**
     * Shows the clear button only while the rename field has text.
     */
    TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.equals("", nameEditText.getText().toString())) {
                clearNameButton.setVisibility(View.VISIBLE);
            } else {
                clearNameButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onLayoutChanged() {
    }

    public static void enableDeleteButton() {
        // White background and enabled, the opposite of disableDeleteButton.
        deleteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        deleteLayout.setEnabled(true);
    }

    public static void disableDeleteButton() {
        deleteLayout.setBackgroundColor(Color.parseColor("#60f3f5f7"));
        deleteLayout.setEnabled(false);
    }

    /**
     * After exitEditMode normalMode is true, so the final handleBack call always posts
     * PageBackEvent(false) and leaves the page in browsing state.
     */
    public void resetState() {
        if (!normalMode) {
            exitEditMode();
        }
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
        handleBack();
    }

    /**
     * Adapter callback: a count of 3 shows the title with 3 in place of the zero shown when edit
     * mode starts.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        collectionCountView.setText("选择了" + count + "个收藏");
    }
}
