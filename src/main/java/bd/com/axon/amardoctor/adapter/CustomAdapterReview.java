/*
 * Binds a caller's list of ReviewViewModel to list rows, which it recycles through a ViewHolder
 * stored in each row's tag. Each bind sets all four text fields, so a recycled row never keeps
 * another review's text. No Context is kept because no images are loaded.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.ReviewViewModel;

import java.util.List;

import sr.appointment.R;

/**
 * Binds reviews to list rows: reviewer, rating out of 5, reason and detail.
 */
public class CustomAdapterReview extends BaseAdapter {
    private final List<ReviewViewModel> listData;
    private final LayoutInflater layoutInflater;

    public CustomAdapterReview(Context aContext, List<ReviewViewModel> listData) {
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
        // The id is the position, not a review id, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated and its four views are looked up only when no recycled row is
            // offered.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_review, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.reviewName);
            holder.rating = (TextView) convertView.findViewById(R.id.reviewRating);
            holder.reason = (TextView) convertView.findViewById(R.id.reviewReason);
            holder.detail = (TextView) convertView.findViewById(R.id.reviewDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReviewViewModel review = listData.get(position);
        holder.name.setText(review.getName());
        // The rating is printed through %s, so any value type works. For example, a rating of 4
        // shows as the label followed by 4/5, and a null rating prints as null/5.
        holder.rating.setText(String.format("রেটিং: %s/5", review.getRating()));
        holder.reason.setText(review.getReason());
        holder.detail.setText(review.getDetail());

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView rating;
        TextView reason;
        TextView detail;
    }
}
