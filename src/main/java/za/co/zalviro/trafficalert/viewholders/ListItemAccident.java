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

    public void setDescription(String mDesc) {
        this.mDesc.setText(mDesc);
    }

    public void setDistance(String mDistance) {
        this.mDistance.setText(mDistance + " Km");
    }

    public void setTime(long mTime) {
        this.mTime.setText(DateUtils.getRelativeTimeSpanString(mTime));
    }

    public ImageView getImg() {
        return mImg;
    }
}
