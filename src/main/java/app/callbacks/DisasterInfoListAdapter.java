/*
 * Shows mail history entries as list rows with receive date, subject and body. Each row is built
 * from a recycled or newly inflated view whose TextViews are cached in a ViewHolder. isEnabled
 * returns false for every position.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DisasterInfoList;

public class DisasterInfoListAdapter extends ArrayAdapter<DisasterInfoList> {
    public DisasterInfoListAdapter(@NonNull Context context, @NonNull List<DisasterInfoList> lists) {
        // The layout id is passed to the base class, but getView inflates the row itself.
        super(context, R.layout.item_list_mail, lists);
    }

    @Override
    public boolean isEnabled(int position) {
        return false; // Rows will not be clickable.
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // When a row is recycled, its cached holder is reused instead of looking the views up
        // again.
        ViewHolder h;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_list_mail, null);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled row never keeps text from an
        // earlier entry.
        DisasterInfoList model = getItem(position);
        h.dateView.setText(model.receiveDate);
        h.subjectView.setText(model.mailSubject);
        h.bodyView.setText(model.mailBody);
        return convertView;
    }

    /**
     * Not static, so each holder also keeps a reference to its adapter. It caches the three
     * TextViews of one row.
     */
    public class ViewHolder {
        public final TextView dateView;
        public final TextView subjectView;
        public final TextView bodyView;

        public ViewHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.mail_receive_date);
            subjectView = (TextView) view.findViewById(R.id.mail_subject);
            bodyView = (TextView) view.findViewById(R.id.mail_body);
        }
    }
}
