/*
 * Binds InformationItem entries to rows of the item_list_disaster layout. getView reuses recycled
 * rows and caches their three TextViews in a ViewHolder kept as the row's tag. It then fills in
 * the title and a formatted date and hides the state view.
 */
package app.network.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItem;

public class InformationAdapter extends ArrayAdapter<InformationItem> {

    public InformationAdapter(
            Context context,
            List<InformationItem> datalist
    ) {
        super(context, R.layout.item_list_disaster, datalist);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is given. The holder is stored as
            // its tag so later reuse skips the findViewById lookups.
            convertView = View.inflate(getContext(), R.layout.item_list_disaster, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InformationItem item = getItem(position);

        // A null item returns the row untouched, so a recycled row keeps its previous text.
        if (item == null) {
            return convertView;
        }
        holder.titleView.setText(item.messageTitle);
        // hyjiFromDt is inserted as the single argument of the TOP_010_016 format string.
        holder.dateView.setText(getContext().getString(R.string.TOP_010_016, item.hyjiFromDt));
        holder.stateView.setVisibility(View.GONE);

        return convertView;
    }

    public static class ViewHolder {

        public final TextView titleView;
        public final TextView dateView;
        public final TextView stateView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.dl_item_title);
            dateView = view.findViewById(R.id.dl_item_date);
            stateView = view.findViewById(R.id.dl_item_state);
        }

    }

}
