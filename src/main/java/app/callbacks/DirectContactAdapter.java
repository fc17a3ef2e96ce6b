/*
 * Fills list rows with direct contacts: sender, send time and an HTML-unescaped message. After
 * layout, a message longer than one line is collapsed to one line or left open, depending on the
 * item's messageOpenFlg, and a triangle shows which state it is in. Only rows that have a
 * multi-line message become tappable.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DirectContact;

public class DirectContactAdapter extends ArrayAdapter<DirectContact> {

    public DirectContactAdapter(@NonNull Context context, @NonNull List<DirectContact> lists) {
        // The layout id is passed to the base class, but getView inflates the row itself and never
        // uses the base implementation.
        super(context, R.layout.item_list_direct_contact, lists);
    }

    @Override
    public boolean isEnabled(int position) {
        // isTapEnabled starts with whatever value the item holds. The runnable in getView sets it
        // to true once a row's message turns out to take more than one line. Nothing here sets it
        // back to false.
        DirectContact item = getItem(position);
        return item.isTapEnabled;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder h;
        // Reuses a recycled row and its ViewHolder, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_list_direct_contact, null);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        final DirectContact item = getItem(position);

        String sender = getContext().getString(R.string.SAF_008_006);
        // A full-width colon joins the label to the sender name. The same pattern is used for the
        // send time below.
        String senderFinal = sender + "：" + item.sosnName;
        h.senderNameView.setText(senderFinal);

        String sentDate = getContext().getString(R.string.SAF_008_007);
        String sentDateFinal = sentDate + "：" + item.sosnDateTime;
        h.sentDateView.setText(sentDateFinal);

        String message = item.message;
        if (message != null) {
            h.messageView.setText(AppUtils.htmlUnescape(message));
            // The line limit is lifted first so that getLineCount, read after layout, counts the
            // whole message and not a cut-off earlier state.
            h.messageView.setMaxLines(Integer.MAX_VALUE);
            final ViewHolder holder = h;
            // Posted so the count is read after the TextView has been laid out. For example, a
            // three-line message shows one line with "▼" while messageOpenFlg is false, and all
            // lines with "▲" when it is true.
            h.messageView.post(() -> {
                if (holder.messageView.getLineCount() > 1) {
                    if (!item.messageOpenFlg) {
                        holder.messageView.setMaxLines(1);
                        holder.triangleView.setText("▼");
                    } else {
                        holder.messageView.setMaxLines(Integer.MAX_VALUE);
                        holder.triangleView.setText("▲");
                    }
                    holder.triangleView.setVisibility(View.VISIBLE);
                    item.isTapEnabled = true;
                } else {
                    // A one-line message needs no toggle, so the triangle is hidden and takes no
                    // space.
                    holder.triangleView.setText("");
                    holder.triangleView.setVisibility(View.GONE);
                }
            });
        } else {
            // A recycled row keeps the previous contact's message and triangle otherwise.
            h.messageView.setText(null);
            h.triangleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four row views, looked up once per inflated row and kept in the row's tag.
     */
    public static class ViewHolder {
        public final TextView senderNameView;
        public final TextView sentDateView;
        public final TextView messageView;
        public final TextView triangleView;

        public ViewHolder(View view) {
            senderNameView = (TextView) view.findViewById(R.id.contact_send_name);
            triangleView = (TextView) view.findViewById(R.id.triangle_symbol);
            sentDateView = (TextView) view.findViewById(R.id.contact_send_date);
            messageView = (TextView) view.findViewById(R.id.contact_message);
        }
    }
}
