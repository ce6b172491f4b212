/*
 * Compound list row that inflates list_item_accident into itself and exposes setters for an
 * accident's description, distance and relative time, plus its image view so the caller can load a
 * picture.
 */
package za.co.zalviro.trafficalert.viewholders;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.co.zalviro.trafficalert.R;

public class ListItemAccident extends LinearLayout{
    private final TextView mDesc;
    private final TextView mTime;
    private final TextView mDistance;
    private final ImageView mImg;

    public ListItemAccident(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.list_item_accident, this);
        mDesc = (TextView) findViewById(R.id.list_item_accident_desc);
        mImg = (ImageView) findViewById(R.id.list_item_accident_img);
        mDistance = (TextView) findViewById(R.id.list_item_accident_distance);
        mTime = (TextView) findViewById(R.id.list_item_accident_time);
    }

    public void setDescription(String desc) {
        this.mDesc.setText(desc);
    }

    public void setDistance(String distance) {
        // Appends the unit to the given text, so "2.5" shows as "2.5 Km".
        this.mDistance.setText(distance + " Km");
    }

    public void setTime(long time) {
        // Takes epoch milliseconds and shows them relative to now, for example "5 minutes ago".
        this.mTime.setText(DateUtils.getRelativeTimeSpanString(time));
    }

    public ImageView getImg() {
        return mImg;
    }
}
