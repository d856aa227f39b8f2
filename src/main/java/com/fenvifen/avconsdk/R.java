package com.fenvifen.avconsdk;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        public final static int setting_pref_video_protocol = 0x7f0e011e;
        public final static int setting_pref_audio_protocol = 0x7f0e011c;
        public final static int setting_pref_use_mcu = 0x7f0e011d;

        public final static int str_broadcast = 0x7f0e0135;
        public final static int str_conference_chat = 0x7f0e0137;
        public final static int str_screen_share = 0x7f0e014c;
        public final static int str_doc_share = 0x7f0e0138;
        public final static int str_white_broad = 0x7f0e0158;
        public final static int str_media_share = 0x7f0e0140;

        public final static int no_idle_window = 0x7f0e00c3;

        public final static int share = 0x7f0e0120;

        public final static int refresh = 0x7f0e010a;

        public final static int downloading = 0x7f0e0053;

    }

    public static final class array {

        private array() {
        }

        public final static int array_audio_transport = 0x7f030000;
        public final static int array_video_transport = 0x7f03000a;
        public final static int array_status = 0x7f030004;
        public final static int array_status_cn = 0x7f030005;
        public final static int exit_room_msg = 0x7f03000b;

    }
}
