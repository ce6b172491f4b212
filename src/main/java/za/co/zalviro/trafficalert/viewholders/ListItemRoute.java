/*
 * A list row view that inflates its own layout into itself and shows a route's description as
 * "start to end" text.
 */
package za.co.zalviro.trafficalert.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.co.zalviro.trafficalert.R;

public class ListItemRoute extends LinearLayout {
    private final TextView mDesc;

    public ListItemRoute(Context context) {
        super(context);

        // Passing this as root attaches the inflated children here, so the findViewById below can
        // find the description view.
        LayoutInflater.from(context).inflate(R.layout.list_item_route, this);
        mDesc = (TextView) findViewById(R.id.list_item_route_desc);
    }

    public void setDescription(String start, String end) {
        // For example, "Home" and "Work" give "Home to Work"; a null argument prints as "null".
        mDesc.setText(String.format("%s to %s", start,end));
    }
}
