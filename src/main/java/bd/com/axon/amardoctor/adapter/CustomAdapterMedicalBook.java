/*
 * Binds book entries into a list, one row per book with name, writer and a download button,
 * caching child views in a ViewHolder on the row's tag. The name and writer lines are hidden when
 * their strings are empty. The download button forwards a press through the parent ListView's
 * performItemClick with id 0, so this adapter must be set on a ListView rather than a grid.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.MedicalBookViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterMedicalBook extends BaseAdapter {

	/**
	 * Holds the caller's list object itself; getCount and getView read it at call time.
	 */
	private List<MedicalBookViewModel> listData;
	private LayoutInflater layoutInflater;
	private Context context;

	public CustomAdapterMedicalBook(Context context, List<MedicalBookViewModel> listData) {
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
	 * The id equals the position, so the item at index 2 has id 2.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// A new row is inflated and searched by id only when none is offered for reuse; otherwise
		// the holder comes back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_book, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.titile);
			holder.writer = (TextView) convertView.findViewById(R.id.writer);
			holder.downloadBtn = (Button) convertView.findViewById(R.id.downloadBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MedicalBookViewModel medicalBookViewModel = listData.get(position);

		// Visibility is set in both branches so a recycled row does not keep the hidden or shown
		// state of its previous item; a null name or writer would throw at equals.
		if (medicalBookViewModel.getName().equals(""))
			holder.name.setVisibility(View.GONE);
		else {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(medicalBookViewModel.getName());
		}

		if (medicalBookViewModel.getWriter().equals(""))
			holder.writer.setVisibility(View.GONE);
		else {
			holder.writer.setVisibility(View.VISIBLE);
			holder.writer.setText(medicalBookViewModel.getWriter());
		}
		
		// forwards the button press to the list's item click listener
		holder.downloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView) parent).performItemClick(v, position, 0);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView writer;
		Button downloadBtn;
	}
}
