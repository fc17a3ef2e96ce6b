/*
 * Binds Disaster items to rows of item_list_disaster, showing the name, a reply-date line and a
 * status badge. The date line's string resource depends on displayType. The badge text and color
 * come from SafetyStatus.fromCode(answerDiv). Rows are recycled through a ViewHolder kept in each
 * row's tag.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.ScreenType;

import app.notice.codes.SafetyStatus;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Disaster;

public class DisasterListAdapter extends ArrayAdapter<Disaster>{
    /**
     * Chooses the date label in getView. The two-argument constructor leaves it as DISASTER_LIST,
     * and the three-argument one replaces it.
     */
    public ScreenType displayType = ScreenType.DISASTER_LIST;

    public DisasterListAdapter(Context context, List<Disaster> disasterList) {
        super(context, R.layout.item_list_disaster, disasterList);
    }

    public DisasterListAdapter(Context context, List<Disaster> disasterList,ScreenType type) {
        super(context, R.layout.item_list_disaster, disasterList);
        this.displayType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; a recycled row reuses the holder stored in its tag.
            convertView = View.inflate(getContext(), R.layout.item_list_disaster, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Disaster item = getItem(position);
        holder.titleView.setText(item.disasterName);
        String text;
        // date label chosen by the screen type
        switch (displayType) {
            // Screen types not listed use the same label as DISASTER_LIST.
            case DISASTER_LIST:
                text = getContext().getString(R.string.SAF_001_005,item.replyDateTime);
                break;
            case CONTACT_LIST:
                text = getContext().getString(R.string.CON_001_002,item.replyDateTime);
                break;
            // EMERGENCY_CALL_LIST below formats with the same resource as this case, so the two
            // screens show the same label.
            case INSTRUCTIONS_LIST:
                text = getContext().getString(R.string.INS_001_002,item.replyDateTime);
                break;
            case EMERGENCY_CALL_LIST:
                text = getContext().getString(R.string.INS_001_002,item.replyDateTime);
                break;
            default:
                text = getContext().getString(R.string.SAF_001_005,item.replyDateTime);
                break;
        }
        holder.dateView.setText(text);

        // Both the badge text resource and the background color resource come from the status that
        // answerDiv maps to.
        SafetyStatus status = SafetyStatus.fromCode(item.answerDiv);
        holder.stateView.setText(status.textRes);
        // The color is resolved from its resource each time a row is bound.
        int backgroundColor = getContext().getResources().getColor(status.colorRes);
        holder.stateView.setBackgroundColor(backgroundColor);
        return convertView;
    }

    public class ViewHolder {
        public final TextView titleView;
        public final TextView dateView;
        public final TextView stateView;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.dl_item_title);
            dateView = (TextView) convertView.findViewById(R.id.dl_item_date);
            stateView   = (TextView) convertView.findViewById(R.id.dl_item_state);
        }
    }
}
