package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.QuestionViewModel;

import java.util.List;

import sr.appointment.R;

/**
 * ****************************************************************************
 * Custom adapter for UploadQuestion Reply
 *
 * @description Container for list of UploadQuestion reply data
 * ****************************************************************************
 */
public class CustomAdapterQuestionDetail extends BaseAdapter {
    private final List<QuestionViewModel> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Compared with each reply's commenter to tell the user's own replies from those of others.
     */
    private final String phone;

    /**
     * ****************************************************************************
     * Initializer for the question reply list adapter
     *
     * @param aContext Current application context
     * @param phone Phone number of the current user, required to separate his/her replies from others replies
     * @param listData List of replies
     * ****************************************************************************
     */
    public CustomAdapterQuestionDetail(Context aContext, String phone, List<QuestionViewModel> listData) {
        this.listData = listData;
        this.context = aContext;
        this.phone = phone;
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
        return position;
    }

    /**
     * Binds one reply row, reusing the tagged ViewHolder when convertView comes back from the
     * grid.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // When first time Data is loaded
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_layout_question_detail, null);
            holder = new ViewHolder();
            holder.dayApp = (TextView) view.findViewById(R.id.dayApp);
            holder.reply = (TextView) view.findViewById(R.id.reply);
            holder.imageView = (ImageView) view.findViewById(R.id.thumbImage);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        QuestionViewModel questionViewModel = listData.get(position);
        holder.dayApp.setText(questionViewModel.getReplyDate());
        holder.reply.setText(questionViewModel.getReply());

        // Position of reply card depends on owner of the comment
        // If current phone number is not same as sender of reply then shift their right
        if (!questionViewModel.getCommenter().equals(phone)) {
            // setPadding takes pixels, so the 80 is a raw pixel indent. getCommenter() must not be
            // null. If phone is null, every reply counts as someone else's and is indented.
            holder.dayApp.setPadding(80, 0, 0, 0);
            holder.reply.setPadding(80, 0, 0, 0);
        } else {
            holder.dayApp.setPadding(0, 0, 0, 0);
            holder.reply.setPadding(0, 0, 0, 0);
        }

        // Click on all button/menus would lead to a parent container from where the click is called from
        // performItemClick method with different calling ids based on menu id's will be used to properly recognize the clicks
        holder.imageView.setOnClickListener(new OnClickListener() {
            // Id 0 marks an image tap for the grid's item click listener. The parent must be a
            // GridView for the cast to succeed.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 0);
            }
        });

        // Only a non-null link starts an ImageRequest. A null link clears the image a reused row
        // may still show.
        if (holder.imageView != null && questionViewModel.getPictureLink() != null) {
            new ImageRequest(holder.imageView, context, questionViewModel.getPictureLink());
        } else if (holder.imageView != null) {
            holder.imageView.setImageDrawable(null);
        }

        return view;
    }

    /**
     * ****************************************************************************
     * Here is a static holding pattern for the
     * rows of this adapter for UploadQuestion reply info
     * ****************************************************************************
     */
    static class ViewHolder {
        TextView dayApp;
        TextView reply;
        ImageView imageView;
    }
}
