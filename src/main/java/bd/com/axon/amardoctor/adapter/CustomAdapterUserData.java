/*
 * Binds a list of UserDataViewModel records to rows of a ListView, reusing recycled rows through a
 * ViewHolder stored as each row's tag. getView looks up a row's views once, when the row is first
 * inflated. On every bind it copies each field of the record at that position into its TextView
 * and hides any field whose value is the empty string. The delete button is routed back through
 * the ListView's own item-click mechanism, and the adapter itself never changes the list.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.UserDataViewModel;

import java.util.List;

import sr.appointment.R;

/**
 * The list is held by reference, not copied, so getCount and getItem read whatever it contains at
 * the moment they are called.
 */
public class CustomAdapterUserData extends BaseAdapter {
    private final List<UserDataViewModel> listData;
    private final LayoutInflater layoutInflater;

    public CustomAdapterUserData(Context aContext, List<UserDataViewModel> listData) {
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
        // The position doubles as the id, so ids are not stable: once an item is removed, every
        // later item gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        // Only a freshly inflated row needs the findViewById lookups; a recycled convertView
        // already carries the holder set in this branch.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_userdata, null);
            holder = new ViewHolder();

            holder.measureDate = (TextView) convertView.findViewById(R.id.measureDate);
            holder.measureTime = (TextView) convertView.findViewById(R.id.measureTime);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.sugerLevel = (TextView) convertView.findViewById(R.id.sugerLevel);
            holder.bpValue = (TextView) convertView.findViewById(R.id.bpValue);
            holder.periodStart = (TextView) convertView.findViewById(R.id.periodStart);
            holder.periodNext = (TextView) convertView.findViewById(R.id.periodNext);
            holder.periodCycle = (TextView) convertView.findViewById(R.id.periodCycle);
            holder.dangerPeriod = (TextView) convertView.findViewById(R.id.dangerPeriod);

            holder.comment = (TextView) convertView.findViewById(R.id.comment);

            holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);

            // The tag is what lets the else branch recover the holder; without it getTag would
            // return null and every field access below would fail.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every getter used below must return a non-null string, because each is compared with
        // equals; an empty string hides that TextView.
        UserDataViewModel userData = listData.get(position);

        // Visibility is set in both branches because rows are recycled: a date hidden for an
        // earlier record with "" must be made VISIBLE again when the row is reused for a record
        // that has a date.
        if (userData.getMeasureDate().equals("")){
            holder.measureDate.setVisibility(View.GONE);
        } else {
            holder.measureDate.setVisibility(View.VISIBLE);
            holder.measureDate.setText(userData.getMeasureDate());
        }

        if (userData.getMeasureTime().equals("")){
            holder.measureTime.setVisibility(View.GONE);
        } else {
            holder.measureTime.setVisibility(View.VISIBLE);
            holder.measureTime.setText(userData.getMeasureTime());
        }

        if (userData.getAgeMonth().equals("")){
            holder.age.setVisibility(View.GONE);
        } else {
            holder.age.setVisibility(View.VISIBLE);
            holder.age.setText(userData.getAgeMonth());
        }

        if (userData.getWeightKg().equals("")){
            holder.weight.setVisibility(View.GONE);
        } else {
            holder.weight.setVisibility(View.VISIBLE);
            holder.weight.setText(userData.getWeightKg());
        }

        if (userData.getSugerLevel().equals("")){
            holder.sugerLevel.setVisibility(View.GONE);
        } else {
            holder.sugerLevel.setVisibility(View.VISIBLE);
            holder.sugerLevel.setText(userData.getSugerLevel());
        }

        if (userData.getBpValue().equals("")){
            holder.bpValue.setVisibility(View.GONE);
        } else {
            holder.bpValue.setVisibility(View.VISIBLE);
            holder.bpValue.setText(userData.getBpValue());
        }

        if (userData.getPeriodStart().equals("")){
            holder.periodStart.setVisibility(View.GONE);
        } else {
            holder.periodStart.setVisibility(View.VISIBLE);
            holder.periodStart.setText(userData.getPeriodStart());
        }

        if (userData.getPeriodNext().equals("")){
            holder.periodNext.setVisibility(View.GONE);
        } else {
            holder.periodNext.setVisibility(View.VISIBLE);
            holder.periodNext.setText(userData.getPeriodNext());
        }

        if (userData.getPeriodCycle().equals("")){
            holder.periodCycle.setVisibility(View.GONE);
        } else {
            holder.periodCycle.setVisibility(View.VISIBLE);
            holder.periodCycle.setText(userData.getPeriodCycle());
        }

        if (userData.getDangerPeriod().equals("")){
            holder.dangerPeriod.setVisibility(View.GONE);
        } else {
            holder.dangerPeriod.setVisibility(View.VISIBLE);
            holder.dangerPeriod.setText(userData.getDangerPeriod());
        }

        if (userData.getComment().equals("")){
            holder.comment.setVisibility(View.GONE);
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(userData.getComment());
        }

        // Forward the delete click to the list's item click listener
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind so the captured position matches the record
            // now shown in a recycled row. The button is passed as the clicked view with id 0, and
            // parent must be a ListView or the cast throws ClassCastException.
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        TextView measureDate;
        TextView measureTime;
        TextView age;
        TextView weight;
        TextView sugerLevel;
        TextView bpValue;
        TextView periodStart;
        TextView periodNext;
        TextView periodCycle;
        TextView dangerPeriod;
        TextView comment;

        Button deleteBtn;
    }

}
