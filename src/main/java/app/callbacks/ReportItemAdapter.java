/*
 * Builds one card per ReportItem, with a title and a table of single-select choice rows. Each
 * bindItem call rebuilds the rows from the item's choices. The adapter keeps one selection across
 * separate radio buttons by unchecking the others itself, and stores the chosen code on the item.
 * Choices that allow a date show a date field plus hour and minute spinners. Their values live on
 * the shared ReportChoice objects, which the date watcher and the two spinner listeners update.
 * Because those values stay on the choices, later rebinds can restore the inputs from them. The
 * context must be a RequestActivity, because rows are inflated through its layout inflater.
 */
package app.callbacks;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import app.model.EmptyHeaderSpinnerAdapter;
import app.model.SessionInfo;
import app.notice.codes.RequirementFlag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportChoice;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

public class ReportItemAdapter extends ArrayAdapter<ReportItem> {

    /**
     * コンテキスト
     */
    public Context context;

    /**
     * When null, isDateEnable is false for every choice, so no date or time inputs are shown.
     */
    public SessionInfo settings;

    /**
     * Parsed as the minute step of the minute spinner, and only when a choice is date-enabled; it
     * must hold integer text, and "0" falls back to 15.
     */
    public String minuteInterval;


    /**
     * Leaves settings and minuteInterval null, so cards built this way show only plain text
     * choices.
     */
    public ReportItemAdapter(Context context, List<ReportItem> reportItemList) {
        super(context, R.layout.item_report_card, reportItemList);
        this.context = context;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public ReportItemAdapter(Context context, List<ReportItem> reportItemList, SessionInfo settings,String minuteInterval) {
        super(context, R.layout.item_report_card, reportItemList);
        this.context = context;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.settings= settings;
        this.minuteInterval=minuteInterval;
    }
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Rebuilds the card's rows from scratch, which is why values the user entered must be kept on
     * the ReportChoice objects and not in the views.
     */
    public void bindItem(ViewHolder holder, ReportItem item) {
        holder.cardView.setRadius(20);
        holder.cardView.setUseCompatPadding(true);

        String reportItemName = item.reportItemName;
        int reportRequirementTextRes = RequirementFlag.fromCode(item.requiredFlg).textRes;
        String reportRequirementText = getContext().getString(reportRequirementTextRes);
        // The requirement label comes from RequirementFlag's text resource for the item's
        // requiredFlg. It is wrapped in a font tag coloured with the accent colour and appended to
        // the item name.
        Spanned text = Html.fromHtml(reportItemName + String.format("<font color='%1s'>%2s</font>",
                getContext().getResources().getColor(R.color.accent), reportRequirementText));
        holder.titleView.setText(text);

        // Clearing the table makes getChildAt(i) below return the row inflated in this pass, not a
        // row left from an earlier bind of a recycled view.
        holder.choiceTable.removeAllViews();
        // The radios sit in separate table rows rather than a RadioGroup, so this list is what the
        // check listener uses to keep only one checked.
        final List<RadioButton> radioList = new ArrayList<>();

        for (int i = 0; i < item.reportChoiceList.length; i++) {
            // 選択欄追加
            ((RequestActivity) context).getLayoutInflater().inflate(R.layout.item_list_report_date_time, holder.choiceTable);
            TableRow row = (TableRow) holder.choiceTable.getChildAt(i);

            final ReportChoice choice = item.reportChoiceList[i];

            final AppCompatRadioButton radio =  row.findViewById(R.id.radio_report_item);
            final TextView text_radio= row.findViewById(R.id.text_radio);
            final LinearLayout daytimeview = row.findViewById(R.id.layout_date_time);
            // Date and time inputs appear only when settings exist, useReportDateFlg is "1" and the
            // choice's reportDateFlg is "1".
            final boolean isDateEnable = settings!=null&& "1".equals(settings.useReportDateFlg)&&"1".equals(choice.reportDateFlg);

            radio.setTag(choice.reportChoiceCode);
            // A choice with a null code is never treated as the selected one.
            final boolean isChoiceCode = choice.reportChoiceCode != null && choice.reportChoiceCode.equals(item.selectChoiceCode);
            if(isDateEnable) {
                daytimeview.setVisibility(View.VISIBLE);
                text_radio.setVisibility(View.GONE);

                String reportdata=item.reportDate;
                TextView edit_report_item_hint= daytimeview.findViewById(R.id.edit_report_item_hint);
                TextView edit_report_item_title= daytimeview.findViewById(R.id.edit_report_item_title);
                ValidatorEditText edit_report_item_date =  daytimeview.findViewById(R.id.edit_report_item_date);
                Spinner spinner_report_item_hour =  daytimeview.findViewById(R.id.spinner_report_item_hour);
                Spinner spinner_report_item_minute =  daytimeview.findViewById(R.id.spinner_report_item_minute);
                SimpleDateFormat format_yyy_MMdd_HHmm = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                // The date and time are prefilled from reportDate only for the selected choice,
                // and only when reportDate is non-empty.
                if(!TextUtils.isEmpty(reportdata)&&isChoiceCode)
                {
                    try {
                        Date yyy_MMdd_HHmm=format_yyy_MMdd_HHmm.parse(reportdata);
                        // Each field is filled only while still unset, so values already entered
                        // on the choice survive rebinds. For example, a report time of 08:30 gives
                        // choiceHour "08" and choiceMinute "30".
                        if(choice.choiceDate==null)
                        {
                            SimpleDateFormat format_yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                            String date = format_yyyyMMdd.format(yyy_MMdd_HHmm);
                            choice.choiceDate=date;
                        }
                        if(TextUtils.isEmpty(choice.choiceHour)) {
                            SimpleDateFormat format_HH = new SimpleDateFormat("HH", Locale.getDefault());
                            String hour = format_HH.format(yyy_MMdd_HHmm);
                            choice.choiceHour = hour;
                        }
                        if(TextUtils.isEmpty(choice.choiceMinute)){
                            SimpleDateFormat format_mm = new SimpleDateFormat("mm", Locale.getDefault());
                            String minute = format_mm.format(yyy_MMdd_HHmm);
                            choice.choiceMinute=minute;
                        }
                    } catch (ParseException e) {
                    }
                }
                // Only the inputs of the selected choice are editable; the check listener
                // re-enables them when the user picks this choice.
                edit_report_item_date.setEnabled(isChoiceCode);
                spinner_report_item_hour.setEnabled(isChoiceCode);
                spinner_report_item_minute.setEnabled(isChoiceCode);

                Date date =new Date();
                SimpleDateFormat format_yyyy = new SimpleDateFormat("yyyy", Locale.getDefault());
                String year_code = format_yyyy.format(date);
                // The hint string is formatted with the current year.
                edit_report_item_hint.setText(context.getString(R.string.SAF_002_011,year_code));
                edit_report_item_title.setText(choice.reportChoiceName);
                edit_report_item_date.addTextChangedListener(new ChoiceDateTextWatcher(this,choice));

                // The text is set after the watcher is attached, so the watcher also receives this
                // restored value.
                if (!TextUtils.isEmpty(choice.choiceDate)) {
                    edit_report_item_date.setText(choice.choiceDate);
                }
                final EmptyHeaderSpinnerAdapter<String> hourLabels= new EmptyHeaderSpinnerAdapter<>(context);
                hourLabels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Twenty-four labels, "00" to "23", so an hour's label index equals its numeric
                // value.
                for (int h = 0; h < 24; h++) {
                    String text_hour = String.format(Locale.getDefault(), "%02d", h);
                    hourLabels.add(text_hour);
                }
                spinner_report_item_hour.setAdapter(hourLabels);
                // The listener is attached before setSelection, so the restored selection is
                // reported back to the choice as well.
                spinner_report_item_hour.setOnItemSelectedListener(new ChoiceHourSelectedListener(this,choice));
                if (!TextUtils.isEmpty(choice.choiceHour)) {
                    int indexh = hourLabels.getPosition(choice.choiceHour);
                    // The spinner position is the label's index plus one; for example, hour "09"
                    // at index 9 selects position 10.
                    spinner_report_item_hour.setSelection(indexh + 1);
                }
                final EmptyHeaderSpinnerAdapter<String> minuteLabels= new EmptyHeaderSpinnerAdapter<>(context);
                minuteLabels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // With a step of 15 the labels are "00", "15", "30" and "45"; with 10 they run
                // from "00" to "50" in six labels.
                int m = Integer.parseInt(minuteInterval)!=0?Integer.parseInt(minuteInterval):15;
                for (int mm = 0; mm < 60; mm+=m) {
                    String text_minute = String.format(Locale.getDefault(), "%02d", mm);
                    minuteLabels.add(text_minute);
                }
                spinner_report_item_minute.setAdapter(minuteLabels);
                spinner_report_item_minute.setOnItemSelectedListener(new ChoiceMinuteSelectedListener(this,choice));
                if (!TextUtils.isEmpty(choice.choiceMinute)
                        && !"  ".equals(choice.choiceMinute)) {
                    // A saved minute not on the step grid, such as "07" with step 15, is inserted
                    // first so it can still be shown. Its new index plus one is then selected.
                    int indexm = minuteLabels.getPosition(choice.choiceMinute);if (indexm == -1){
                        minuteLabels.insert(choice.choiceMinute,0);
                    }
                    spinner_report_item_minute.setSelection(minuteLabels.getPosition(choice.choiceMinute) + 1);
                }
            }
            else{
                daytimeview.setVisibility(View.GONE);
                text_radio.setVisibility(View.VISIBLE);
                text_radio.setText(choice.reportChoiceName);
                // Lifting a finger on the label checks the radio. Returning true consumes every
                // touch event, so the label itself gets no other click handling.
                text_radio.setOnTouchListener(new View.OnTouchListener() {

                    @Override

                    public boolean onTouch(View v, final MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                radio.setChecked(true);
                                break;
                        }
                        return true;
                    }
                });
            }
            // The views are found again inside the listener because the date-branch locals above
            // are out of scope here. For plain choices they are the hidden views of the row.
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final ValidatorEditText edit_report_item_date =  daytimeview.findViewById(R.id.edit_report_item_date);
                    final Spinner spinner_report_item_hour =  daytimeview.findViewById(R.id.spinner_report_item_hour);
                    final Spinner spinner_report_item_minute =  daytimeview.findViewById(R.id.spinner_report_item_minute);
                    if (isChecked) {
                        // The code is stored on the item so that the next bind recomputes
                        // isChoiceCode and checks this radio again.
                        item.selectChoiceCode= (String) radio.getTag();
                        // 1つずつ選択はここでチェック
                        for (RadioButton rb : radioList) {
                            if (!rb.equals(radio)) {
                                rb.setChecked(false);
                            }
                        }
                        if(isDateEnable) {
                            edit_report_item_date.setEnabled(true);
                            spinner_report_item_hour.setEnabled(true);
                            spinner_report_item_minute.setEnabled(true);
                            // The first time a date-enabled choice with no date is checked, it is
                            // filled with today's date as yyyyMMdd and the current hour. At 14:xx
                            // that is index 14, so position 15. The minute spinner is left
                            // unchanged.
                            if(choice.choiceDate==null){
                                // The row is tagged true when this prefill happens.
                                row.setTag(true);
                                Date date1 =new Date();
                                SimpleDateFormat format_MMdd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                                String bdate = format_MMdd.format(date1);

                                edit_report_item_date.setText(bdate);

                                SimpleDateFormat format_hh = new SimpleDateFormat("HH", Locale.getDefault());
                                String h = format_hh.format(date1);
                                int indexhh = Integer.parseInt(h);

                                spinner_report_item_hour.setSelection(indexhh+1);
                            }
                        }
                    } else {if(isDateEnable) {
                        edit_report_item_date.setEnabled(false);
                        spinner_report_item_hour.setEnabled(false);
                        spinner_report_item_minute.setEnabled(false);
                    }
                    }
                }
            });
            // Set after the listener is registered, so the initially selected choice runs it: it
            // records its code, unchecks radios listed so far and may prefill its date.
            radio.setChecked(isChoiceCode);
            // The radio is added after setChecked, so the check listener only ever sees the radios
            // of earlier rows.
            radioList.add(radio);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled card reuses its ViewHolder from the view tag; either way bindItem rebuilds
        // all of its rows.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_report_card, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, getItem(position));
        return convertView;
    }

    /**
     * Caches the card, title and table lookups so that recycled cards skip findViewById.
     */
    public class ViewHolder {

        public CardView cardView;
        public TextView titleView;
        public TableLayout choiceTable;

        ViewHolder(View itemView) {
            cardView = itemView.findViewById(R.id.item_report_card);
            titleView = itemView.findViewById(R.id.item_report_title);
            choiceTable = itemView.findViewById(R.id.table_report_item);
        }
    }
}
