/*
 * Compound list row that inflates list_item_confirm_route into this LinearLayout and shows a
 * single route instruction; the setter simply replaces the text of its one TextView.
 */
package za.co.zalviro.trafficalert.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.co.zalviro.trafficalert.R;

public class ListItemConfirmRoute extends LinearLayout{
    private final TextView mInstruction;

    public ListItemConfirmRoute(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.list_item_confirm_route, this);
        mInstruction = (TextView) findViewById(R.id.list_item_confirm_route_instruction);
    }

    public void setInstruction(String instruction) {
        this.mInstruction.setText(instruction);
    }
}
