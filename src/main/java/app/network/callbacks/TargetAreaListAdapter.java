package app.network.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.notice.codes.WarningType;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.TargetArea;
import jp.co.minovan.kakushin.anpi.networks.responses.items.TargetRegion;

/**
 * Shows regions as groups and their target areas as children. Both use
 * item_list_target_areas_info, and each view fills only the parts it needs.
 */
public class TargetAreaListAdapter extends BaseExpandableListAdapter {
    public Context context;
    public TargetRegion[] regions;
    public WarningType displayType;

    public TargetAreaListAdapter(Context context, TargetRegion[] regions, WarningType displayType) {
        this.context = context;
        this.regions = regions;
        this.displayType = displayType;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every region must have a non-null targetListArea. A null one throws here and in
        // getGroupView.
        return regions[groupPosition].targetListArea.length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return regions[groupPosition].targetListArea[childPosition];
    }

    @Override
    public Object getGroup(int groupPosition) {
        return regions[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return regions.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so rows cannot be matched by id across data
        // changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableListView expandListView = (ExpandableListView) parent;
        // Every group is expanded each time its header is bound. Because of this, all areas stay
        // visible even after a collapse.
        expandListView.expandGroup(groupPosition);

        // 新規ビューを作成する場合
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_target_areas_info, parent, false);
            // タップを拒む
            convertView.setEnabled(false);
        }

        // Only a LinearLayout root is filled in. Any other view is returned as it is.
        if (convertView instanceof LinearLayout) {
            final LinearLayout layoutChildView = convertView.findViewById(R.id.layout_child_view);
            final TextView textRegionName = convertView.findViewById(R.id.text_region_name);
            final TextView textAreaName = convertView.findViewById(R.id.text_area_name);
            final TextView textShindo = convertView.findViewById(R.id.text_shindo);
            final TextView textReason = convertView.findViewById(R.id.text_reason);
            TargetRegion region = regions[groupPosition];

            // 今回読み込むXMLのviewも表示させない
            textRegionName.setVisibility(View.GONE);

            // 子項目にtargetAreaFlagが一つでも存在したら親項目も表示させる
            for (TargetArea targetArea : region.targetListArea) {
                // The region name is shown only if at least one area has a non-empty
                // targetAreaFlag. Otherwise the header row stays without a name.
                if (!TextUtils.isEmpty(targetArea.targetAreaFlag)) {
                    textRegionName.setVisibility(View.VISIBLE);
                    textRegionName.setText(region.tiikiNm);
                    break;
                }

            }
        }
        return convertView;
    }

    /**
     * Returns a View that displays the data for the given child
     * {@code groupPosition}.
     *
     * @param groupPosition the position of the group that contains the
     *                      child
     * @param childPosition the position of the child (for which the View
     *                      is returned) within the group
     * @param isLastChild   Whether the child is the last child within
     *                      the group
     * @param convertView   the old view to reuse, if possible. You should
     *                      check that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display the
     *                      correct data, this method can create a new view.
     * @param parent        the parent that this view will eventually be attached to
     * @return the View corresponding to the child at the specified
     * position
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 新規ビューを作成する場合
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_target_areas_info, parent, false);
        }

        // XMLレイアウトの場合重複回避
        if (convertView instanceof LinearLayout) {
            final LinearLayout layoutChildView = convertView.findViewById(R.id.layout_child_view);
            final TextView textRegionName = convertView.findViewById(R.id.text_region_name);
            final TextView textAreaName = convertView.findViewById(R.id.text_area_name);
            final TextView textShindo = convertView.findViewById(R.id.text_shindo);
            final TextView textReason = convertView.findViewById(R.id.text_reason);

            final TargetArea targetArea = regions[groupPosition].targetListArea[childPosition];
            // Set on every bind, so the child part shows even if the view was reused.
            layoutChildView.setVisibility(View.VISIBLE);

            textAreaName.setText(targetArea.areaNm);
            // The reason is the label string followed by targetReason.
            textReason.setText(context.getString(R.string.UAR_003_003) + targetArea.targetReason);

            if (WarningType.EARTHQUAKE_INTENSITY.equals(displayType)) {
                // The intensity text is set only for EARTHQUAKE_INTENSITY. For other types
                // textShindo is not touched.
                textShindo.setText(targetArea.targetAreaFlag);
            }
        }
        return convertView;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return whether the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Area rows are for display only and cannot be selected.
        return false;
    }
}
