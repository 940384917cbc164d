/*
 * Binds DoctorViewModel entries to holder-backed grid cells and turns each cell's five clickable
 * controls into item clicks on the GridView. Which control was clicked travels in the id argument
 * of performItemClick, so the grid's OnItemClickListener has to branch on that id rather than on
 * getItemId. The fee is hidden and the placeholder image used when the model returns null, while
 * the other text fields are written as given. Pictures load asynchronously through ImageRequest.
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

public class CustomGridAdapterDr extends BaseAdapter {
    private final List<DoctorViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public CustomGridAdapterDr(Context aContext, List<DoctorViewModel> listData) {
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
            convertView = layoutInflater.inflate(R.layout.list_row_layout_dr, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.titile);
            holder.qualification = (TextView) convertView.findViewById(R.id.qualification);
            holder.fee = (TextView) convertView.findViewById(R.id.fee);
            holder.nameHospital = (TextView) convertView.findViewById(R.id.nameHospital);

            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);

            holder.workplace = (TextView) convertView.findViewById(R.id.workplace);
            holder.experience = (TextView) convertView.findViewById(R.id.experience);
            holder.rating = (TextView) convertView.findViewById(R.id.rating);
            holder.timings = (TextView) convertView.findViewById(R.id.timings);
            holder.timingDetail = (TextView) convertView.findViewById(R.id.timingDetail);

            holder.appBtn = (Button) convertView.findViewById(R.id.appBtn);
            holder.profile = (Button) convertView.findViewById(R.id.profile);
            holder.review = (Button) convertView.findViewById(R.id.review);
            holder.chamber = (Button) convertView.findViewById(R.id.chamber);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Optional fields here are tested against null, not against the empty string: a null fee
        // hides the fee view, while an empty fee shows an empty view.
        DoctorViewModel dr = listData.get(position);
        holder.name.setText(dr.getName());

        holder.qualification.setText(dr.getQualification());

        holder.nameHospital.setText(dr.getLaboratory());
        holder.rating.setText(dr.getRating());
        holder.experience.setText(dr.getExperience());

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

        // The detail text is refreshed on every bind, but its visibility is changed only by the
        // timings click below.
        holder.timingDetail.setText(dr.getTimings());

        // The item id passed to performItemClick tells the listener which control was clicked
        final ViewHolder h = holder;
        // Each control has a fixed id: 0 timings, 1 chamber, 2 appointment, 3 profile, 4 review.
        // holder is copied into the final local h because the anonymous listener can capture only
        // a final variable, and holder is assigned in two branches.
        holder.timings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 0);
                // isShown is true only when the view and all its ancestors are visible, so a first
                // click on a GONE detail makes it VISIBLE and a second click hides it again. The
                // item click fires before the toggle.
                h.timingDetail.setVisibility(h.timingDetail.isShown() ? View.GONE : View.VISIBLE);
            }
        });
        
        holder.chamber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 1);
            }
        });

        holder.appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridView) parent).performItemClick(v, position, 2);
            }
        });

        // This listener can be reached only while the profile button is visible, which the null
        // check on getProfile above controls.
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

        // A null imageView means the layout has no R.id.thumbImage. A null picture link shows the
        // surgeon drawable; any other value, even an empty string, goes to ImageRequest as a URL.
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

    /**
     * Keeps the four buttons next to the text views so each bind can reassign their listeners
     * without new lookups.
     */
    static class ViewHolder {
        TextView name;
        TextView qualification;
        TextView fee;
        TextView nameHospital;
        TextView workplace;
        TextView experience;

        TextView rating;
        TextView timings;
        TextView timingDetail;

        Button profile;
        Button review;
        Button appBtn;
        Button chamber;
        ImageView imageView;
    }

}
