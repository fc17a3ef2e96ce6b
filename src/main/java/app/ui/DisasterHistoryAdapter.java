/*
 * Binds DisasterHistory items to rows of item_list_disaster_info, showing each item's name and a
 * date line formatted by the string resource DIS_001_011. A recycled row keeps its ViewHolder in
 * its tag, so findViewById runs only when a row is first inflated.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DisasterHistory;

public class DisasterHistoryAdapter extends ArrayAdapter<DisasterHistory> {
    public DisasterHistoryAdapter(Context context, List<DisasterHistory> objects) {
        super(context, R.layout.item_list_disaster_info, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflated without a parent; a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_list_disaster_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DisasterHistory history = getItem(position);
        holder.titleView.setText(history.disasterName);
        // disasterDateTime goes in unchanged as the format argument of DIS_001_011.
        String dateString = getContext().getString(R.string.DIS_001_011, history.disasterDateTime);
        holder.dateView.setText(dateString);
        return convertView;
    }

    public class ViewHolder {
        public final TextView titleView;
        public final TextView dateView;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.dil_item_title);
            dateView = (TextView) convertView.findViewById(R.id.dil_item_date);
        }

    }
}
