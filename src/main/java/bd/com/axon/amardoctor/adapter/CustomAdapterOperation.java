/*
 * Binds LaboratoryViewModel entries to list_row_layout_operation rows in a GridView, caching each
 * row's child views in a ViewHolder kept as its tag. Each bind fills in the name, address, rating
 * and total fee, and shows or hides the feature label. It also restarts the move animation on the
 * event label and sets the thumbnail either from the picture link or to a hospital placeholder.
 * Four clickable views forward to the parent GridView's performItemClick with ids 1 to 4, so the
 * parent must be a GridView.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterOperation extends BaseAdapter {
    /**
     * Kept by reference, so the count and the rows reflect this list as it is when the grid asks.
     */
    private final List<LaboratoryViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomAdapterOperation(Context aContext, List<LaboratoryViewModel> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.context = aContext;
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
        // The position doubles as the id, so the id does not stay with an entry if the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // A row is inflated and its views are found only when nothing is offered for reuse.
        // Otherwise the cached holder is read back from the tag.
        if (view == null ) {
            view = layoutInflater.inflate(R.layout.list_row_layout_operation, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.titile);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.fee = (TextView) view.findViewById(R.id.fee);
            holder.imageView = (ImageView) view.findViewById(R.id.thumbImage);
            holder.event = (TextView) view.findViewById(R.id.event);
            holder.rating = (TextView) view.findViewById(R.id.rating);
            holder.feature = (TextView) view.findViewById(R.id.feature);
            holder.call = (Button) view.findViewById(R.id.call);
            holder.review = (Button) view.findViewById(R.id.review);
            holder.chamber = (Button) view.findViewById(R.id.chamber);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field below is set on each bind, so a recycled row never shows an earlier entry's
        // text.
        LaboratoryViewModel laboratoryViewModel = listData.get(position);

        holder.name.setText(laboratoryViewModel.getName());
        holder.address.setText(laboratoryViewModel.getAddress());
        holder.rating.setText(laboratoryViewModel.getRating());
        holder.fee.setText(laboratoryViewModel.getTotalFee());

        // getFeature() must not return null here. An empty string hides the label, and VISIBLE in
        // the else branch restores a recycled row that was hidden for an earlier entry.
        if (laboratoryViewModel.getFeature().equals("")) holder.feature.setVisibility(View.GONE);
        else {
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(laboratoryViewModel.getFeature());
        }

        // The animation is loaded and started on every bind, so it restarts each time a row is
        // rebound while scrolling.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.move);
        holder.event.startAnimation(animation);
        holder.event.setText(laboratoryViewModel.getEvent());

        // Set button click listener
        // Click on all button/menus would lead to a parent container from where the click is called from
        // performItemClick method with different calling ids based on menu id's will be used to properly recognize the clicks
        holder.chamber.setOnClickListener(new OnClickListener() {
            // The ids map as chamber 1, call 2, review 3 and event 4. The grid's listener tells
            // the controls apart by id and finds the entry by position.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 1);
            }
        });

        holder.call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 2);
            }
        });

        holder.review.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 3);
            }
        });

        holder.event.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 4);
            }
        });

        // findViewById returns null when the layout has no thumbImage, and in that case the image
        // step is skipped.
        if (holder.imageView != null) {
            // getPictureLink() must not be null. An empty link shows the bundled hospital
            // drawable. Any other link is handed to a new ImageRequest together with the image
            // view and the context.
            if (laboratoryViewModel.getPictureLink().equals("")) {
                holder.imageView.setImageResource(R.drawable.hospital);
            } else {
                new ImageRequest(holder.imageView, context, laboratoryViewModel.getPictureLink());
            }
        }

        return view;
    }

    /**
     * ****************************************************************************
     * Here is a static holding pattern for the
     * rows of this adapter for Laboratory info
     * ****************************************************************************
     */
    static class ViewHolder {
        TextView name;
        TextView address;
        TextView fee;
        ImageView imageView;

        TextView event;
        TextView rating;
        TextView feature;

        Button call;
        Button review;
        Button chamber;
    }

}
