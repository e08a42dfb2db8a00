// Stand-in: the app imports this row holder from a package ("adapter") that no served library
// provides. Holds one inflated ListView row and the position it currently shows; rows are reused
// through the row view's tag.
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private final View convertView;
    private int position;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /** The holder of a reused row, or a new one around a row inflated from layoutId. */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /** The row view, as getConvertView(). */
    public View getView() {
        return convertView;
    }

    /** The row view, as getConvertView(). */
    public View getItemView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }
}
