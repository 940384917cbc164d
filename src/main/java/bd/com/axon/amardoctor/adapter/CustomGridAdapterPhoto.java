package bd.com.axon.amardoctor.adapter;

import android.content.Context;

import java.util.List;

import sr.appointment.R;

/**
 * Binds a drug's or device's picture links to full-width grid cells.
 */
public class CustomGridAdapterPhoto extends CustomGridAdapter2 {

    public CustomGridAdapterPhoto(Context aContext, List<ListItem> listData) {
        super(aContext, listData, R.layout.list_row_layout_photo);
    }
}
