/*
 * Binds a caller's list of ListItem to blog detail cells, which it recycles through a ViewHolder
 * kept in the view tag. Each bind sets both text fields and starts an ImageRequest on the cell's
 * image view for the item's url. The list is held by reference, and the id of each cell is its
 * position.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sr.appointment.R;

/**
 * Binds a blog post to a grid cell: the picture from url, the title from the hospital field and
 * the body from the rating field, as the blog screens fill them.
 */
public class CustomAdapterBlogDetail extends BaseAdapter {
    private final List<ListItem> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomAdapterBlogDetail(Context aContext, List<ListItem> listData) {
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
            // Inflation and the three lookups happen only the first time a cell is made; later
            // binds reuse the holder.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_blog_detail, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
            holder.title = (TextView) convertView.findViewById(R.id.titile);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListItem item = listData.get(position);
        // Every field is set on each bind, so a recycled cell never keeps text from the item it
        // showed before.
        holder.title.setText(item.getHospital());
        holder.detail.setText(item.getRating());
        // Unlike CustomAdapterBlog, there is no fallback drawable: the url is passed to
        // ImageRequest whatever it holds, empty or not.
        new ImageRequest(holder.imageView, context, item.getUrl());

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView detail;
    }
}
