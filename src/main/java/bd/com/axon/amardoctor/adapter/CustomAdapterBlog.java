/*
 * Binds a caller's list of BlogViewModel to grid cells, which it recycles through a ViewHolder
 * stored in each view's tag. Each bind sets the title and type, then either sets the bundled
 * drawable or starts an ImageRequest for the picture link. The list is kept by reference, not
 * copied, so changes the caller makes show after the grid is refreshed.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.BlogViewModel;

import java.util.List;

import sr.appointment.R;

/**
 * Binds blog posts to grid cells: picture, title and category. There are no buttons, so taps
 * reach the grid's own item click listener.
 */
public class CustomAdapterBlog extends BaseAdapter {
    private final List<BlogViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomAdapterBlog(Context aContext, List<BlogViewModel> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
    }

    @Override
    public int getCount() {
        // The count and positions come straight from the caller's list.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a post if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_blog, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.titile);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
            // Storing the holder in the tag lets a recycled cell skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BlogViewModel blog = listData.get(position);
        holder.title.setText(blog.getTitle());
        holder.type.setText(blog.getType());

        // A post with no picture shows the bundled drawable.
        if (blog.getPictureLink().equals("")) {
            // Setting the drawable here also clears a recycled cell, which would otherwise keep
            // the previous post's picture.
            holder.imageView.setImageResource(R.drawable.blog2);
        } else {
            // A new request is made on every bind, including when the same cell is bound again
            // while scrolling.
            new ImageRequest(holder.imageView, context, blog.getPictureLink());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView type;
        ImageView imageView;
    }
}
