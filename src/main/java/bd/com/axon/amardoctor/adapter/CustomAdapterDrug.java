/*
 * Fills each grid cell with one drug or device entry from the given list. Rows are reused through
 * a ViewHolder stored in each row's tag, so child lookups by id happen only when a row is first
 * inflated. getView binds the text and hides the model, generic name, description and warranty
 * lines when their strings are empty. It shows the photo and usage buttons only when their values
 * are non-null, and routes each button press back through the parent grid's item click with a
 * distinct id. The parent must be a GridView, since every listener casts it to one.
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
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.DrugNDeviceViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomAdapterDrug extends BaseAdapter {

	/**
	 * The caller's list object itself is kept, so getCount and getView read whatever it holds at
	 * call time.
	 */
	private final List<DrugNDeviceViewModel> listData;
	private final LayoutInflater layoutInflater;
	private final Context context;

	public CustomAdapterDrug(Context context, List<DrugNDeviceViewModel> listData) {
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
	 * Returns the position itself, so the item at index 4 has id 4; the button handlers below pass
	 * their own ids instead.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		// A null convertView means no row is available to recycle, so a new row is inflated and
		// its child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_drug, null);
			holder = new ViewHolder();

			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.name = (TextView) convertView.findViewById(R.id.titile);
			holder.genericName = (TextView) convertView.findViewById(R.id.genericName);
			holder.model = (TextView) convertView.findViewById(R.id.model);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.warranty = (TextView) convertView.findViewById(R.id.warranty);
			holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.callOrder = (Button) convertView.findViewById(R.id.callOrder);
			holder.photoBtn = (Button) convertView.findViewById(R.id.photoBtn);
			holder.useBtn = (Button) convertView.findViewById(R.id.useBtn);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrugNDeviceViewModel model = listData.get(position);

		holder.discount.setText(model.getDiscount());
		holder.name.setText(model.getBrand());

		// Visibility is set on both branches because a recycled row may still carry GONE or
		// VISIBLE from the item it last showed; these getters must not return null, as isEmpty
		// would throw.
		if (model.getModel().isEmpty())
			holder.model.setVisibility(View.GONE);
		else {
			holder.model.setVisibility(View.VISIBLE);
			holder.model.setText(model.getModel());
		}

		if (!model.getGenericName().isEmpty()) {
			holder.genericName.setVisibility(View.VISIBLE);
			holder.genericName.setText(model.getGenericName());
		} else
			holder.genericName.setVisibility(View.GONE);

		if (model.getDescription().isEmpty())
			holder.description.setVisibility(View.GONE);
		else {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(model.getDescription());
		}

		if (model.getWarranty().isEmpty())
			holder.warranty.setVisibility(View.GONE);
		else {
			holder.warranty.setVisibility(View.VISIBLE);
			holder.warranty.setText(model.getWarranty());
		}

		holder.price.setText(model.getPrice());
		
		// the item id passed to the grid tells its listener which button was pressed
		holder.callOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 1);
			}
		});

		// Unlike the text fields, the picture link and usage method are tested for null, not
		// emptiness; the click listener is attached even while the button is hidden.
		if(model.getPictureLink() == null) // no picture
			holder.photoBtn.setVisibility(View.GONE);
		else
			holder.photoBtn.setVisibility(View.VISIBLE);
		
		holder.photoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 2);
			}
		});
		
		if(model.getUseMethod() == null) // no usage method
			holder.useBtn.setVisibility(View.GONE);
		else
			holder.useBtn.setVisibility(View.VISIBLE);
		
		holder.useBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GridView) parent).performItemClick(v, position, 3);
			}
		});

		// With no picture link the bundled drug image is shown; otherwise an ImageRequest is built
		// for this view and link, and the object is not kept.
		if (holder.imageView != null) {
			if (model.getPictureLink() == null) {
				holder.imageView.setImageResource(R.drawable.drugs);
			} else {
				@SuppressWarnings("unused")
				ImageRequest request = new ImageRequest(holder.imageView, context, model.getPictureLink());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView imageView;
		Button callOrder;
		Button photoBtn;
		TextView price;
		Button useBtn;
		TextView warranty;
		TextView description;
		TextView model;
		TextView genericName;
		TextView discount;
	}
}
