/*
 * Shows picked images, such as the ChosenImage list PickImageActivity passes to onImagesChosen,
 * one per grid cell. Cells are recycled through a ViewHolder tag, and each bind decodes the image
 * file at its original path.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

import sr.appointment.R;

/**
 * Shows the images the user picked, each decoded from its file on the device.
 */
public class MediaResultsAdapter extends BaseAdapter {
    private final List<ChosenImage> images;
    private final LayoutInflater layoutInflater;

    /**
     * The argument order is list first, then context, which is the reverse of the other adapters.
     */
    public MediaResultsAdapter(List<ChosenImage> images, Context aContext) {
        this.images = images;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_media, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.mediaImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The file is decoded again on every bind, on the calling thread and at full size.
        // decodeFile returns null for a missing or unreadable file, which leaves the cell blank.
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getOriginalPath()));

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
