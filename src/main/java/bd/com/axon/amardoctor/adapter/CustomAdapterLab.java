/*
 * Binds laboratory entries into grid rows with the lab layout, caching child views in a ViewHolder
 * stored on each row's tag. Name, address, rating, discount and event are written on every bind,
 * and only the feature line is hidden when empty. The discount fades in and the event runs the
 * move animation each time a row is bound. Chamber, call, review and the event text report presses
 * through the parent GridView's performItemClick with ids 1 to 4, for the grid's item click
 * listener to dispatch on.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.LaboratoryViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterLab extends BaseAdapter {

	/**
	 * The list passed in is stored itself, so its current contents drive getCount and getView.
	 */
	private final List<LaboratoryViewModel> listData;
	private final LayoutInflater layoutInflater;
	private final Context context;

	public CustomAdapterLab(Context context, List<LaboratoryViewModel> listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	/**
	 * The id is the position, so the fifth item has id 4.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// Child lookups run only for a newly inflated row; recycled rows return the cached holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_lab, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.titile);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.event = (TextView) convertView.findViewById(R.id.event);
			holder.rating = (TextView) convertView.findViewById(R.id.rating);
			holder.feature = (TextView) convertView.findViewById(R.id.feature);
			holder.call = (Button) convertView.findViewById(R.id.call);
			holder.review = (Button) convertView.findViewById(R.id.review);
			holder.chamber = (Button) convertView.findViewById(R.id.chamber);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LaboratoryViewModel laboratoryViewModel = listData.get(position);

		holder.name.setText(laboratoryViewModel.getName());
		holder.address.setText(laboratoryViewModel.getAddress());
		holder.rating.setText(laboratoryViewModel.getRating());
		// The fade-in is loaded and started on every bind, so scrolling a row back into view
		// replays it.
		holder.discount.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		holder.discount.setText(laboratoryViewModel.getDiscountTest());

		// Both visibility states are set for recycled rows; a null feature would throw at equals.
		if (laboratoryViewModel.getFeature().equals(""))
			holder.feature.setVisibility(View.GONE);
		else {
			holder.feature.setVisibility(View.VISIBLE);
			holder.feature.setText(laboratoryViewModel.getFeature());
		}

		// Unlike the feature line, the event line is never hidden, so an empty event still shows
		// an empty, animated view.
		holder.event.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move));
		holder.event.setText(laboratoryViewModel.getEvent());

		// the item id passed to the grid tells its listener which button was pressed
		holder.chamber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 1);
			}
		});
		holder.call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 2);
			}
		});
		holder.review.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 3);
			}
		});

		holder.event.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 4);
			}
		});

		if (holder.imageView != null) {
			// An empty link shows the bundled hospital image; otherwise a new ImageRequest is
			// built for this view and link, and the object is not kept.
			if (laboratoryViewModel.getPictureLink().equals("")) {
				holder.imageView.setImageResource(R.drawable.hospital);
			} else {
				@SuppressWarnings("unused")
				ImageRequest request = new ImageRequest(holder.imageView, context, laboratoryViewModel.getPictureLink());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView imageView;
		Button chamber;
		TextView event;
		Button call;
		Button review;
		TextView rating;
		TextView address;
		TextView feature;
		TextView discount;

	}
}
