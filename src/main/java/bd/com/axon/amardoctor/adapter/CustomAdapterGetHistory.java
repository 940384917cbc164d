/*
 * Binds blood request records into grid rows. Blood group, hospital, requested day, message and
 * publish date are written on every bind, so a recycled row never shows the previous item's text.
 * Child views are cached in a ViewHolder on the row's tag after the first inflation. The agreed
 * button passes its press to the parent GridView's item click with id 0.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.BloodDataViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterGetHistory extends BaseAdapter {

	/**
	 * The caller's list object is kept as given; the context is used only to obtain the inflater
	 * and is not stored.
	 */
	private final List<BloodDataViewModel> listData;
	private final LayoutInflater layoutInflater;

	public CustomAdapterGetHistory(Context context, List<BloodDataViewModel> listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	/**
	 * The id equals the position, so the row at index 3 has id 3.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// A new row is inflated only when there is none to recycle; its views are looked up once
		// here.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_get_request, null);
			holder = new ViewHolder();

			holder.bloodGroup = (TextView) convertView.findViewById(R.id.bloodGroup);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
			holder.dayReq = (TextView) convertView.findViewById(R.id.dayReq);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.publishDate = (TextView) convertView.findViewById(R.id.publishDate);
			holder.agreedBtn = (Button) convertView.findViewById(R.id.agreedBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BloodDataViewModel bloodDataViewModel = listData.get(position);

		holder.bloodGroup.setText(bloodDataViewModel.getBlood());
		holder.hospital.setText(bloodDataViewModel.getHospital());
		holder.dayReq.setText(bloodDataViewModel.getDate());
		holder.message.setText(bloodDataViewModel.getMessage());
		holder.publishDate.setText(bloodDataViewModel.getPublishDate());

		// forwards the button press to the grid's item click listener
		holder.agreedBtn.setOnClickListener(new OnClickListener() {

			// Casting the parent requires this adapter to be attached to a GridView; with any
			// other parent, a press throws ClassCastException.
			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 0);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView bloodGroup;
		TextView hospital;
		Button agreedBtn;
		TextView dayReq;
		TextView publishDate;
		TextView message;
	}
}
