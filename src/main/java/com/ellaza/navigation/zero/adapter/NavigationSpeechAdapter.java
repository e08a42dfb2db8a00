/*
 * Lists voice role data items from a Datastore and lets the user download, pause, resume or
 * restart them, pick the spoken role, or mark rows in edit mode. onBindViewHolder sets name, size
 * and the edit-mode check icon from checkedStates, then updateItemState draws the rest of the row.
 * It uses the item's DataUpdateTask when one exists; otherwise it uses the item's own state, with
 * updateUseState labelling the role saved in NaviSettings. Taps on a row or its state icon go to
 * onItemClick, which calls Datastore task operations, applies a role or toggles checkedStates,
 * then reports selection through OnCheckStateListener and redraws every row. Position 0 is the
 * default role: it shows no size and cannot be toggled.
 */
package com.ellaza.navigation.zero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.NavigationSpeechActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.util.AppHelper;

import java.util.ArrayList;

public class NavigationSpeechAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<DatastoreItem> items;
    /**
     * One flag per row, indexed like items and owned by the caller; onItemClick flips entries and
     * updateSelectionState scans them. It must be at least as long as items, since binding calls
     * checkedStates.get(position) for every row.
     */
    private ArrayList<Boolean> checkedStates;
    /**
     * Changed only by setEditMode, which does not notify, so rows keep their old layout until the
     * adapter is refreshed.
     */
    private boolean editMode;
    /**
     * Reloaded from NaviSettings on each bind; onItemClick and updateUseState compare row names
     * against it to block checking the role in use and to label it.
     */
    private String currentRoleName;
    private Datastore datastore;
    /**
     * Session singleton, used here to reset, list and set TTS roles.
     */
    private NaviSession naviSession = NaviSession.getInstance();
    private OnCheckStateListener checkStateListener;

    public NavigationSpeechAdapter(NavigationSpeechActivity context, ArrayList<DatastoreItem> items, Datastore datastore, ArrayList<Boolean> checkedStates) {
        this.context = context;
        this.items = items;
        this.datastore = datastore;
        this.checkedStates = checkedStates;
    }

    public void setCheckStateListener(OnCheckStateListener checkStateListener) {
        this.checkStateListener = checkStateListener;
    }

    /**
     * Replaces only the list reference; checkedStates is not resized and nothing is notified, so
     * the caller must keep both lists the same length and refresh the view.
     */
    public void updateItems(ArrayList<DatastoreItem> items) {
        this.items = items;
    }

    @Override
    public SpeechViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_speech_item, parent, false);
        SpeechViewHolder speechViewHolder = new SpeechViewHolder(view);
        return speechViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpeechViewHolder speechViewHolder = (SpeechViewHolder) holder;
        // 文件名
        speechViewHolder.nameView.setText(items.get(position).name);
        // 文件大小
        int fileSize = items.get(position).fullUpdateDataSize;
        // Row 0 shows an empty size whatever fullUpdateDataSize holds; other rows pass the byte
        // count through AppHelper.formatFileSize.
        String size = "";
        if (position != 0) {
            size = AppHelper.getInstance().formatFileSize((long) fileSize);
        }
        speechViewHolder.fileSizeView.setText(size);
        // Only the last row hides its bottom divider.
        if (position == items.size() - 1) {
            speechViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            speechViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        DatastoreItem item = items.get(position);
        currentRoleName = NaviSettings.getTtsRoleName();
        // Re-created on every bind so that the click uses this holder and the position it is bound
        // to now.
        speechViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(speechViewHolder, position);
            }
        });
        if (editMode) {
            speechViewHolder.useParent.setVisibility(View.GONE);
            speechViewHolder.checkIcon.setVisibility(View.VISIBLE);
            // Only items in state 2 can show a check mark. Unchecked rows at position 0, or whose
            // name is the role in use, get an INVISIBLE icon instead of the off icon.
            if (item.state == 2) {
                if (!checkedStates.get(position)) {
                    if (position == 0 || TextUtils.equals(currentRoleName, items.get(position).name)) {
                        speechViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                    } else {
                        speechViewHolder.checkIcon.setImageResource(R.drawable.ic_save_edit_check_off);
                    }
                } else {
                    speechViewHolder.checkIcon.setImageResource(R.drawable.ic_save_edit_check_on);
                }
            } else {
                speechViewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Outside edit mode the check column is removed and the use area shown again.
            speechViewHolder.checkIcon.setVisibility(View.GONE);
            speechViewHolder.useParent.setVisibility(View.VISIBLE);
        }
        // The task is looked up by item id on each bind, so a task created or removed since the
        // last bind changes how this row is drawn.
        updateItemState(speechViewHolder, datastore.getDataUpdateTaskWithId(item.id), item, position);
    }

    /**
     * Outside edit mode with a task: task state 2 pauses it, 6 resumes it, and 7 cancels it and
     * creates a new one; any other state does nothing. Without a task: item state 0 or 1 starts a
     * task, while item state 2 with the "使用" label applies that row's role. In edit mode it
     * toggles the row's flag unless the row cannot be checked. Every path ends by notifying the
     * listener and redrawing all rows.
     */
    private void onItemClick(SpeechViewHolder speechViewHolder, int position) {
        DatastoreItem item = items.get(position);
        DataUpdateTask updateTask = datastore.getDataUpdateTaskWithId(item.id);
        if (!editMode) {
            if (updateTask != null) {
                if (datastore.getDataUpdateTaskWithId(items.get(position).id).state == 2) {
                    datastore.pauseDataItem(items.get(position).id);
                } else if (datastore.getDataUpdateTaskWithId(items.get(position).id).state == 6) {
                    datastore.resumeDataItem(items.get(position).id);
                } else if (datastore.getDataUpdateTaskWithId(items.get(position).id).state == 7) {
                    // The existing task for this id is cancelled before a new task is created for
                    // the same id.
                    datastore.cancelDataItem(items.get(position).id);
                    datastore.createUpdateTaskForItem(items.get(position).id);
                }
            } else {
                if (items.get(position).state == 0 || items.get(position).state == 1) {
                    datastore.createUpdateTaskForItem(items.get(position).id);
                    // The icon is set at once, though the notifyDataSetChanged below rebinds the
                    // row anyway.
                    speechViewHolder.stateIcon.setImageResource(R.drawable.download_start);
                } else {
                    // The label test means a row already showing "使用中", which updateUseState sets
                    // for the saved role, does nothing when tapped.
                    if (items.get(position).state == 2 && TextUtils.equals("使用", speechViewHolder.useTypeView.getText())) {
                        if (position == 0) {
                            // For row 0 only the name is saved and announced. When row 0 has no
                            // task, the rebind below reaches updateUseState, which calls
                            // TTSResetRole because the saved name now equals the default name.
                            NaviSettings.setTtsRoleName("默认(普通话女声)");
                            NaviSpeaker.stop();
                            NaviSpeaker.enqueue("默认(普通话女声)设置成功");
                        } else {
                            applyRoleByName(items.get(position).name);
                        }
                    }
                }
            }
        } else {
            // A row cannot be toggled if its item is not in state 2, its name is the role in use,
            // or it is row 0; its check icon is simply hidden.
            if (item.state != 2 || (TextUtils.equals(currentRoleName, items.get(position).name)) || position == 0) {
                speechViewHolder.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                if (!checkedStates.get(position)) {
                    checkedStates.set(position, true);
                    speechViewHolder.checkIcon.setImageResource(R.drawable.ic_save_edit_check_on);
                } else {
                    checkedStates.set(position, false);
                    speechViewHolder.checkIcon.setImageResource(R.drawable.ic_save_edit_check_off);
                }
            }
        }
        updateSelectionState();
        // Redraws every row, not just the clicked one, so labels that depend on currentRoleName
        // update everywhere.
        notifyDataSetChanged();
    }

    /**
     * With a task, the switch on task.state sets the status text, icon and progress. The common
     * steps after it then show the status layout and state icon, hide the use button, and wire the
     * icon to onItemClick. Without a task, item state 0 shows a "下载" button and 1 a "更新" button.
     * Any other item state shows "使用", which updateUseState may turn into "使用中".
     */
    private void updateItemState(SpeechViewHolder viewHolder, DataUpdateTask task, DatastoreItem item, int position) {
        if (task != null) {
            // Hidden first; only task states 6 and 2 show the bar again, and only outside edit
            // mode.
            viewHolder.progressBar.setVisibility(View.GONE);
            switch (task.state) {
                case 6:
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.poiTypeNameColor_interest));
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    viewHolder.stateIcon.setImageResource(R.drawable.download_pause);
                    if (!editMode) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    if (task.downloadProgress != 1) {
                        viewHolder.stateText.setText("已暂停");
                        // Progress is a fraction scaled by 100 and truncated, so 0.426 puts the
                        // bar at 42.
                        viewHolder.progressBar.setProgress((int) (task.downloadProgress * 100));
                    } else {
                        viewHolder.progressBar.setProgress((int) (task.downloadProgress * 100));
                        viewHolder.stateText.setText("已暂停");
                    }
                    break;
                case 2:
                    viewHolder.stateIcon.setImageResource(R.drawable.download_ing);
                    if (!editMode) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.useTypeView.setVisibility(View.GONE);
                    viewHolder.stateLayout.setVisibility(View.VISIBLE);
                    viewHolder.stateText.setText("下载中");
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.poi_list_text_color_unpressed));
                    viewHolder.progressBar.setProgress((int) (task.downloadProgress * 100));
                    break;
                case 9:
                    viewHolder.stateText.setText("等待下载");
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.poi_list_text_color_unpressed));
                    viewHolder.stateIcon.setImageResource(R.drawable.download_ing);
                    break;
                case 8:
                    viewHolder.stateText.setText("等待数据空闲时安装");
                    viewHolder.progressBar.setProgress((int) (task.installProgress * 100));
                    viewHolder.stateIcon.setVisibility(View.GONE);
                    break;
                case 10:
                    viewHolder.stateText.setText("等待数据空闲时删除");
                    viewHolder.stateIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.stateText.setText("等待安装");
                    break;
                case 7:
                    viewHolder.stateText.setText("下载失败");
                    break;
                case 4:
                    viewHolder.stateText.setText("正在安装");
                    viewHolder.progressBar.setProgress((int) (task.installProgress * 100));
                    break;
                case 1:
                    viewHolder.stateText.setText("正在查询文件列表");
                    break;
                default:
                    break;
            }
            // These run after every case of the switch, whatever the task state.
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
            viewHolder.useTypeView.setVisibility(View.GONE);
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(viewHolder, position);
                }
            });

        } else {
            viewHolder.useTypeView.setVisibility(View.VISIBLE);
            if (item.state == 0) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.stateText.setText("");
                viewHolder.useTypeView.setText("下载");
                viewHolder.stateIcon.setImageResource(R.drawable.download_start);
                viewHolder.useTypeView.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.useTypeView.setBackground(context.getResources().getDrawable(R.drawable.navigation_speech_down));
            } else if (item.state == 1) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.stateText.setText("可更新");
                viewHolder.useTypeView.setText("更新");
                viewHolder.stateIcon.setImageResource(R.drawable.download_start);
                viewHolder.useTypeView.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.useTypeView.setBackground(context.getResources().getDrawable(R.drawable.navigation_speech_down));
            } else {
                // Any item state other than 0 or 1 gets the "使用" button, and the state icon is
                // wired to delete the item's data.
                viewHolder.useTypeView.setText("使用");
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.stateLayout.setVisibility(View.GONE);
                viewHolder.useTypeView.setVisibility(View.VISIBLE);
                viewHolder.useTypeView.setTextColor(context.getResources().getColor(R.color.MultipleChoiceButtonUnchoiceText));
                viewHolder.useTypeView.setBackground(context.getResources().getDrawable(R.drawable.navigation_speech_use));
                viewHolder.stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datastore.deleteDataItem(item.id);
                    }
                });
            }
            updateUseState(viewHolder, position);
            // Applied after updateUseState, so the button is always visible and the state icon
            // always gone in the no-task branch.
            viewHolder.useTypeView.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the listener with false and stops at the first true flag; each false flag before it
     * triggers a call with true. For flags [false, false, true] the calls are true, true, false;
     * for all false, one true per row; for an empty list, no call at all. setCheckStateListener
     * must have been called before any row is clicked.
     */
    public void updateSelectionState() {
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                checkStateListener.onCheckStateChanged(false);
                break;
            } else {
                checkStateListener.onCheckStateChanged(true);
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Row 0 becomes "使用中" when the saved name is the default name, and the engine role is reset.
     * Any other row becomes "使用中" only when its name matches the saved name, its item state is 2
     * and its label is still "使用". Every row except row 0 has its status layout hidden and its
     * button shown.
     */
    private void updateUseState(SpeechViewHolder holder, int position) {
        if (TextUtils.equals("默认(普通话女声)", currentRoleName) && position == 0) {
            holder.useTypeView.setText("使用中");
            naviSession.TTSResetRole();
            holder.useTypeView.setBackground(null);
            holder.useTypeView.setTextColor(context.getResources().getColor(R.color.MultipleChoiceButtonUnchoiceText));
        } else if (TextUtils.equals(items.get(position).name, currentRoleName) && items.get(position).state == 2) {
            holder.stateLayout.setVisibility(View.GONE);
            holder.useTypeView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("使用", holder.useTypeView.getText())) {
                holder.useTypeView.setText("使用中");
                holder.useTypeView.setBackground(null);
                holder.useTypeView.setTextColor(context.getResources().getColor(R.color.MultipleChoiceButtonUnchoiceText));
            }
        } else {
            holder.stateLayout.setVisibility(View.GONE);
            holder.useTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The name is saved before the search, so it stays saved even when no enumerated role matches
     * exactly. In that case the speaker is stopped and nothing is announced. On a match the role
     * is set, success is spoken, and the loop stops at the first match.
     */
    private void applyRoleByName(String roleName) {
        NaviSettings.setTtsRoleName(roleName);
        TTSRoleDescription[] roleDescriptions = naviSession.TTSEnumRoles();
        NaviSpeaker.stop();
        for (int i = 0; i < roleDescriptions.length; i++) {
            if (TextUtils.equals(roleName, roleDescriptions[i].getName())) {
                naviSession.TTSSetRole(roleDescriptions[i]);
                NaviSpeaker.enqueue(roleName + "设置成功");
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the eleven child views of one row so binding avoids repeated lookups.
     */
    static class SpeechViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView useTypeView;
        RelativeLayout itemLayout;
        TextView fileSizeView;
        View bottomLine;
        ImageView stateIcon;
        TextView stateText;
        LinearLayout stateLayout;
        ProgressBar progressBar;
        RelativeLayout useParent;
        ImageView checkIcon;

        public SpeechViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_roleName);
            useTypeView = itemView.findViewById(R.id.tv_useType);
            itemLayout = itemView.findViewById(R.id.rl_navigation_speech_item);
            fileSizeView = itemView.findViewById(R.id.tv_fileSize);
            bottomLine = itemView.findViewById(R.id.v_bottomLine);
            stateIcon = itemView.findViewById(R.id.iv_state);
            stateText = itemView.findViewById(R.id.tv_sate);
            stateLayout = itemView.findViewById(R.id.ll_state);
            progressBar = itemView.findViewById(R.id.hpb_progress);
            useParent = itemView.findViewById(R.id.rl_useParent);
            checkIcon = itemView.findViewById(R.id.check_state);
        }
    }

    /**
     * After updateSelectionState, the last value received is true when no row is checked and false
     * when at least one is.
     */
    public interface OnCheckStateListener {
        void onCheckStateChanged(boolean checked);
    }
}
