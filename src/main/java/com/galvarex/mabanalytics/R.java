package com.galvarex.mabanalytics;

public final class R {
    public static final class drawable {
        public static final int closeicon=0x7f020001;
        public static final int notify_panel_notification_icon_bg=0x7f020046;
    }
    public static final class id {
        public static final int appIcon=0x7f09004a;
        public static final int buttonRow=0x7f090040;
        public static final int com_galvarex_mabcore_apkx_approveCellular=0x7f09003d;
        public static final int com_galvarex_mabcore_apkx_background=0x7f090033;
        public static final int com_galvarex_mabcore_apkx_cancelButton=0x7f09003c;
        public static final int com_galvarex_mabcore_apkx_downloaderDashboard=0x7f090035;
        public static final int com_galvarex_mabcore_apkx_pauseButton=0x7f09003b;
        public static final int com_galvarex_mabcore_apkx_progressAsFraction=0x7f090036;
        public static final int com_galvarex_mabcore_apkx_progressAsPercentage=0x7f090037;
        public static final int com_galvarex_mabcore_apkx_progressAverageSpeed=0x7f090039;
        public static final int com_galvarex_mabcore_apkx_progressBar=0x7f090038;
        public static final int com_galvarex_mabcore_apkx_progressTimeRemaining=0x7f09003a;
        public static final int com_galvarex_mabcore_apkx_resumeOverCellular=0x7f090041;
        public static final int com_galvarex_mabcore_apkx_statusText=0x7f090034;
        public static final int com_galvarex_mabcore_apkx_textPausedParagraph1=0x7f09003e;
        public static final int com_galvarex_mabcore_apkx_textPausedParagraph2=0x7f09003f;
        public static final int com_galvarex_mabcore_apkx_wifiSettingsButton=0x7f090042;
        public static final int description=0x7f090050;
        public static final int notificationLayout=0x7f090049;
        public static final int progress_bar=0x7f09004f;
        public static final int progress_bar_frame=0x7f09004e;
        public static final int progress_text=0x7f09004b;
        public static final int time_remaining=0x7f09004d;
        public static final int title=0x7f09004c;
    }
    public static final class layout {
        public static final int downloader=0x7f03000f;
        public static final int status_bar_ongoing_event_progress_bar=0x7f030016;
    }
    public static final class string {
        public static final int kilobytes_per_second=0x7f040014;
        public static final int notification_download_complete=0x7f040000;
        public static final int notification_download_failed=0x7f040001;
        public static final int state_completed=0x7f040007;
        public static final int state_connecting=0x7f040005;
        public static final int state_downloading=0x7f040006;
        public static final int state_failed=0x7f040013;
        public static final int state_failed_cancelled=0x7f040012;
        public static final int state_failed_fetching_url=0x7f040010;
        public static final int state_failed_sdcard_full=0x7f040011;
        public static final int state_failed_unlicensed=0x7f04000f;
        public static final int state_fetching_url=0x7f040004;
        public static final int state_idle=0x7f040003;
        public static final int state_paused_by_request=0x7f04000a;
        public static final int state_paused_network_setup_failure=0x7f040009;
        public static final int state_paused_network_unavailable=0x7f040008;
        public static final int state_paused_roaming=0x7f04000d;
        public static final int state_paused_sdcard_unavailable=0x7f04000e;
        public static final int state_paused_wifi_disabled=0x7f04000c;
        public static final int state_paused_wifi_unavailable=0x7f04000b;
        public static final int state_unknown=0x7f040002;
        public static final int text_button_cancel=0x7f04001d;
        public static final int text_button_pause=0x7f04001b;
        public static final int text_button_resume=0x7f04001c;
        public static final int text_button_resume_cellular=0x7f040019;
        public static final int text_button_wifi_settings=0x7f04001a;
        public static final int text_paused_cellular=0x7f040017;
        public static final int text_paused_cellular_2=0x7f040018;
        public static final int time_remaining=0x7f040015;
        public static final int time_remaining_notification=0x7f040016;
    }
    public static final class style {
        public static final int ButtonBackground=0x7f050003;
        public static final int NotificationText=0x7f050000;
        public static final int NotificationTextSecondary=0x7f050004;
        public static final int NotificationTextShadow=0x7f050001;
        public static final int NotificationTitle=0x7f050002;
    }
}
