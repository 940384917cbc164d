/*
 * Binds a list of DrugViewModel entries to list_row_layout_medicine rows in a GridView. getView
 * inflates a row only when no recycled row is offered and caches its child views in a ViewHolder
 * stored as the row's tag. On every call it rewrites the row from the entry at that position. The
 * two buttons hand their clicks to the parent GridView's performItemClick with id 0 or 1, so the
 * grid's item-click listener decides what happens, and the parent must be a GridView.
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

/**
 * ****************************************************************************
 * Custom adapter for Medicine clicked by user
 *
 * @description Container for list of Medicine data
 * ****************************************************************************
 */
public class CustomAdapterMedicine extends BaseAdapter {

    /**
     * Held by reference, not copied, so the count and the rows follow whatever this list holds
     * when the grid asks.
     */
    private final List<DrugViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * ****************************************************************************
     * Initializer for the medicine list adapter
     *
     * @param aContext Current application context
     * @param listData List of medicines
     * ****************************************************************************
     */
    public CustomAdapterMedicine(Context aContext, List<DrugViewModel> listData) {
        this.listData = listData;
        this.context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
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
        // The id is only the position, so it is not tied to a drug and shifts if entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // When first time Data is loaded
        if (view == null) {
            // A null convertView means there is no recycled row, so the row is inflated and its
            // views are looked up here once. Later binds reuse them through the holder.
            view = layoutInflater.inflate(R.layout.list_row_layout_medicine, null);

            holder = new ViewHolder();
            holder.brandName = (TextView) view.findViewById(R.id.titile);
            holder.strength = (TextView) view.findViewById(R.id.strength);
            holder.form = (TextView) view.findViewById(R.id.form);
            holder.genericName = (TextView) view.findViewById(R.id.genericName);
            holder.company = (TextView) view.findViewById(R.id.company);
            holder.packSize = (TextView) view.findViewById(R.id.packSize);

            holder.callOrder = (Button) view.findViewById(R.id.callOrder);
            holder.features = (Button) view.findViewById(R.id.features);

            holder.price = (TextView) view.findViewById(R.id.price);

            // The else branch depends on every recycled row having been built here with its holder
            // set as the tag.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Everything from here on runs for fresh and recycled rows alike. Each field must be
        // overwritten, or a reused row keeps the previous drug's values.
        DrugViewModel drugViewModel = listData.get(position);
        holder.brandName.setText(drugViewModel.getBrandName());
        holder.form.setText(drugViewModel.getForm());
        holder.company.setText(drugViewModel.getCompany());

        // A null generic name hides the label with GONE, which also frees its space. The explicit
        // VISIBLE is needed because a recycled row may have been hidden for an earlier drug.
        if(drugViewModel.getGenericName() == null) {
            holder.genericName.setVisibility(View.GONE);
        }
        else {
            holder.genericName.setVisibility(View.VISIBLE);
            holder.genericName.setText(drugViewModel.getGenericName());
        }

        // Strength follows the same rule: only null hides it, and an empty string still shows the
        // label.
        if(drugViewModel.getStrength() == null) {
            holder.strength.setVisibility(View.GONE);
        }
        else {
            holder.strength.setVisibility(View.VISIBLE);
            holder.strength.setText(drugViewModel.getStrength());
        }

        holder.packSize.setText(drugViewModel.getPackSize());

        holder.price.setText(drugViewModel.getPrice());

        // Set button click listener
        // Click on all button/menus would lead to a parent container from where the click is called from
        // performItemClick method with different calling ids based on menu id's will be used to properly recognize the clicks

        holder.callOrder.setOnClickListener(new OnClickListener() {
            // Id 0 marks the call/order button. A fresh listener is attached on each bind, so a
            // reused button reports the position of the drug it now shows.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 0);
            }
        });

        holder.features.setOnClickListener(new OnClickListener() {
            // Id 1 marks the features button. The grid listener receives this view, the row
            // position and this id.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 1);
            }
        });

        return view;
    }

    /**
     * ****************************************************************************
     * Here is a static holding pattern for the
     * rows of this adapter for Medicine info
     * ****************************************************************************
     */
    static class ViewHolder {
        TextView brandName;
        TextView strength;
        TextView form;
        TextView genericName;
        TextView company;
        TextView packSize;
        TextView price;

        Button callOrder;
        Button features;
    }

}
