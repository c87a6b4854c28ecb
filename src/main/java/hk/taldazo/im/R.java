package hk.taldazo.im;

public final class R {

    public static final class id {
        public static final int authority_contact = 0x7f070003;
        public static final int authority_history = 0x7f070002;
        public static final int authority_international = 0x7f070001;
        public static final int default_application_sdpath = 0x7f070000;
        public static final int server_appkey = 0x7f070004;
        public static final int default_im_server = 0x7f070005;
        public static final int default_im_serverport = 0x7f070006;
        public static final int default_im_httpserverbase = 0x7f070007;

        public static final int msg = 0x7f070085;
        public static final int start = 0x7f070086;
        public static final int send = 0x7f070087;
    }

    public static final class string {
        public static final int hello_world = 0x7f060002;
        public static final int app_channel_code = 0x7f060006;
        public static final int app_name = 0x7f060000;
        public static final int app_version_name = 0x7f060005;
        public static final int app_repleaseversion_name = 0x7f060004;

        public static final int title_activity_main = 0x7f060001;
        public static final int action_settings = 0x7f060003;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030025;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }
}
