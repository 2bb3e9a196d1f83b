package com.galvarex.MabCore;

public final class R {
    public static final class drawable {
        public static final int closeicon = 2130837505;
        public static final int notify_panel_notification_icon_bg = 2130837574;
    }

    public static final class id {
        public static final int appIcon = 2131296330;
        public static final int buttonRow = 2131296320;
        public static final int com_galvarex_mabcore_apkx_approveCellular = 2131296317;
        public static final int com_galvarex_mabcore_apkx_background = 2131296307;
        public static final int com_galvarex_mabcore_apkx_cancelButton = 2131296316;
        public static final int com_galvarex_mabcore_apkx_downloaderDashboard = 2131296309;
        public static final int com_galvarex_mabcore_apkx_pauseButton = 2131296315;
        public static final int com_galvarex_mabcore_apkx_progressAsFraction = 2131296310;
        public static final int com_galvarex_mabcore_apkx_progressAsPercentage = 2131296311;
        public static final int com_galvarex_mabcore_apkx_progressAverageSpeed = 2131296313;
        public static final int com_galvarex_mabcore_apkx_progressBar = 2131296312;
        public static final int com_galvarex_mabcore_apkx_progressTimeRemaining = 2131296314;
        public static final int com_galvarex_mabcore_apkx_resumeOverCellular = 2131296321;
        public static final int com_galvarex_mabcore_apkx_statusText = 2131296308;
        public static final int com_galvarex_mabcore_apkx_textPausedParagraph1 = 2131296318;
        public static final int com_galvarex_mabcore_apkx_textPausedParagraph2 = 2131296319;
        public static final int com_galvarex_mabcore_apkx_wifiSettingsButton = 2131296322;
        public static final int description = 2131296336;
        public static final int notificationLayout = 2131296329;
        public static final int progress_bar = 2131296335;
        public static final int progress_bar_frame = 2131296334;
        public static final int progress_text = 2131296331;
        public static final int time_remaining = 2131296333;
        public static final int title = 2131296332;
    }

    public static final class layout {
        public static final int downloader = 2130903055;
        public static final int status_bar_ongoing_event_progress_bar = 2130903062;
    }

    public static final class string {
        public static final int kilobytes_per_second = 2130968596;
        public static final int notification_download_complete = 2130968576;
        public static final int notification_download_failed = 2130968577;
        public static final int state_completed = 2130968583;
        public static final int state_connecting = 2130968581;
        public static final int state_downloading = 2130968582;
        public static final int state_failed = 2130968595;
        public static final int state_failed_cancelled = 2130968594;
        public static final int state_failed_fetching_url = 2130968592;
        public static final int state_failed_sdcard_full = 2130968593;
        public static final int state_failed_unlicensed = 2130968591;
        public static final int state_fetching_url = 2130968580;
        public static final int state_idle = 2130968579;
        public static final int state_paused_by_request = 2130968586;
        public static final int state_paused_network_setup_failure = 2130968585;
        public static final int state_paused_network_unavailable = 2130968584;
        public static final int state_paused_roaming = 2130968589;
        public static final int state_paused_sdcard_unavailable = 2130968590;
        public static final int state_paused_wifi_disabled = 2130968588;
        public static final int state_paused_wifi_unavailable = 2130968587;
        public static final int state_unknown = 2130968578;
        public static final int text_button_cancel = 2130968605;
        public static final int text_button_pause = 2130968603;
        public static final int text_button_resume = 2130968604;
        public static final int text_button_resume_cellular = 2130968601;
        public static final int text_button_wifi_settings = 2130968602;
        public static final int text_paused_cellular = 2130968599;
        public static final int text_paused_cellular_2 = 2130968600;
        public static final int time_remaining = 2130968597;
        public static final int time_remaining_notification = 2130968598;
    }

    public static final class style {
        public static final int ButtonBackground = 2131034115;
        public static final int NotificationText = 2131034112;
        public static final int NotificationTextSecondary = 2131034116;
        public static final int NotificationTextShadow = 2131034113;
        public static final int NotificationTitle = 2131034114;
    }
}
