package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import sr.appointment.R;

/**
 * Binds picture links to full-width grid cells. A null link only logs a load error, since
 * ImageRequest catches it.
 */
public class CustomGridAdapter3 extends BaseAdapter {
    private final List<ListItem> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomGridAdapter3(Context aContext, List<ListItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_photo3, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        new ImageRequest(holder.imageView, context, listData.get(position).getUrl());

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
