// Stand-in: the app imports this list adapter from a package ("adapter") that no served library
// provides. A ListView adapter over a list of items: each row is inflated once from the given
// layout, kept in a ViewHolder, and filled by the subclass in convert().
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /** The list shown; the adapter shows changes to it after notifyDataSetChanged(). */
    public List<T> data;
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    /** Shows the given list from now on. */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Shows the given list from now on, as setData(). */
    public void setItems(List<T> items) {
        setData(items);
    }

    /** Empties the list shown. */
    public void reset() {
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Fills the row in holder with item. */
    public abstract void convert(ViewHolder holder, T item);
}
