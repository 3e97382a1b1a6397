/*
 * Hosts three swipeable pages, info, search and create, in a ViewFlow under three tab headers,
 * with currentTab keeping them in step. A tab click scrolls the flow, a swipe sets currentTab
 * through the switch listener, and updateTabStyles repaints all headers from that field. The info
 * page reloads its message list on every resume and on each switch back to it while it is showing.
 * Activity results go first to the search and info pages. Picked or captured photos are then
 * compressed with Tiny and handed to the create page. The back key and the title cancel button
 * both finish with RESULT_OK.
 */
package com.talsarel.school.modules.publicaccount;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.view.viewflow.adapter.ViewFlowAdapter;
import com.talsarel.school.modules.publicaccount.view.PublicAccountCreateView;
import com.talsarel.school.modules.publicaccount.view.PublicAccountInfoView;
import com.talsarel.school.modules.publicaccount.view.PublicAccountSearchView;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.SoftKeyboardResizer;
import com.talsarel.school.util.ToastUtils;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class PublicAccountActivity extends BaseActivity {
	// 工具条上的Tab布局
	private View tab1Layout;
	private View tab2Layout;
	private View tab3Layout;
	/**
	 * These indices double as page positions: initViewFlow puts info, search and create at 0, 1
	 * and 2, and onSwitched copies the flow's position straight into currentTab.
	 */
	private static final int TAB_INFO = 0;
	private static final int TAB_SEARCH = TAB_INFO + 1;
	private static final int TAB_CREATE = TAB_SEARCH + 1;

	/**
	 * 标签对象
	 */
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;

	/**
	 * 页签切换的Flow对象
	 */
	private ViewFlow viewFlow;

	private SharedPreferences prefs;
	private MainActivity mainActivity;
	private SchoolApplication schoolApp;

	private int currentTab = TAB_INFO;
	private PopupWindow popupWindow;

	/** tab子页面 **/
	private View[] views = new View[3];
	/**
	 * Created in initViewFlow, so null until then; the listeners and onResume check for that.
	 */
	private PublicAccountInfoView infoView;
	private PublicAccountSearchView searchView;
	private PublicAccountCreateView createView;


	/**
	 * Every case sets all three headers, so no highlight is left from the previous tab; default
	 * falls through to TAB_INFO, so any unknown value paints the info tab.
	 */
	private void updateTabStyles() {
		switch (currentTab) {
		default:
		case TAB_INFO:
			tab1Text.setSelected(true);
			tab1Text.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab2Text.setSelected(false);
			tab2Text.setTextColor(getResources().getColor(R.color.black));
			tab3Text.setSelected(false);
			tab3Text.setTextColor(getResources().getColor(R.color.black));
			tab1Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab2Layout.setBackground(null);
			tab3Layout.setBackground(null);
			break;
		case TAB_SEARCH:
			tab1Text.setSelected(false);
			tab1Text.setTextColor(getResources().getColor(R.color.black));
			tab2Text.setSelected(true);
			tab2Text.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab3Text.setSelected(false);
			tab3Text.setTextColor(getResources().getColor(R.color.black));
			tab2Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab1Layout.setBackground(null);
			tab3Layout.setBackground(null);
			break;
		case TAB_CREATE:
			tab1Text.setSelected(false);
			tab1Text.setTextColor(getResources().getColor(R.color.black));
			tab2Text.setSelected(false);
			tab2Text.setTextColor(getResources().getColor(R.color.black));
			tab3Text.setSelected(true);
			tab3Text.setTextColor(getResources().getColor(R.color.text_color_green_45B035));
			tab3Layout.setBackgroundResource(R.drawable.three_title_bg);
			tab2Layout.setBackground(null);
			tab1Layout.setBackground(null);
			break;
		}
	}

	/**
	 * 绑定页签点击事件监听
	 */
	private void bindTabListeners() {
		// The swipe position becomes currentTab, which relies on the page order in initViewFlow
		// matching the TAB_ constants.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {

			@Override
			public void onSwitched(View v, int position, int nextPosition) {
				currentTab = position;
				updateTabStyles();
				// infoView can still be null here, because onCreate binds this listener before
				// initViewFlow creates the pages.
				if (position == TAB_INFO && infoView != null) {
					infoView.GetAllPublicOrgMsgList(false);
				}
			}
		});
		tab1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TAB_INFO != currentTab) {
					// With the flow's fix flag set, a click only restyles the header and does not
					// scroll the pages.
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(TAB_INFO);
					}
				}
				// currentTab is set at once rather than waiting for onSwitched, which later
				// assigns the same position again when the scroll lands.
				currentTab = TAB_INFO;
				updateTabStyles();
			}
		});

		tab2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TAB_SEARCH != currentTab) {
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(TAB_SEARCH);
					}
				}
				currentTab = TAB_SEARCH;
				updateTabStyles();
			}
		});
		tab3Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TAB_CREATE != currentTab) {
					if (!viewFlow.getFixFlag()) {
						viewFlow.moveSmoothScroll(TAB_CREATE);
					}
				}
				currentTab = TAB_CREATE;
				updateTabStyles();
			}
		});
	}

	/**
	 * 初始化顶部标题
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		String title = "公众号";
		titleNavBarView.setMessage(title);
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing by the title button reports RESULT_OK, the same as the back key.
				setResult(RESULT_OK);
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化信息、查询、创建三个页面
	 */
	private void initViewFlow() {
		// Order matters: searchView takes infoView, and createView takes searchView, so each must
		// exist before the next; infoView gets its searchView reference only after both are built.
		views = new View[3];

		infoView = new PublicAccountInfoView(this); // 信息
		infoView.setViewFlow(viewFlow);
		views[0] = infoView;

		searchView = new PublicAccountSearchView(this, infoView); // 查询
		infoView.setPublicAccountSearchView(searchView);
		views[1] = searchView;
		
		createView = new PublicAccountCreateView(this, searchView); // 创建
		views[2] = createView;

		ViewFlowAdapter adapter = new ViewFlowAdapter(this, views);
		viewFlow.setAdapter(adapter, 0);
	}

	public ViewFlow getViewFlow() {
		return viewFlow;
	}

	/**
	 * Does nothing until onCreate has found the flow, so callers need no null check.
	 */
	public void moveSmoothScroll(int which) {
		if (viewFlow == null){
			return;
		}
		viewFlow.moveSmoothScroll(which);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pages see every result, whatever its code, before this activity handles photo
		// results itself.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (searchView != null) {
			searchView.onActivityResult(requestCode, resultCode, data);
		}
		if (infoView != null) {
			infoView.onActivityResult(requestCode, resultCode, data);
		}

		// Only successful picks are compressed; cancelled gallery or camera returns fall through.
		if (resultCode == RESULT_OK) {
			// 压缩选取或拍摄的图片后显示
			switch (requestCode) {
			case PhotoHelper.REQUEST_GALLERY: //相册
				Uri imgUri = data.getData();
				PicUtils tiny = PicUtils.getInstance();
				String path = tiny.getImageAbsolutePath(PublicAccountActivity.this, imgUri);
				Tiny.FileCompressOptions fOptions = new Tiny.FileCompressOptions();
				fOptions.config = Bitmap.Config.RGB_565;
				// RGB_565 stores 2 bytes per pixel instead of 4, and gallery images are also
				// limited to a width of 480; camera images below get only the colour config.
				fOptions.width = 480;
				Tiny.getInstance().source(path).asFile().withOptions(fOptions).compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							// The compressed file's path goes to the create page; a failed
							// compression shows the NoSDcard message instead.
							createView.setImageView(outfile);
						} else {
							ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
						}
					}
				});
				break;
			case PhotoHelper.REQUEST_CAMERA: // 拍照
				// The camera result carries no data, so the file path comes from the create page's
				// photo picker.
				String cropImagePath = createView.photoPicker.getCameraPath();
				 Tiny.FileCompressOptions Options = new Tiny.FileCompressOptions();
				 Options.config = Bitmap.Config.RGB_565;
				 Tiny.getInstance().source(cropImagePath).asFile().withOptions(Options).compress(new FileCallback() {
				 @Override
				 public void callback(boolean isSuccess, String outfile) {
					 if (isSuccess) {
						 createView.setImageView(outfile);
					 } else {
						 ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
					 }
				 }
				 });
				break;
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_public_account);

		SoftKeyboardResizer.assistActivity(this);
		schoolApp = (SchoolApplication) getApplicationContext();
		tab1Layout = findViewById(R.id.mineTab1Layout);
		tab2Layout = findViewById(R.id.mineTab2Layout);
		tab3Layout = findViewById(R.id.mineTab3Layout);
		tab1Text = (TextView) findViewById(R.id.mineTab1TextView);
		tab2Text = (TextView) findViewById(R.id.mineTab2TextView);
		tab3Text = (TextView) findViewById(R.id.mineTab3TextView);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		ViewConfiguration configuration = ViewConfiguration.get(this);
		// The flow gets six times the platform's scaled touch slop.
		int touchSlope = configuration.getScaledTouchSlop() * 6;
		viewFlow.setTouchSlop(touchSlope);

		// Listeners and tab styles only need the headers and flow found above, so they can run
		// before initViewFlow builds the pages.
		bindTabListeners();
		updateTabStyles();
		initViewFlow();
		initTitleBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the info list first loads here, and it reloads each time
		// the activity returns to the front while the info tab is showing.
		if (infoView != null && currentTab == TAB_INFO) {
			infoView.GetAllPublicOrgMsgList(false);
		}
	}

}
