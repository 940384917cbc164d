/*
 * Binds AmbulanceViewModel items to cells of a GridView, using a recycled-view holder. Each bind
 * writes the name, fare and facility as given and hides the area and seat views when their strings
 * are empty. The thumbnail is either a bundled drawable or is filled asynchronously by an
 * ImageRequest. The book button forwards its click to the grid's item-click listener with this
 * cell's position.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.AmbulanceViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomGridAdapterAmbulance extends BaseAdapter {
    private final List<AmbulanceViewModel> items;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomGridAdapterAmbulance(Context aContext, List<AmbulanceViewModel> items) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_amb, null);
            holder = new ViewHolder();

            // Holder names differ from the layout ids: the area reads R.id.rating, the fare
            // R.id.genericName and the seats R.id.company, so any change on either side must keep
            // this pairing.
            holder.name = (TextView) convertView.findViewById(R.id.titile);
            holder.areaView = (TextView) convertView.findViewById(R.id.rating);
            holder.fare = (TextView) convertView.findViewById(R.id.genericName);
            holder.facility = (TextView) convertView.findViewById(R.id.facility);
            holder.seatView = (TextView) convertView.findViewById(R.id.company);

            holder.bookBtn = (Button) convertView.findViewById(R.id.book_btn);

            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AmbulanceViewModel ambulance = items.get(position);
        holder.name.setText(ambulance.getName());

        // getArea and getSeatInfo must be non-null because isEmpty is called on them. Visibility
        // is reset in both branches so that a recycled cell hidden for an earlier item shows
        // again.
        if (ambulance.getArea().isEmpty()){
            holder.areaView.setVisibility(View.GONE);
        } else{
            holder.areaView.setVisibility(View.VISIBLE);
            holder.areaView.setText(ambulance.getArea());
        }

        holder.fare.setText(ambulance.getFare());

        holder.facility.setText(ambulance.getFacility());

        if (ambulance.getSeatInfo().isEmpty()){
            holder.seatView.setVisibility(View.GONE);
        }
        else {
            holder.seatView.setVisibility(View.VISIBLE);
            holder.seatView.setText(ambulance.getSeatInfo());
        }

        // The listener is rebound on each call so the captured position follows the item shown in
        // a recycled cell. parent must be a GridView for the cast to succeed, and the id passed is
        // 0.
        holder.bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 0);
            }
        });

        // A layout without R.id.thumbImage yields a null imageView, and then the image step is
        // skipped. An empty photo string gives the bundled placeholder; any other string starts a
        // download in the ImageRequest constructor, which sets the bitmap when it arrives.
        if(holder.imageView != null) {
            if(ambulance.getPhotoInfo().equals("")){
                holder.imageView.setImageResource(R.drawable.ambula);
            }
            else {
                new ImageRequest(holder.imageView, context, ambulance.getPhotoInfo());
            }
        }

        return convertView;
    }


    static class ViewHolder {
        TextView name;
        TextView areaView;

        TextView fare;
        TextView facility;
        TextView seatView;

        Button bookBtn;
        ImageView imageView;
    }

}
