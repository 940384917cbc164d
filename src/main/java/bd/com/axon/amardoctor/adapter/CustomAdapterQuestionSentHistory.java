/*
 * Shows sent questions in a GridView, one list_layout_question_sent row per QuestionViewModel,
 * with each row's views cached in a ViewHolder kept as its tag. Each bind fills in the patient,
 * problem duration, publish date, message and status. It also wires the answer button to the
 * parent GridView's performItemClick with id 0, which leaves the action to the grid's item-click
 * listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import bd.com.axon.amardoctor.view.QuestionViewModel;

import java.util.List;

import sr.appointment.R;

/**
 * ****************************************************************************
 * Custom adapter for UploadQuestion Sent Items
 *
 * @description Container for list of UploadQuestion data
 * ****************************************************************************
 */
public class CustomAdapterQuestionSentHistory extends BaseAdapter {
    /**
     * Held by reference, so the rows follow the caller's list.
     */
    private final List<QuestionViewModel> listData;
    private final LayoutInflater layoutInflater;
    /**
     * Used only to read the silverGrey colour from resources.
     */
    private final Context mContext;

    /**
     * ****************************************************************************
     * Initializer for the sent question list adapter
     *
     * @param aContext Current application context
     * @param listData List of sent questions
     * ****************************************************************************
     */
    public CustomAdapterQuestionSentHistory(Context aContext, List<QuestionViewModel> listData) {
        this.listData = listData;
        this.mContext = aContext;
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
        // The id is the position itself, not a value taken from the question.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // When first time Data is loaded
        if (view == null) {
            // Inflation and view lookup happen once per row, and recycled rows take their holder
            // from the tag.
            view = layoutInflater.inflate(R.layout.list_layout_question_sent, null);
            holder = new ViewHolder();
            holder.patient = (TextView) view.findViewById(R.id.patient);
            holder.probDuration = (TextView) view.findViewById(R.id.probDuration);
            holder.dayApp = (TextView) view.findViewById(R.id.dayApp);
            // The message text goes into the view whose id is reply.
            holder.message = (TextView) view.findViewById(R.id.reply);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.answerBtn = (Button) view.findViewById(R.id.answerBtn);
            holder.r1 = (RelativeLayout) view.findViewById(R.id.r1);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // The entry at position 0 is drawn on a silverGrey background taken from the app's colour
        // resources.
        if (position == 0) holder.r1.setBackgroundColor(mContext.getResources().getColor(R.color.silverGrey));

        // These texts are rewritten on every bind, so a reused row shows only the current
        // question's values.
        QuestionViewModel questionViewModel = listData.get(position);
        holder.patient.setText(questionViewModel.getPatient());
        holder.probDuration.setText(questionViewModel.getDuration());
        holder.dayApp.setText(questionViewModel.getPublishDate());
        holder.message.setText(questionViewModel.getMessage());
        holder.status.setText(questionViewModel.getStatus());

        holder.answerBtn.setOnClickListener(new OnClickListener() {
            // Id 0 tells the grid listener that the answer button was pressed. The listener is
            // replaced on each bind, so a recycled button reports the current position. The cast
            // requires the parent to be a GridView.
            @Override
            public void onClick(View view) {
                ((GridView) parent).performItemClick(view, position, 0);
            }
        });

        return view;
    }

    /**
     * ****************************************************************************
     * Here is a static holding pattern for the
     * rows of this adapter for UploadQuestion info
     * ****************************************************************************
     */
    static class ViewHolder {
        TextView patient;
        TextView probDuration;
        TextView dayApp;
        TextView message;
        TextView status;

        Button answerBtn;
        RelativeLayout r1;
    }
}
