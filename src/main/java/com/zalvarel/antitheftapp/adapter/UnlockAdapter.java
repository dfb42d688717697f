/*
 * Feeds a RecyclerView list of unlock log entries, where each row shows a bold unlock-time label
 * followed by a readable time. onCreateViewHolder inflates the row and also loads the label text,
 * the today and yesterday format strings and the device 24-hour setting into fields.
 * onBindViewHolder and convertUnlockTimeToReadable then read those fields for every row. The
 * readable time is built from the entry's millisecond timestamp and starts with a today label, a
 * yesterday label or the locale's short date.
 */
package com.zalvarel.antitheftapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.dataModel.UnlockLog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UnlockAdapter extends RecyclerView.Adapter<UnlockAdapter.UnlockViewHolder> {

    /**
     * Used only for the locale date format of older unlocks; the other strings come from the
     * parent view's context.
     */
    private Context context;
    private List<UnlockLog> unlockLogList;
    /**
     * These fields are filled in onCreateViewHolder, which runs before any holder it creates is
     * bound, so they are set by the time onBindViewHolder reads them.
     */
    private String unlockTimeText;
    private String todayUnlockTime;
    private String yesterdayUnlockTime;
    private boolean in24HourFormat;


    public UnlockAdapter(Context context, List<UnlockLog> unlockLogList) {
        this.context = context;
        this.unlockLogList = unlockLogList;
    }

    @Override
    public UnlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        unlockTimeText = context.getString(R.string.unlock_time_text);
        // Each template is the label followed by zero-padded hours and minutes, so 9 and 7 become
        // "09:07".
        todayUnlockTime = context.getString(R.string.today_string) + " %02d:%02d";
        yesterdayUnlockTime = context.getString(R.string.yesterday_string) + " %02d:%02d";
        in24HourFormat = DateFormat.is24HourFormat(context);
        return new UnlockViewHolder(layoutInflater.inflate(R.layout.customrv_unlock_logentry, parent, false));
    }

    @Override
    public void onBindViewHolder(UnlockViewHolder holder, int position) {
        UnlockLog unlockLog = unlockLogList.get(position);
        TextView unlockTime = holder.tv_unlockTime;
        SpannableStringBuilder unlockTimeDetails = new SpannableStringBuilder(unlockTimeText);
        // The bold span covers only the label, and EXCLUSIVE_EXCLUSIVE keeps the text appended
        // after it regular.
        unlockTimeDetails.setSpan(new StyleSpan(Typeface.BOLD), 0, unlockTimeDetails.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unlockTime.setText(unlockTimeDetails.append(" ").append(convertUnlockTimeToReadable(unlockLog.unlockTime)));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view instead of a crash.
        return unlockLogList == null ? 0 : unlockLogList.size();
    }


    //This method converts unlock time from long to a string value representing today, yesterday or an older date, and the time.
    private String convertUnlockTimeToReadable(long timeInMilliseconds) {
        boolean isUnlockTimeToday = false;
        boolean isUnlockTimeYesterday = false;
        Calendar cal = Calendar.getInstance();
        Date unlockDate = new Date(timeInMilliseconds);
        Date todayDate = new Date(cal.getTimeInMillis());
        // Moving the calendar back one day gives yesterday's date, and add rolls over months and
        // years, so 1 March becomes the last day of February.
        cal.add(Calendar.DATE, -1);
        Date yesterdayDate = new Date(cal.getTimeInMillis());
        // Day, month and year are compared separately so the time of day is ignored; a today match
        // skips the yesterday check.
        if (todayDate.getDate() == unlockDate.getDate() && todayDate.getMonth() == unlockDate.getMonth() && todayDate.getYear() == unlockDate.getYear())
            isUnlockTimeToday = true;
        else if (yesterdayDate.getDate() == unlockDate.getDate() && yesterdayDate.getMonth() == unlockDate.getMonth() && yesterdayDate.getYear() == unlockDate.getYear())
            isUnlockTimeYesterday = true;
        // The calendar is reused, now set to the unlock moment, and its fields are read in the
        // default time zone.
        cal.setTime(unlockDate);
        int unlockedHours;
        String amPm = "";
        if (in24HourFormat) {
            // HOUR_OF_DAY gives 0 to 23 and HOUR gives 0 to 11, where 0 stands for 12.
            unlockedHours = cal.get(Calendar.HOUR_OF_DAY);
        } else {
            // For example, 00:05 has HOUR 0 and is shown as 12:05 with the AM string, while 13:40
            // has HOUR 1 and is shown as 01:40 with PM.
            unlockedHours = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
            // AM_PM is 0 for AM and 1 for PM, which indexes the locale's AM/PM strings.
            amPm = " " + new DateFormatSymbols().getAmPmStrings()[cal.get(Calendar.AM_PM)];
        }
        int unlockedMinutes = cal.get(Calendar.MINUTE);
        if (isUnlockTimeToday)
            return String.format(todayUnlockTime, unlockedHours, unlockedMinutes) + amPm;
        if (isUnlockTimeYesterday)
            return String.format(yesterdayUnlockTime, unlockedHours, unlockedMinutes) + amPm;
        // Older unlocks show their date in place of the today or yesterday label.
        return DateFormat.getDateFormat(context).format(unlockDate) + String.format(" %02d:%02d", unlockedHours, unlockedMinutes) + amPm;
    }


    public class UnlockViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_unlockTime;

        public UnlockViewHolder(View itemView) {
            super(itemView);
            tv_unlockTime = itemView.findViewById(R.id.tv_unlockTime);
        }
    }
}
