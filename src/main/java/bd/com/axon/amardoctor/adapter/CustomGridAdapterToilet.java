/*
 * Binds ToiletViewModel items to grid cells through a recycled ViewHolder, writing the name,
 * thana, address and opening time on every bind. The facility text is hidden when empty. The
 * thumbnail is either a bundled drawable or is loaded by ImageRequest from the photo string. The
 * cells attach no click listeners of their own.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.ToiletViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomGridAdapterToilet extends BaseAdapter {
    private final List<ToiletViewModel> items;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomGridAdapterToilet(Context aContext, List<ToiletViewModel> items) {
        this.items = items;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_toilet, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.titile);
            holder.openTime = (TextView) convertView.findViewById(R.id.openTime);
            holder.thana = (TextView) convertView.findViewById(R.id.thana);
            holder.facility = (TextView) convertView.findViewById(R.id.facility);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getFacility and getPhotoInfo must be non-null because they are compared with equals. An
        // empty facility hides the view, and the VISIBLE branch restores it when a recycled cell
        // is reused for an item that has a facility.
        ToiletViewModel toilet = items.get(position);
        holder.name.setText(toilet.getName());
        holder.thana.setText(toilet.getThana());

        if (toilet.getFacility().equals("")){
            holder.facility.setVisibility(View.GONE);
        } else {
            holder.facility.setVisibility(View.VISIBLE);
            holder.facility.setText(toilet.getFacility());
        }

        holder.address.setText(toilet.getAddress());
        holder.openTime.setText(toilet.getOpenTime());

        // An empty photo string selects R.drawable.toilet. Otherwise the request object starts the
        // download in its constructor and is not kept afterwards.
        if(holder.imageView != null) {
            if(toilet.getPhotoInfo().equals("")){
                holder.imageView.setImageResource(R.drawable.toilet);
            }
            else {
                new ImageRequest(holder.imageView, context, toilet.getPhotoInfo());
            }
        }

        return convertView;
    }


    static class ViewHolder {
        TextView name;
        TextView openTime;
        TextView thana;
        TextView facility;
        TextView address;

        ImageView imageView;
    }

}
