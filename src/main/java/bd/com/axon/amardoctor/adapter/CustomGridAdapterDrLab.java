/*
 * Binds DoctorViewModel entries to a lab-doctor grid cell with the same name, qualification,
 * rating, experience, fee and workplace fields as the doctor grid, but only three clickable
 * controls. Each control fires performItemClick on the GridView with the cell's position and an id
 * naming the control, and the timings control also toggles the timing detail text. A null fee
 * hides the fee view and a null profile hides the profile button. A null picture link falls back
 * to a bundled drawable; otherwise ImageRequest loads the image.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.DoctorViewModel;

import java.util.List;

import sr.appointment.R;

public class CustomGridAdapterDrLab extends BaseAdapter {
    private final List<DoctorViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomGridAdapterDrLab(Context aContext, List<DoctorViewModel> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Every id looked up below must exist in list_row_layout_dr_lab; a missing TextView or
            // Button makes a later setText or setVisibility throw, and only the image view is
            // null-checked.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_dr_lab, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.titile);
            holder.qualification = (TextView) convertView.findViewById(R.id.qualification);
            holder.fee = (TextView) convertView.findViewById(R.id.fee);

            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);

            holder.workplace = (TextView) convertView.findViewById(R.id.workplace);
            holder.experience = (TextView) convertView.findViewById(R.id.experience);
            holder.rating = (TextView) convertView.findViewById(R.id.rating);
            holder.timings = (TextView) convertView.findViewById(R.id.timings);
            holder.timingDetail = (TextView) convertView.findViewById(R.id.timingDetail);

            holder.profile = (Button) convertView.findViewById(R.id.profile);
            holder.review = (Button) convertView.findViewById(R.id.review);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoctorViewModel dr = listData.get(position);
        holder.name.setText(dr.getName());

        holder.qualification.setText(dr.getQualification());

        holder.rating.setText(dr.getRating());
        holder.experience.setText(dr.getExperience());

        // A null fee is hidden, while an empty fee string is shown as an empty view.
        if (dr.getFee() == null){
            holder.fee.setVisibility(View.GONE);
        } else {
            holder.fee.setVisibility(View.VISIBLE);
            holder.fee.setText(dr.getFee());
        }

        holder.workplace.setText(dr.getWorkPlace());

        // The profile button shows only for a doctor with a profile.
        if (dr.getProfile() != null) {
            holder.profile.setVisibility(View.VISIBLE);
        } else {
            holder.profile.setVisibility(View.GONE);
        }

        holder.timingDetail.setText(dr.getTimings());

        // The item id passed to performItemClick tells the listener which control was clicked
        final ViewHolder h = holder;
        // The ids 0, 3 and 4 for timings, profile and review are the same numbers the doctor grid
        // uses for those controls. h is a final copy of holder so the listener can capture it.
        holder.timings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 0);
                // isShown covers the view and its ancestors, so each click flips the detail
                // between GONE and VISIBLE, after the item click has been delivered.
                h.timingDetail.setVisibility(h.timingDetail.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        holder.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 3);
            }
        });

        holder.review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 4);
            }
        });

        // Any non-null link, including an empty one, goes to ImageRequest as a URL; only null
        // selects the surgeon drawable.
        if(holder.imageView != null) {
            if(dr.getPictureLink() == null){
                holder.imageView.setImageResource(R.drawable.surgeon);
            }
            else {
                new ImageRequest(holder.imageView, context, dr.getPictureLink());
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView qualification;
        TextView fee;
        TextView workplace;
        TextView experience;

        TextView rating;
        TextView timings;
        TextView timingDetail;

        Button profile;
        Button review;

        ImageView imageView;
    }

}
