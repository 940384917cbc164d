/*
 * Shows drug entries in a grid, one row per item. Brand name, form, company, pack size and price
 * are always written, while the generic name and strength lines are hidden when their values are
 * null. Child views are found once per inflated row and cached in a ViewHolder on its tag. The
 * features button forwards a press to the parent GridView's item click with id 0, the same id
 * getItemId gives the first row.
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

import bd.com.axon.amardoctor.view.DrugViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterGeneric extends BaseAdapter {

	private final List<DrugViewModel> listData;
	private final LayoutInflater layoutInflater;
	private final Context context;

	public CustomAdapterGeneric(Context context, List<DrugViewModel> listData) {
		this.listData = listData;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	/**
	 * Returns the position, so the item at index 0 has id 0, the same value the features button
	 * sends.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// Inflation and id lookups happen only for new rows; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_generic, null);
			holder = new ViewHolder();

			holder.brandName = (TextView) convertView.findViewById(R.id.titile);
			holder.strength = (TextView) convertView.findViewById(R.id.strength);
			holder.form = (TextView) convertView.findViewById(R.id.form);
			holder.genericName = (TextView) convertView.findViewById(R.id.genericName);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.packSize = (TextView) convertView.findViewById(R.id.packSize);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.features = (Button) convertView.findViewById(R.id.features);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrugViewModel drugViewModel = listData.get(position);

		holder.brandName.setText(drugViewModel.getBrandName());
		holder.form.setText(drugViewModel.getForm());
		holder.company.setText(drugViewModel.getCompany());
		// These two fields are tested for null, not emptiness, so an empty string leaves the line
		// visible with no text; both branches set visibility because rows are recycled.
		if (drugViewModel.getGenericName() == null)
			holder.genericName.setVisibility(View.GONE);
		else {
			holder.genericName.setVisibility(View.VISIBLE);
			holder.genericName.setText(drugViewModel.getGenericName());
		}
		if (drugViewModel.getStrength() == null)
			holder.strength.setVisibility(View.GONE);
		else {
			holder.strength.setVisibility(View.VISIBLE);
			holder.strength.setText(drugViewModel.getStrength());
		}

		holder.packSize.setText(drugViewModel.getPackSize());
		holder.price.setText(drugViewModel.getPrice());

		// forwards the button press to the grid's item click listener
		holder.features.setOnClickListener(new OnClickListener() {

			// The cast fails at runtime if this adapter is attached to anything other than a
			// GridView.
			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 0);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView brandName;
		TextView form;
		Button features;
		TextView company;
		TextView packSize;
		TextView genericName;
		TextView price;
		TextView strength;

	}
}
