/*
 * Binds LaboratoryViewModel entries to list_row_layout_special rows in a GridView, caching each
 * row's views in a ViewHolder kept as its tag. Each bind fills in the name, address and rating. It
 * shows or hides the fee row and the feature label, sets the discount and event texts with a
 * fade_in and a move animation, and sets the thumbnail from the picture link or a hospital
 * placeholder. Five controls forward clicks to the parent GridView's performItemClick with ids 1
 * to 5, so the grid's item-click listener tells them apart and the parent must be a GridView.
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
import android.widget.TableRow;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterSpecialService extends BaseAdapter {
    /**
     * Held by reference; the count and the rows follow this list.
     */
    private final List<LaboratoryViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomAdapterSpecialService(Context aContext, List<LaboratoryViewModel> listData) {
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
        // The id is the position, not a value from the entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            // Inflation and every findViewById happen once per row, and recycled rows reuse the
            // holder from their tag.
            view = layoutInflater.inflate(R.layout.list_row_layout_special, null);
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
            holder.feeDetail = (Button) view.findViewById(R.id.feeDetail);
            holder.feeTable = (TableRow) view.findViewById(R.id.feeTable);
            holder.review = (Button) view.findViewById(R.id.review);
            holder.chamber = (Button) view.findViewById(R.id.chamber);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field below is set on each bind, so recycled rows show only the current entry.
        LaboratoryViewModel laboratoryViewModel = listData.get(position);

        holder.name.setText(laboratoryViewModel.getName());
        holder.address.setText(laboratoryViewModel.getAddress());
        holder.rating.setText(laboratoryViewModel.getRating());

        // getTotalFee() decides whether the whole fee row shows, while the text placed in it comes
        // from getTotalFeeSpecial(). For example, an empty total fee hides the row whatever the
        // special fee holds. getTotalFee() must not be null.
        if (laboratoryViewModel.getTotalFee().isEmpty()) holder.feeTable.setVisibility(View.GONE);
        else {
            holder.feeTable.setVisibility(View.VISIBLE);
            holder.fee.setText(laboratoryViewModel.getTotalFeeSpecial());
        }

        // The animation is loaded and started on each bind, so the discount label's fade_in
        // replays whenever a row is rebound.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        holder.discount.startAnimation(animation);
        holder.discount.setText(laboratoryViewModel.getDiscountOther());

        // getFeature() must not be null. An empty value hides the label, and VISIBLE restores a
        // recycled row that was hidden for an earlier entry.
        if (laboratoryViewModel.getFeature().isEmpty()) holder.feature.setVisibility(View.GONE);
        else {
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(laboratoryViewModel.getFeature());
        }

        // The same local is reused for the event label's move animation, which also restarts on
        // every bind.
        animation = AnimationUtils.loadAnimation(context, R.anim.move);
        holder.event.startAnimation(animation);
        holder.event.setText(laboratoryViewModel.getEvent());

        holder.chamber.setOnClickListener(new OnClickListener() {
            // The ids map as chamber 1, call 2, fee detail 3, event 4 and review 5. A new listener
            // on each bind keeps the position current for recycled rows.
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

        holder.feeDetail.setOnClickListener(new OnClickListener() {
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

        holder.review.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 5);
            }
        });

        // findViewById yields null if the layout lacks thumbImage, and then the image is skipped.
        // getPictureLink() must not be null. An empty link shows the hospital drawable, and any
        // other link goes to a new ImageRequest with the image view and the context.
        if (holder.imageView != null) {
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
        TextView discount;
        ImageView imageView;

        TextView event;
        TextView rating;
        TextView feature;

        Button call;
        Button feeDetail;
        Button review;
        Button chamber;

        TableRow feeTable;
    }

}
