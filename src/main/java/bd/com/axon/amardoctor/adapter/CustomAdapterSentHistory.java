/*
 * Lists BloodDataViewModel entries in list_row_layout_sent_request rows of a GridView, showing
 * blood group, hospital, request date, publish date, message and status. A row is inflated only
 * when no recycled view is offered, and its views are cached in a ViewHolder tag. Every bind
 * rewrites all six texts and reattaches the donor and status button listeners, which forward
 * clicks to the parent GridView with ids 0 and 1.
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

public class CustomAdapterSentHistory extends BaseAdapter {
    /**
     * Kept by reference, so the count and the rows track this list.
     */
    private final List<BloodDataViewModel> listData;
    private final LayoutInflater layoutInflater;

    public CustomAdapterSentHistory(Context aContext, List<BloodDataViewModel> listData) {
        this.listData = listData;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // The first use of a row inflates it and caches its views, and later uses read the holder
        // back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_row_layout_sent_request, null);
            holder = new ViewHolder();
            holder.bloodGroup = (TextView) view.findViewById(R.id.bloodGroup);
            holder.hospital = (TextView) view.findViewById(R.id.hospital);
            holder.dayReq = (TextView) view.findViewById(R.id.dayReq);
            holder.dayApp = (TextView) view.findViewById(R.id.dayApp);
            holder.message = (TextView) view.findViewById(R.id.message);
            holder.status = (TextView) view.findViewById(R.id.status);

            holder.donorBtn = (Button) view.findViewById(R.id.donorBtn);
            holder.statusBtn = (Button) view.findViewById(R.id.statusBtn);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // All six fields are overwritten on each bind, so a recycled row keeps nothing from an
        // earlier request.
        BloodDataViewModel bloodDataViewModel = listData.get(position);
        holder.bloodGroup.setText(bloodDataViewModel.getBlood());
        holder.hospital.setText(bloodDataViewModel.getHospital());
        holder.dayReq.setText(bloodDataViewModel.getDate());
        holder.dayApp.setText(bloodDataViewModel.getPublishDate());
        holder.message.setText(bloodDataViewModel.getMessage());
        holder.status.setText(bloodDataViewModel.getStatus());

        holder.donorBtn.setOnClickListener(new OnClickListener() {
            // The donor button sends id 0 and the status button id 1 through the parent's
            // performItemClick. The listener uses the position to find the entry. The cast means
            // the parent must be a GridView.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 0);
            }
        });

        holder.statusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 1);
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView bloodGroup;
        TextView hospital;
        TextView dayReq;
        TextView dayApp;
        TextView message;
        TextView status;

        Button donorBtn;
        Button statusBtn;
    }
}
