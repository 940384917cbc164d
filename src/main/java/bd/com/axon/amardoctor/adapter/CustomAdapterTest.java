/*
 * Binds LaboratoryViewModel entries to list_row_layout_test rows in a GridView, caching each row's
 * views in a ViewHolder stored as its tag. Each bind fills in the name, address, rating, test
 * discount and fee, and restarts the move animation on the event label. It hides the feature label
 * when the feature is empty and sets the thumbnail from the picture link or a hospital
 * placeholder. Four controls forward clicks to the parent GridView's performItemClick with ids 1,
 * 2, 4 and 5, so the grid's item-click listener tells them apart and the parent must be a
 * GridView.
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

public class CustomAdapterTest extends BaseAdapter {
    /**
     * Kept by reference, so the rows reflect this list as it is when the grid asks.
     */
    private final List<LaboratoryViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomAdapterTest(Context aContext, List<LaboratoryViewModel> listData) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            // A row is inflated and its views are looked up only when nothing is offered for
            // reuse, and otherwise the holder comes back from the tag.
            view = layoutInflater.inflate(R.layout.list_row_layout_test, null);
            holder = new ViewHolder();
            holder.discount = (TextView) view.findViewById(R.id.discount);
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

        // All fields are rewritten on each bind, so a recycled row carries nothing over from an
        // earlier entry.
        LaboratoryViewModel laboratoryViewModel = listData.get(position);

        holder.name.setText(laboratoryViewModel.getName());
        holder.address.setText(laboratoryViewModel.getAddress());
        holder.rating.setText(laboratoryViewModel.getRating());

        // The discount text here comes from getDiscountTest().
        holder.discount.setText(laboratoryViewModel.getDiscountTest());
        // The animation is loaded and started on every bind, so the event label's move animation
        // restarts whenever a row is rebound.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.move);
        holder.event.startAnimation(animation);
        holder.event.setText(laboratoryViewModel.getEvent());

        // The fee label is always visible and shows getFee().
        holder.fee.setText(laboratoryViewModel.getFee());

        // getFeature() must not be null. An empty string hides the label, and VISIBLE restores it
        // on a recycled row hidden for an earlier entry.
        if (laboratoryViewModel.getFeature().isEmpty()) holder.feature.setVisibility(View.GONE);
        else {
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(laboratoryViewModel.getFeature());
        }

        holder.chamber.setOnClickListener(new OnClickListener() {
            // The ids map as chamber 1, call 2, event 4 and review 5. The listener is replaced on
            // each bind, so the reported position matches the entry now shown.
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

        holder.event.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 4);
            }
        });

        holder.review.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 5);
            }
        });

        // findViewById gives null when the layout has no thumbImage, and the image step is then
        // skipped. getPictureLink() must not be null. An empty link shows the hospital drawable,
        // and any other link goes to a new ImageRequest with the image view and the context.
        if (holder.imageView != null) {
            if (laboratoryViewModel.getPictureLink().isEmpty()) {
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
        TextView discount;
        ImageView imageView;

        TextView event;
        TextView rating;
        TextView feature;

        Button call;
        Button review;
        Button chamber;
    }

}
