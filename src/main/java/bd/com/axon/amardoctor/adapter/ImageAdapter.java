/*
 * Supplies grid cells built from two parallel arrays, holding a label and a drawable resource id
 * for each position. getCount follows the label array, so the image array must be at least as
 * long, or getView throws ArrayIndexOutOfBoundsException.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sr.appointment.R;

public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] Imageid;
    private final String[] web;


    public ImageAdapter(Context context, String[] text, int[] imageIds) {
        mContext = context;
        Imageid = imageIds;
        this.web = text;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so item-click listeners
     * must work from the position argument alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        // The inflater is fetched from the context on every call; only the inflation step is
        // skipped for recycled views.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            grid = inflater.inflate(R.layout.grid_single, null);
        } else {
            grid = convertView;
        }

        // Bind on every call so recycled cells show the current position
        TextView textView = (TextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
        textView.setText(web[position]);
        imageView.setImageResource(Imageid[position]);

        return grid;
    }
}
