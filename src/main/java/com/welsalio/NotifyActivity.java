/*
 * Shows the user's notifications as rows built from a list that a background task loads. Each
 * resume shows a progress dialog and starts the task, and showNotifications rebuilds the rows from
 * its result. Each row's message format, colour, icon and clickability depend on the
 * notification's actionId, and rows whose serialized form is missing from the stored history get a
 * new marker. The tutorial area is shown on the first creation only, after which a preference
 * records that it was seen.
 */
package com.welsalio;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.data.Notification;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotifyActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        // The flag is set at once, so the tutorial shows only on the first creation, even if the
        // user never reads it.
        if (!AppPreferences.isNotifyTutorialShowed(this)) {
            findViewById(R.id.notify_tutorial_area).setVisibility(View.VISIBLE);
            AppPreferences.setNotifyTutorialShowed(this, true);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the list is reloaded each time the screen returns to the
        // foreground.
        showProgressDialog(getString(R.string.processing), false);
        
        final String userId = AppPreferences.getFtureUserId(this);
        final NotifyLoadTask task = new NotifyLoadTask(this, this);
        task.execute(new String[] {userId});
    }
    
    public final void showNotifications(final List list) {
        LinearLayout container = (LinearLayout) findViewById(R.id.contents);
        // Old rows are removed first so repeated calls don't stack duplicate rows.
        container.removeAllViews();
        
        LayoutInflater inflater = getLayoutInflater();
        
        final Map historyMap = AppPreferences.getNotificationHistory(this);
        
        final int defaultColor = getResources().getColor(R.color.link_text);
        final int recommendLinkColor = getResources().getColor(R.color.recommend_link_text);
        
        for (int i = 0; i < list.size(); i++) {
            final Notification item = (Notification) list.get(i);
            // A notification counts as new when its serialized form is not a key in the stored
            // history.
            boolean isNew = !historyMap.containsKey(AppPreferences
                    .serializeNotification(item));
            
            int actionId = item.actionId;
            
            NotifyItemClickListener clickListener = new NotifyItemClickListener(this, item);
            
            String subject = "";
            // Rows use the link colour unless the action picks the recommend colour.
            int actionTextColor = defaultColor;
            String messageFormat = "";
            String suffix = "";
            
            AppLogger.logAll("Notify", "actionId", actionId);
            boolean clickble = true;
            
            // Each actionId chooses the message format and the text fed into it. An id not listed
            // here leaves the format empty, so the message is empty. The icon is looked up as the
            // drawable "notify_icon" plus the id, and an id without a drawable gets resource 0.
            switch (actionId) {
            case 0:
                actionTextColor = recommendLinkColor;
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_f_recommend);
                break;
            case 1:
                actionTextColor = recommendLinkColor;
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_t_recommend);
                break;
            case 2:
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_clip_editted);
                break;
            case 3:
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_relation);
                break;
            case 4:

                // 通知にメッセージが含まれている場合の処理
                
                actionTextColor = recommendLinkColor;
                // For this action the user's name takes the place of the topic title, and the row
                // does not respond to clicks.
                subject = item.userName;
                messageFormat = getString(R.string.format_notification_f_recommend_clipped);
                clickble = false;
                break;
            case 5:
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_clipped);
                break;
            case 6:
                subject = item.topicTitle;
                messageFormat = getString(R.string.format_notification_comment_add);
                break;
                
            case 7:
                // The scheduled date is parsed as yyyy/MM/dd and compared with now in seconds; 30
                // days ahead is 2,592,000 seconds, above 1,296,000 but not above 15,552,000, so
                // the month suffix is used.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    Date scheduleDate = formatter.parse(item.scheduleDate);
                    long diffSeconds = (scheduleDate.getTime() - System.currentTimeMillis()) / 1000L;
                    if (diffSeconds > 15552000L) {
                        suffix = getString(R.string.notification_schedule_period_year);
                    } else if (diffSeconds > 1296000L) {
                        suffix = getString(R.string.notification_schedule_period_month);
                    } else if (diffSeconds > 14400L) {
                        suffix = getString(R.string.notification_schedule_period_week);
                    } else {
                        // Three hours ahead is 10,800 seconds and a past date is negative, so both
                        // give no suffix.
                        suffix = "";
                    }
                    messageFormat = getString(R.string.format_notification_schedule_date_before_period);
                } catch (Exception e) {
                    // 処理なし
                }
                // An empty suffix, whether from the thresholds or a failed parse, switches to the
                // format without a period.
                if (AppUtils.isNullOrEmpty(suffix)) {
                    messageFormat = getString(R.string.format_notification_schedule_date_before);
                }
                subject = item.topicTitle;
                break;

            case 8:
                messageFormat = getString(R.string.format_notification_schedule_date_come);
                subject = item.topicTitle;
                break;
            }
            
            // Inflated without a parent, and then added to the container below.
            View view = inflater.inflate(R.layout.notification_row, null);
            
            ImageView iconImg = (ImageView)view.findViewById(R.id.notification_icon_image);
            ImageView newImg = (ImageView) view.findViewById(R.id.notification_new_image);
            iconImg.setImageResource(
                    getResources().getIdentifier("notify_icon" + actionId, "drawable", getPackageName()));
            
            TextView msgTxt = (TextView) view.findViewById(R.id.notifictaion_message);
            String message = "";
            
            if (messageFormat != null) {
                // The format takes the topic title or user name first and the period suffix second.
                message = String.format(messageFormat, subject, suffix);
            } else {
                message = (subject != null) ? subject : "";
            }
            SpannableString sp = new SpannableString(message);
            // indexOf of a string in itself is 0, so the colour span covers the whole message.
            int start = Math.max(message.indexOf(message), 0);
            sp.setSpan(new ForegroundColorSpan(actionTextColor),
                    start, start + message.length(), 0);
            msgTxt.setText(sp);
            
            
            if (isNew) {
                newImg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's space, so old and new rows keep the same layout.
                newImg.setVisibility(View.INVISIBLE);
            }
            if (view != null) {
                // Only action 4 turns clicks off; its row is still added to the list.
                if (clickble) {
                    view.setOnClickListener(clickListener);
                }
                container.addView(view);
            }
        }
    }
}
