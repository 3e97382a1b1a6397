package com.artifex.mupdfdemo;

public final class R {

	private R() {
	}

	public static final class animator {
		public static final int info = 2130837513;
		private animator() {
		}
	}

	public static final class color {

		public static final int busy_indicator = 2131099728;

		public static final int button_normal = 2131099731;

		public static final int button_pressed = 2131099732;

		public static final int canvas = 2131099733;

		public static final int page_indicator = 2131099980;

		public static final int seek_progress = 2131100015;

		public static final int seek_thumb = 2131100016;

		public static final int text_border_focused = 2131100049;

		public static final int text_border_normal = 2131100050;

		public static final int text_border_pressed = 2131100051;

		public static final int text_normal = 2131100085;

		public static final int text_pressed = 2131100086;

		public static final int toolbar = 2131100089;

		private color() {
		}
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 2131165266;

		public static final int activity_vertical_margin = 2131165279;

		private dimen() {
		}
	}

	public static final class drawable {

		public static final int busy = 2131230994;

		public static final int button = 2131230995;

		public static final int darkdenim3 = 2131231043;
		
		public static final int ic_annot = 2131231214;
		public static final int ic_annotation = 2131231215;
		public static final int ic_arrow_left = 2131231216;
		public static final int ic_arrow_right = 2131231217;
		public static final int ic_arrow_up  = 2131231218;
		public static final int ic_cancel = 2131231222;
		public static final int ic_check = 2131231224;
		public static final int ic_clipboard = 2131231226;
		public static final int ic_dir  = 2131231230;
		public static final int ic_doc = 2131231231;
		public static final int ic_highlight = 2131231235;
		
		public static final int ic_link = 2131231242;
		public static final int ic_list = 2131231243;
		public static final int ic_magnifying_glass = 2131231245;
		public static final int ic_more = 2131231248;
		public static final int ic_pen = 2131231255;
		public static final int ic_print = 2131231256;
		public static final int ic_reflow = 2131231260;
		
		public static final int ic_select = 2131231264;
		public static final int ic_share = 2131231266;
		public static final int ic_strike = 2131231268;
		public static final int ic_trash = 2131231273;
		public static final int ic_underline = 2131231274;
		public static final int ic_updir = 2131231275;
		
		public static final int icon = 2131231286;
		
		public static final int page_num = 2131231700;

		public static final int search = 2131231816;

		public static final int seek_progress = 2131231818;

		public static final int seek_thumb = 2131231819;

		public static final int tiled_background = 2131231864;

		private drawable() {
		}
	}

	public static final class id {
        public static final int acceptButton = 2131296286;
        public static final int annotType = 2131296371;
        public static final int cancelAcceptButton = 2131296491;
        public static final int cancelAnnotButton = 2131296492;
        public static final int cancelDeleteButton = 2131296496;
        public static final int cancelMoreButton = 2131296501;
		
        public static final int cancelSearch = 2131296503;
		
		public static final int copyTextButton = 2131296633;
		public static final int deleteButton = 2131296703;
		public static final int deleteLabel = 2131296705;

		public static final int docNameText = 2131296741;
		public static final int editAnnotButton = 2131296757;
		public static final int highlightButton = 2131296915;
		public static final int icon = 2131296947;
		public static final int info = 2131296994;
		public static final int inkButton = 2131296996;

		public static final int linkButton = 2131297151;
		public static final int lowerButtons = 2131297268;
		public static final int moreButton = 2131297360;

		public static final int name = 2131297419;

		public static final int outlineButton = 2131297468;

		public static final int page = 2131297472;
		public static final int pageNumber = 2131297473;
		public static final int pageSlider = 2131297474;
		public static final int printButton = 2131297536;
		public static final int reflowButton = 2131297630;
		public static final int searchBack = 2131297769;
		
		public static final int searchButton = 2131297770;
        public static final int searchForward = 2131297773;
        public static final int searchText = 2131297775;
		public static final int strikeOutButton = 2131297888;
        public static final int switcher = 2131297922;

        public static final int title = 2131298013;
        public static final int topBar0Main = 2131298041;
		
		public static final int topBar1Search = 2131298042;
		public static final int topBar2Annot = 2131298043;
		public static final int topBar3Delete = 2131298044;
		public static final int topBar4More = 2131298045;
		public static final int topBar5Accept = 2131298046;
		public static final int underlineButton = 2131298555;
        public static final int webview = 2131298643;

        private id() {
		}
	}

	public static final class layout {

		public static final int buttons = 2131493228;
        public static final int main = 2131493420;

        public static final int outline_entry = 2131493479;

        public static final int picker_entry = 2131493485;

        public static final int print_dialog = 2131493497;

		public static final int textentry = 2131493539;

		private layout() {
		}
	}

	public static final class string {

		public static final int accept = 2131820790;
		public static final int app_name = 2131820792;

		public static final int cancel = 2131820797;
		public static final int cannot_open_buffer = 2131820798;
		public static final int cannot_open_document = 2131820799;

		public static final int cannot_open_document_Reason = 2131820800;

		public static final int cannot_open_file_Path = 2131820801;
		public static final int choose_value = 2131820806;

		public static final int copied_to_clipboard = 2131820812;

		public static final int copy = 2131820813;
		public static final int copy_text = 2131820814;
		public static final int copy_text_to_the_clipboard = 2131820815;
		public static final int delete = 2131820818;
		public static final int dismiss = 2131820824;
		public static final int document_has_changes_save_them_ = 2131820825;
		public static final int draw_annotation = 2131820830;
		public static final int edit_annotations = 2131820831;
		public static final int enter_password = 2131820832;
		public static final int entering_reflow_mode = 2131820833;
		public static final int fill_out_text_field = 2131820844;
		public static final int format_currently_not_supported = 2131820845;
		public static final int highlight = 2131820848;
		public static final int ink = 2131820861;
		public static final int leaving_reflow_mode = 2131820863;
		public static final int more = 2131820896;
		public static final int no = 2131820933;
		public static final int no_further_occurrences_found = 2131820934;
		public static final int no_media_hint = 2131820935;
		public static final int no_media_warning = 2131820936;
		public static final int no_text_selected = 2131820938;
		public static final int not_supported = 2131820939;
		public static final int nothing_to_save = 2131820940;

		public static final int okay = 2131820945;
		public static final int outline_title = 2131820948;
		public static final int parent_directory = 2131820949;

		public static final int picker_title_App_Ver_Dir = 2131820955;
		public static final int print = 2131820956;
		public static final int print_failed = 2131820957;
		public static final int save = 2131820966;
		public static final int search = 2131820977;

		public static final int search_backwards = 2131820978;
		public static final int search_document = 2131820980;
		public static final int search_forwards = 2131820981;
		public static final int searching_ = 2131820983;
		public static final int select = 2131820984;
		public static final int select_text = 2131820989;

		public static final int strike_out = 2131820994;

		public static final int text_not_found = 2131821000;
		public static final int toggle_links = 2131821001;
		public static final int toggle_reflow_mode = 2131821002;
		public static final int underline = 2131821056;
		public static final int version = 2131821059;
		public static final int yes = 2131821062;
		private string() {
		}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131886091;
		private style() {
		}
	}
}
