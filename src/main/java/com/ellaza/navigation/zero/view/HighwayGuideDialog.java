/*
 * Shows a dialog with a header of route summary figures above a list of highway guide items.
 * updateGuideItems filters the incoming items into a shared list, creates the adapter and touch
 * hooks on its first call, and only refreshes on later calls; it then fills the header through
 * updateTitles. showAt sizes and docks the window before showing it. The adapter reads
 * distanceOffset from the dialog each time it binds a row, and HighwayGuideItemHolder renders each
 * row.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.customDialog.TransparentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 高速详情
 */
public class HighwayGuideDialog extends TransparentDialog {

    private ListView listView;
    private Context context;
    /**
     * The same list instance is handed to the adapter; updateGuideItems clears and refills it in
     * place, so the adapter's reference stays current.
     */
    private List<HighwayGuideItem> items = new ArrayList<>();
    private GuideListAdapter adapter;
    private WindowBarHelper highwayManager;
    private TextView titleText;
    private RelativeLayout distanceRoot;
    private TextView distanceNum;
    private TextView distanceMessage;
    private RelativeLayout serviceRoot;
    private TextView serviceNum;
    private TextView serviceMessage;
    private RelativeLayout tollRoot;
    private TextView tollNum;
    private TextView tollMessage;
    private OnDialogTouchListener touchListener;
    private LinearLayout titleContainer;
    /**
     * Subtracted from every item's absDistance when a row binds; changing it does not redraw rows
     * already on screen.
     */
    private int distanceOffset;

    public HighwayGuideDialog(Context context) {
        super(context, R.style.HighwayBottomDialogTheme);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated with a null parent, so the layout root's own layout parameters from XML are not
        // applied.
        View contentView=LayoutInflater.from(context).inflate(R.layout.highway_guide_list,null);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
        highwayManager = WindowBarHelper.getInstance();
        listView= (ListView) contentView.findViewById(R.id.highway_guide_list);
        titleText=(TextView) contentView.findViewById(R.id.title_item_title);
        distanceRoot = (RelativeLayout) contentView.findViewById(R.id.title_item_distance_root);
        distanceNum=(TextView) contentView.findViewById(R.id.title_item_distance_num);
        distanceMessage=(TextView) contentView.findViewById(R.id.title_item_distance_message);
        serviceRoot = (RelativeLayout) contentView.findViewById(R.id.title_item_service_root);
        serviceNum=(TextView) contentView.findViewById(R.id.title_item_service_num);
        serviceMessage=(TextView) contentView.findViewById(R.id.title_item_service_message);
        tollRoot = (RelativeLayout) contentView.findViewById(R.id.title_item_toll_root);
        tollNum=(TextView) contentView.findViewById(R.id.title_item_toll_num);
        tollMessage=(TextView) contentView.findViewById(R.id.title_item_toll_message);
        titleContainer= (LinearLayout) contentView.findViewById(R.id.highway_dialog_title_container);
    }

    public void setOnDialogTouchListener(OnDialogTouchListener listener){
        touchListener=listener;
    }

    /**
     * guideItems must not be null, and strings needs at least five entries, because updateTitles
     * reads indexes 0 to 4; items with type 2 are dropped, e.g. types [1, 2, 3] show rows for 1
     * and 3.
     */
    public void updateGuideItems(ArrayList<HighwayGuideItem> guideItems, String[] strings) {
        items.clear();
        for (HighwayGuideItem guideItem : guideItems) {
            if (guideItem.type==2){
                continue;
            }
            items.add(guideItem);

        }

        // On the first call, the adapter and both touch hooks are created once; later calls only
        // swap in the data and notify.
        if (adapter==null){
            adapter=new GuideListAdapter(items,context);
            listView.setAdapter(adapter);
            // Returning false leaves normal list scrolling intact; the callback fires for every
            // motion event, not only the first touch.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (touchListener !=null){
                        touchListener.onDialogTouch();
                    }
                    return false;
                }
            });
            titleContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (touchListener !=null){
                        touchListener.onDialogTouch();
                    }
                    return false;
                }
            });
        }else {

            // The list passed here is the same one the adapter already holds, so
            // notifyDataSetChanged is what makes the rows redraw.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        updateTitles(strings);
    }

    public void showAt(int height, int width){

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A width of −1 docks the dialog to the bottom at full width; any other value docks it to
        // the right at that many pixels.
        layoutParams.gravity=width==-1?Gravity.BOTTOM:Gravity.RIGHT;
        layoutParams.width=width==-1?ViewGroup.LayoutParams.MATCH_PARENT:width;
        if (height!=0){
            layoutParams.height=height;
        }else {

            // A height of 0 means half the screen, with integer division done first: 1921 px gives
            // 1921/4 = 480, and 480 × 2 = 960.
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels/4*(2);
        }
        window.setAttributes(layoutParams);

        enterFullScreen();
        super.show();
        exitFullScreen();
    }

    public void setDistanceOffset(int offset){
        distanceOffset =offset;
    }

    /**
     * Rows read distanceOffset from the enclosing dialog at bind time, not when the offset is set.
     */
    private class GuideListAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<HighwayGuideItem> items;

        private GuideListAdapter(List<HighwayGuideItem> guideItems, Context context) {
            this.items=guideItems;
            this.inflater = LayoutInflater.from(context);
        }

        private void setItems(List<HighwayGuideItem> guideItems) {
            this.items=guideItems;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HighwayGuideItem item = items.get(position);
            HighwayGuideItemHolder holder;
            // Recycled rows reuse the holder kept in the tag, so bind must reset every view that a
            // previous item may have changed.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.highway_guide_list_item_content,parent,false);
                holder=new HighwayGuideItemHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (HighwayGuideItemHolder) convertView.getTag();
            }
            holder.bind(item,distanceOffset);
            return convertView;
        }
    }

    /**
     * 更新高速详情对话框标题信息
     */
    public void updateTitles(final String[] hexagonTitlesFormatter) {
        // Index mapping: 0 is the title, 1 the distance figure, 2 is wrapped into the distance
        // caption, 3 the service figure, 4 the toll figure; the service and toll captions are not
        // set here.
        titleText.setText(hexagonTitlesFormatter[0]);
        distanceNum.setText(hexagonTitlesFormatter[1]);
        distanceMessage.setText(String.format("全程剩余(%s)",hexagonTitlesFormatter[2]));
        serviceNum.setText(hexagonTitlesFormatter[3]);
        tollNum.setText(hexagonTitlesFormatter[4]);
    }

    @Override
    public void dismiss() {
        // Scrolling is reset after dismissal so that the next show starts at the top of the list.
        super.dismiss();
        // 重置列表滑动位置
        listView.setSelection(0);
    }

    /**
     * 触摸对话框监听触摸事件
     */
    public interface OnDialogTouchListener{
        /**
         * Fired on every touch event over the list or the header container.
         */
        void onDialogTouch();
    }

}
