/*
 * Shows and submits the push notification settings: a notification sound and a reminder interval,
 * each picked through a single-choice dialog. onCreate seeds selectedSound and selectedMargin from
 * the saved session, or from the first option, and the dialogs hand new picks back through
 * onItemSelected. The report button calls submitPushSettings, which sends both values and a
 * reminder flag to the push/setpushinf endpoint. On API 23 and later a row links to the system
 * notification policy access screen, and whether that access is granted decides the flag. A trial
 * button plays the chosen sound through a MediaPlayer that onStop releases.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.callbacks.PushSettingsCallback;
import app.dialog.SelectableItem;
import app.dialog.SingleChoiceDialogFragment;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.notice.codes.ReminderInterval;
import app.notice.codes.SoundOption;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.SetPushInfRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.SetPushInfResponse;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;
import jp.co.minovan.kakushin.anpi.views.StyledTextView;

public class PushSettingsActivity extends RequestActivity implements SingleChoiceDialogFragment.ItemSelectListener {

    public StyledTextView soundText;
    public StyledTextView marginText;
    public SoundOption.SoundItem selectedSound;
    public ReminderInterval.IntervalItem selectedMargin;
    public MediaPlayer mediaPlayer;
    public NotificationManager notificationManager;
    public LinearLayout permissionLayout;

    /**
     * Set to true once the user has been sent to the system policy access screen; nothing in this
     * class reads it.
     */
    public boolean policyAccessOpened;

    public static Intent createIntent(Context context) {
        return new Intent(context, PushSettingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);
        setupToolbar(R.string.PSET_001_001, NavIcon.BACK, R.menu.menu_empty);

        SessionManager session = SessionManager.instance;
        SessionInfo sessionInfo = session.loadSession();

        notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        permissionLayout = findViewById(R.id.layout_push_settings_permission);
        // Notification policy access exists only from API 23 (M), so the row is hidden on older
        // devices. The click handler checks the version again before using the settings action.
        permissionLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_notification_policy_access_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                    policyAccessOpened = true;
                }
            }
        });

        // Dialog items follow the SoundOption declaration order, so sounds[0] is the default used
        // below when nothing is saved.
        final SoundOption.SoundItem[] sounds = new SoundOption.SoundItem[SoundOption.values().length];
        for (int i = 0; i < SoundOption.values().length; i++) {
            sounds[i] = SoundOption.values()[i].item;
        }

        soundText = findViewById(R.id.push_sound);
        soundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoiceDialogFragment.newInstance(
                        getString(R.string.PSET_004_001),
                        sounds,
                        selectedSound,
                        getString(R.string.TOP_009_002)
                ).showSafely(PushSettingsActivity.this);
            }
        });
        // The session's pushSoundInf field is read as a SoundOption code. When it is empty, the
        // first option is used.
        if (!TextUtils.isEmpty(sessionInfo.pushSoundInf)) {
            soundText.setText(SoundOption.fromCode(sessionInfo.pushSoundInf).getItemText());
            selectedSound = SoundOption.fromCode(sessionInfo.pushSoundInf);
        } else {
            // by default, selection is the first item
            soundText.setText(sounds[0].getItemText());
            selectedSound = sounds[0];
        }

        SecondaryButton soundTrial = findViewById(R.id.btn_sound_trial);
        soundTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A soundRes of 0 means there is no bundled raw resource, so the device's default
                // notification sound is played instead. MediaPlayer.create returns null when it
                // cannot prepare the source, so the null check skips playback in that case.
                if (selectedSound.soundRes != 0)
                    mediaPlayer = MediaPlayer.create(PushSettingsActivity.this, selectedSound.soundRes);
                else {
                    Uri notification = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (notification != null)
                        mediaPlayer = MediaPlayer.create(PushSettingsActivity.this, notification);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    // Each trial player releases itself when playback ends. onStop covers a sound
                    // that is still playing when the screen stops.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }
            }
        });

        // Built the same way as sounds, in ReminderInterval declaration order, so margins[0] is
        // the default interval.
        final ReminderInterval.IntervalItem[] margins = new ReminderInterval.IntervalItem[ReminderInterval.values().length];
        for (int i = 0; i < ReminderInterval.values().length; i++) {
            margins[i] = ReminderInterval.values()[i].item;
        }

        marginText = findViewById(R.id.push_margin);
        marginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoiceDialogFragment.newInstance(
                        getString(R.string.PSET_006_001),
                        margins,
                        selectedMargin,
                        getString(R.string.TOP_009_002))
                        .showSafely(PushSettingsActivity.this);
            }
        });
        // noticeInterval is read as the reminder interval in minutes. 0 means nothing is saved, so
        // the first interval is used.
        if (sessionInfo.noticeInterval != 0) {
            marginText.setText(ReminderInterval.fromMinutes(sessionInfo.noticeInterval).getItemText());
            selectedMargin = ReminderInterval.fromMinutes(sessionInfo.noticeInterval);
        } else {
            // by default, selection is the first item
            marginText.setText(margins[0].getItemText());
            selectedMargin = margins[0];
        }

        BorderButton reportButton = findViewById(R.id.report_push_settings);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPushSettings(PushSettingsActivity.this);
            }
        });
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        // A null selection is ignored, so the current choice and its label stay as they are.
        if (item == null)
            return;

        // Both dialogs report to this one listener, so the item's type decides which setting and
        // label change. For example, an IntervalItem updates only selectedMargin and marginText.
        if (item instanceof SoundOption.SoundItem) {
            selectedSound = (SoundOption.SoundItem) item;
            soundText.setText(item.getItemText());
        }
        if (item instanceof ReminderInterval.IntervalItem) {
            selectedMargin = (ReminderInterval.IntervalItem) item;
            marginText.setText(item.getItemText());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing the player and clearing the field keeps it from holding the audio resource
        // while the screen is not visible.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * プッシュ通知設定画面の報告ボタンを押下。
     */
    public static void submitPushSettings(PushSettingsActivity activity) {
        AppUtils.showProgressDialog(activity, true);

        // Because && binds tighter than ||, the flag is 1 on devices below API 23, or on API 23+
        // when policy access is granted. For example, an API 26 device without that access sends
        // 0.
        int enableReminder = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.notificationManager.isNotificationPolicyAccessGranted()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enableReminder = 1;
        }
        // Sends the selected sound's code and the interval in minutes. Both fields are always set
        // in onCreate, so they are non-null here.
        SetPushInfRequest request = new SetPushInfRequest(
                activity.selectedSound.code,
                activity.selectedMargin.minutes,
                enableReminder
        );
        // The callback's tag is added to the activity's requestTags, and the request is queued
        // under the same tag, which ties the request to this screen.
        ApiCallback callback = new PushSettingsCallback(activity, "ac", enableReminder);
        String requestTag = callback.tag;

        activity.requestTags.add(requestTag);

        AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("push/setpushinf"),
                SetPushInfResponse.class, AnpiApi.buildHeaders(true), request, callback, null, activity), requestTag);
    }
}
