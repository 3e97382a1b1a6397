/*
 * Each id is looked up by name through reflection on the app's R classes when its holder class is
 * first loaded, rather than being a compile-time constant as in a generated R class. A name the
 * app does not define, or any failed lookup, gives 0 instead of a build error.
 */
package app.lib.resource;

/**
 * Stand-in for the resource table of the cast SDK's (Lebo/Hpplay) own screens (also imported as
 * app.ui.res.HResource, joined here). In a build the SDK's resources are merged into the app's R,
 * so each id is looked up by name in com.talsarel.school.R; one the app doesn't ship is 0.
 */
public class BinaryResources {

    private static int find(String type, String name) {
        try {
            return Class.forName("com.talsarel.school.R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static class id {
        public static final int content_layout = find("id", "content_layout");
        public static final int hpplay_back_view = find("id", "hpplay_back_view");
        public static final int hpplay_cusre_cal = find("id", "hpplay_cusre_cal");
        public static final int hpplay_cusre_view = find("id", "hpplay_cusre_view");
        public static final int hpplay_cusre_view_back = find("id", "hpplay_cusre_view_back");
        public static final int hpplay_dialog_bt_tx = find("id", "hpplay_dialog_bt_tx");
        public static final int hpplay_fragment_listview = find("id", "hpplay_fragment_listview");
        public static final int hpplay_install_layuot = find("id", "hpplay_install_layuot");
        public static final int hpplay_listview_viewpager = find("id", "hpplay_listview_viewpager");
        public static final int hpplay_mirror_img = find("id", "hpplay_mirror_img");
        public static final int hpplay_mirror_layout = find("id", "hpplay_mirror_layout");
        public static final int hpplay_mirror_tx = find("id", "hpplay_mirror_tx");
        public static final int hpplay_positivebutton = find("id", "hpplay_positivebutton");
        public static final int hpplay_push_cusre_bt = find("id", "hpplay_push_cusre_bt");
        public static final int hpplay_video_img = find("id", "hpplay_video_img");
        public static final int hpplay_video_layout = find("id", "hpplay_video_layout");
        public static final int hpplay_video_tx = find("id", "hpplay_video_tx");
        public static final int hpplay_window_device_layout = find("id", "hpplay_window_device_layout");
        public static final int hpplay_window_title_layout = find("id", "hpplay_window_title_layout");
        public static final int hpplay_window_title_line = find("id", "hpplay_window_title_line");
        public static final int item_imageview = find("id", "item_imageview");
        public static final int item_progresbar = find("id", "item_progresbar");
        public static final int item_textview = find("id", "item_textview");
        public static final int item_type_progresbar = find("id", "item_type_progresbar");
        public static final int not_seach_device_layout = find("id", "not_seach_device_layout");
        public static final int not_seach_device_tx = find("id", "not_seach_device_tx");
        public static final int seacher_device_layout = find("id", "seacher_device_layout");
        public static final int seaching_device_layout = find("id", "seaching_device_layout");
    }

    public static class layout {
        public static final int hpplay_cuser_dialog_layout = find("layout", "hpplay_cuser_dialog_layout");
        public static final int hpplay_deivce_list_layout = find("layout", "hpplay_deivce_list_layout");
        public static final int hpplay_dialog_full_layout = find("layout", "hpplay_dialog_full_layout");
        public static final int hpplay_link_main_layout = find("layout", "hpplay_link_main_layout");
        public static final int hpplay_list_item_layout = find("layout", "hpplay_list_item_layout");
    }

    public static class color {
        public static final int aplha_back_50 = find("color", "aplha_back_50");
        public static final int hpplay_tx_title = find("color", "hpplay_tx_title");
    }

    public static class dimen {
        public static final int layout_title_height_51dp = find("dimen", "layout_title_height_51dp");
    }

    public static class drawable {
        public static final int hpplay_phone_icon = find("drawable", "hpplay_phone_icon");
    }
}
