package bd.com.axon.amardoctor.adapter;

import android.content.Context;

import java.util.List;

import sr.appointment.R;

/**
 * Binds picture links to full-width grid cells. A null link only logs a load error, since
 * ImageRequest catches it.
 */
public class CustomGridAdapter3 extends CustomGridAdapter2 {

    public CustomGridAdapter3(Context aContext, List<ListItem> listData) {
        super(aContext, listData, R.layout.list_row_layout_photo);
    }
}
