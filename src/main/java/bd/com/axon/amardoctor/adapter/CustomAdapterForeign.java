/*
 * Binds laboratory-type entries into grid rows with the foreign layout, showing the foreign
 * address and total fee, and caches child views in a ViewHolder held in each row's tag. The fee,
 * feature and event lines are hidden when their strings are empty, and a shown event starts the
 * move animation on each bind. Five controls (chamber, call, review, event and our service) report
 * presses through the parent GridView's performItemClick with ids 1 to 5, so one item click
 * listener can dispatch on the id.
 */
package bd.com.axon.amardoctor.adapter;

import android.annotation.SuppressLint;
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

public class CustomAdapterForeign extends BaseAdapter {

	/**
	 * Holds the caller's list object, so its current size and items are what getCount and getView
	 * see.
	 */
	private final List<LaboratoryViewModel> listData;
	private final LayoutInflater layoutInflater;
	private final Context context;

	public CustomAdapterForeign(Context context, List<LaboratoryViewModel> listData) {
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
	 * The position doubles as the id, so row 0 has id 0, a value none of the buttons here send.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Silences the lint warning about inflating with a null parent; with no parent given, the
	 * layout root's own layout parameters are not applied.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_foreign, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.titile);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.fee = (TextView) convertView.findViewById(R.id.fee);
			holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.event = (TextView) convertView.findViewById(R.id.event);
			holder.rating = (TextView) convertView.findViewById(R.id.rating);
			holder.feature = (TextView) convertView.findViewById(R.id.feature);
			holder.call = (Button) convertView.findViewById(R.id.call);
			holder.review = (Button) convertView.findViewById(R.id.review);
			holder.chamber = (Button) convertView.findViewById(R.id.chamber);
			holder.ourService = (Button) convertView.findViewById(R.id.ourService);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LaboratoryViewModel laboratoryViewModel = listData.get(position);

		// The call button's label is overwritten with a fixed string on every bind, replacing
		// whatever text the layout gives it.
		holder.call.setText("সার্ভিস হটলাইন");
		holder.name.setText(laboratoryViewModel.getName());
		holder.address.setText(laboratoryViewModel.getForeignAddress());
		holder.rating.setText(laboratoryViewModel.getRating());

		// Each optional line sets both visibility states because a recycled row may keep the state
		// of its previous item; these getters must not return null, or equals would throw.
		if (laboratoryViewModel.getTotalFee().equals(""))
			holder.fee.setVisibility(View.GONE);
		else {
			holder.fee.setVisibility(View.VISIBLE);
			holder.fee.setText(laboratoryViewModel.getTotalFee());
		}

		if (laboratoryViewModel.getFeature().equals(""))
			holder.feature.setVisibility(View.GONE);
		else {
			holder.feature.setVisibility(View.VISIBLE);
			holder.feature.setText(laboratoryViewModel.getFeature());
		}

		if (laboratoryViewModel.getEvent().equals(""))
			holder.event.setVisibility(View.GONE);
		else {
			holder.event.setVisibility(View.VISIBLE);
			// The animation restarts every time the row is bound, including when a row is recycled
			// during scrolling.
			holder.event.startAnimation(AnimationUtils.loadAnimation(context, R.anim.move));
			holder.event.setText(laboratoryViewModel.getEvent());
		}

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

		// The event line itself is clickable and sends id 4; the listener is attached even when
		// the line is hidden.
		holder.event.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 4);
			}
		});
		holder.ourService.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 5);
			}
		});

		if (holder.imageView != null) {
			// An empty link falls back to the bundled hospital image; other links are passed to an
			// ImageRequest that is built here and not stored.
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
		TextView fee;
		Button ourService;
	}
}
