/*
 * Binds a caller's list of ListItem picture links to grid cells, which it recycles through a
 * ViewHolder stored in each cell's tag. The public constructor uses the small tile layout. The
 * protected one lets subclasses pass another layout, which must also contain an ImageView with the
 * id photo, since getView looks it up there. Each bind starts an ImageRequest for the item's url.
 */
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
 * Binds a laboratory's pictures to small grid tiles (or, for its subclasses, to the cells of
 * another layout). The tiles hold no buttons, so a tap reaches the grid's own item click listener.
 */
public class CustomGridAdapter2 extends BaseAdapter {
    private final List<ListItem> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * This is fixed per adapter, so every cell of one grid is inflated from the same layout.
     */
    private final int layout;

    public CustomGridAdapter2(Context aContext, List<ListItem> listData) {
        this(aContext, listData, R.layout.list_row_layout_photo2);
    }

    /**
     * Being protected, this constructor can be reached only from subclasses and this package;
     * outside callers get the default tile layout.
     */
    protected CustomGridAdapter2(Context aContext, List<ListItem> listData, int layout) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
        this.layout = layout;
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
            convertView = layoutInflater.inflate(layout, null);
            holder = new ViewHolder();
            // If the layout has no view with the id photo, this is null and the bind below has no
            // view to load into.
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The url is read again on every bind; the adapter itself keeps no pictures.
        new ImageRequest(holder.imageView, context, listData.get(position).getUrl());

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
