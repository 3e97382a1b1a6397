/*
 * Shows a list of school or academy names taken from the launching Intent and returns the chosen
 * object as the activity result. onCreate loads the pinyin dictionary into pinyinMap first.
 * initViews then reads the list, and sortIndex builds displayItems, which the list adapter's
 * constructor needs in order to fill indexPositions. Typed or dictated text goes through the text
 * watcher, which filters headerWordsMap into searchResults and swaps the index list for the search
 * list. A tap on a main list row or a search row ends in returnSelection, which maps the name back
 * to its object through schoolMap or academyMap.
 */
package com.talsarel.school.modules.init;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Academy;
import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.util.KeyboardUtils;
import com.talsarel.school.util.PinyinUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one School from the list passed in under "schoolList", and returns it under
 * "school" with RESULT_OK (or one Academy from "academyList", returned under "academy"). The list
 * is alphabetical with letter headers, and there is a side
 * letter index, keyword search and voice dictation.
 */
public class SelectSchoolActivity extends BaseActivity {

	//集体列表
	private ListView schoolListView;
	private SchoolListAdapter schoolAdapter;

	/**
	 * Vertical strip holding one TextView per entry of indexLetters; getIndexView rebuilds it on
	 * every window focus change.
	 */
	LinearLayout indexLayout;
	private TextView indexHint;
	/**
	 * Maps each name to the string PinyinUtil.getHeaderWords returns for it; its entries are the
	 * whole pool the keyword search scans.
	 */
	private HashMap<String, String> headerWordsMap;
	/**
	 * Filled by initPinyin from the asset dictionary before any sorting, then handed to PinyinUtil
	 * both for index letters and for the sort comparator.
	 */
	private Map<String, List<String>> pinyinMap = new HashMap<String, List<String>>();

	//搜索
	private List<String> searchResults;
	private SearchResultAdapter searchAdapter;


	/**
	 * Pixel height of one letter cell, computed in onWindowFocusChanged; a touch's y divided by it
	 * selects the letter.
	 */
	int indexItemHeight;
	/**
	 * This order sets the top-to-bottom order of the side strip; a letter only acts as a jump
	 * target if sortIndex produced it as a header.
	 */
	private String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private ArrayList<School> schools = new ArrayList<>();
	private String[] schoolNames;
	/**
	 * Holds the letter headers followed by the names; displayItems is a list view backed by this
	 * array, so sorting displayItems also reorders it.
	 */
	String[] sortedItems;
	private List<String> displayItems;
	/**
	 * Maps a letter to the position of its header in displayItems; filled in the SchoolListAdapter
	 * constructor.
	 */
	private HashMap<String, Integer> indexPositions;
	/**
	 * Maps a name to its School; if two schools share a name, only the last one is kept, and both
	 * rows return it.
	 */
	private Map<String, School> schoolMap;
	private ArrayList<Academy> academies;
	private Map<String, Academy> academyMap = new HashMap<String, Academy>();

	// 语音部分
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private ImageView iv_voice;

	/**
	 * Panel whose visibility decides what cancel and back do: while it is shown they only hide it,
	 * otherwise they cancel the screen.
	 */
	private RelativeLayout rl_top;
	private EditText et_key_word;

	/**
	 * fl_index_list and lv_search_list are shown alternately; the text watcher makes one visible
	 * and hides the other.
	 */
	private FrameLayout fl_index_list;
	private ListView lv_search_list;

	//选择模式：selectMode=0=学校，selectMode=1=院系
	private int selectMode;

	// 引擎类型
	private String mEngineType = "cloud";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		schoolMap = new HashMap<String, School>();
		// Keeps the soft keyboard closed when the screen opens, even though it contains the
		// keyword field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_select_school);

		// Must run before initViews, because sortIndex reads pinyinMap to derive index letters and
		// to sort the names.
		initPinyin("py4j.dic");

		initViews();
	}

	private void initViews() {
		mIat = SpeechRecognizer.createRecognizer(SelectSchoolActivity.this, mInitListener);
		iatDialog = new RecognizerDialog(SelectSchoolActivity.this, mInitListener);

		stateAlert.showWaitDialog("");

		// schoolList takes precedence, and academyList is read only when no school list was
		// passed; selectMode keeps its default 0 in the school case.
		if ((schools = (ArrayList<School>) getDataFromIntent("schoolList")) != null) {
			selectMode = 0;
		} else if ((academies = (ArrayList<Academy>) getDataFromIntent("academyList")) != null) {
			selectMode = 1;
		} else {
			finish();
		}

		TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
		if(selectMode == 0){
			titleNavBarView.setMessage("选择学校");
		}else{
			titleNavBarView.setMessage("选择院系");
		}
		// The first press only closes the top panel along with the keyboard; a press while the
		// panel is hidden cancels the screen.
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_top.getVisibility() == View.VISIBLE) {
					KeyboardUtils.hideSoftKey(SelectSchoolActivity.this);
					rl_top.setVisibility(View.GONE);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);

		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		schoolListView = (ListView) findViewById(R.id.listView1);

		indexLayout = (LinearLayout) findViewById(R.id.layout);
		// The strip starts transparent; the touch handler darkens it while pressed and clears it
		// again on release.
		indexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		et_key_word = (EditText) findViewById(R.id.et_key_word);

		indexHint = (TextView)findViewById(R.id.tv_show);
		indexHint.setVisibility(View.INVISIBLE);
		fl_index_list = (FrameLayout) findViewById(R.id.fl_index_list);
		lv_search_list = (ListView) findViewById(R.id.lv_search_list);

		// Must come before the SchoolListAdapter is created, since its constructor reads
		// displayItems.
		sortIndex();
		iv_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlowerCollector.onEvent(SelectSchoolActivity.this, "iat_recognize");
				et_key_word.setText(null);// 清空显示内容
				// Clearing the stored fragments starts each dictation from empty, because
				// handleRecognizerResult joins every fragment it has kept.
				mIatResults.clear();
				// 设置参数
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				// Recognizer parameters are reset and applied again on every tap of the voice
				// icon.
				setParam();
			}
		});
		stateAlert.hidenWaitDialog();

		searchResults=new ArrayList<>();
		schoolAdapter = new SchoolListAdapter(SelectSchoolActivity.this);
		searchAdapter=new SearchResultAdapter();
		schoolListView.setAdapter(schoolAdapter);
		lv_search_list.setAdapter(searchAdapter);
		lv_search_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The visible name string itself is the lookup key for returnSelection.
				String name=searchResults.get(position);
				returnSelection(name);
			}
		});

		//关键字管理部分
		et_key_word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only while the search list is hidden does a tap on the field show the top panel,
				// and a runnable sets it visible again 200 ms later.
				if(lv_search_list.getVisibility()!=View.VISIBLE){
					rl_top.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {

							rl_top.setVisibility(View.VISIBLE);
						}
					}, 200);
				}
			}
		});
		et_key_word.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// When ToastUtils.isStringLegal rejects the text, the screen goes back to the
				// indexed list and no search runs.
				if (!ToastUtils.isStringLegal(charSequence.toString())) {
					rl_top.setVisibility(View.VISIBLE);
					fl_index_list.setVisibility(View.VISIBLE);
					lv_search_list.setVisibility(View.GONE);
					return;
				}

				if (charSequence.length() > 0) {
					if (rl_top.getVisibility() == View.VISIBLE)
						rl_top.setVisibility(View.GONE);
					// The lists are swapped only if the index list is still showing, so typing
					// more characters just refreshes the results already on screen.
					if (fl_index_list.getVisibility() == View.VISIBLE) {
						fl_index_list.setVisibility(View.GONE);
						lv_search_list.setVisibility(View.VISIBLE);
					}
					// Typed text is upper-cased, then matched with a case-sensitive contains
					// against the name or its header words; a name is added at most once, because
					// the second test sits in an else branch.
					String word = charSequence.toString().toUpperCase();
					searchResults.clear();
					// Results come out in HashMap iteration order, not in the sorted order of the
					// main list.
					for(Entry<String, String> entry:headerWordsMap.entrySet()){
						if (entry.getKey().contains(word)) {
							searchResults.add(entry.getKey());
						}else if(entry.getValue().contains(word)){
							searchResults.add(entry.getKey());
						}
					}
					searchAdapter.notifyDataSetChanged();
				} else {
					return;
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted to it also
	 * run on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Adds one cell of height indexItemHeight for each letter, and sets the touch listener on the
	 * whole strip, so the letter comes from the touch position and not from which cell was hit.
	 */
	public void getIndexView() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, indexItemHeight);

		for (int i = 0; i < indexLetters.length; i++) {
			final TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexLetters[i]);
			tv.setPadding(10, 0, 10, 0);
			indexLayout.addView(tv);
			indexLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					float y = event.getY();
					// For a strip 540 px tall, each cell is 540 / 27 = 20 px, so y = 45 gives
					// index 2, which is "C".
					int index = (int) (y / indexItemHeight);
					if (index > -1 && index < indexLetters.length) {
						// 取得字母
						String key = indexLetters[index];
						// A letter with no header in the list causes no scroll and leaves the hint
						// unchanged.
						if (indexPositions.containsKey(key)) {
							int pos = indexPositions.get(key);
							// Header views sit ahead of the data rows, so their count is added to
							// reach the data position.
							if (schoolListView.getHeaderViewsCount() > 0) {
								schoolListView.setSelectionFromTop(pos + schoolListView.getHeaderViewsCount(), 0);// 滚动到某个位置
							} else {
								schoolListView.setSelectionFromTop(pos, 0);// 滚动到某个位置
							}
							indexHint.setVisibility(View.VISIBLE);
							indexHint.setText(indexLetters[index]);
						}
					}
					// 改变背景颜色
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							indexLayout.setBackgroundColor(Color.parseColor("#606060"));
							break;
						case MotionEvent.ACTION_UP:
							indexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
							indexHint.setVisibility(View.INVISIBLE);
							break;
					}
					// Consuming the down event keeps move events arriving, which lets a drag along
					// the strip keep scrolling the list.
					return true;
				}
			});
		}
	}

	/**
	 * Reads a UTF-8 asset line by line. The first "#"-separated field of a line becomes the key,
	 * and the second field, split on spaces, becomes its list; a later line with the same key
	 * replaces the earlier one.
	 */
	public void initPinyin(String filaName) {
		InputStreamReader _inputStreamReader = null;
		try {
			_inputStreamReader = new InputStreamReader(getResources().getAssets().open(filaName),
					"UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		BufferedReader _bufferedReader = new BufferedReader(_inputStreamReader);

		try {
			while (true) {
				String line = _bufferedReader.readLine();
				if (line == null)
					break;
				if (line != null) {
					// For example, the line "k#a b" stores key "k" with the fixed-size list [a,
					// b].
					String[] vars = line.split("#");
					String key = vars[0];
					String value = vars[1];
					if (value != null) {
						String[] arr = value.split(" ");
						List<String> tmpList = Arrays.asList(arr);
						pinyinMap.put(key, tmpList);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed in finally, so the asset stream is released even when reading fails.
				_bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 讯飞听写回调。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// isLast is ignored; every partial result is merged and shown as it arrives.
		public void onResult(RecognizerResult results, boolean isLast) {
			handleRecognizerResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			ToastUtils.showCustomTextToast(context,
					error.getPlainDescription(true));
		}

	};

	/**
	 * Extracts the text of one result and files it under the result's "sn" value in the
	 * insertion-ordered mIatResults. It then writes the concatenation of all stored fragments into
	 * the keyword field, replacing what the field held.
	 */
	private void handleRecognizerResult(RecognizerResult results) {
		String text = IatResultParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A repeated sn replaces its text but keeps its original place, so the fragments stay in
		// the order they first arrived.
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// Setting the text fires the text watcher, so dictation runs the same search as typing.
		et_key_word.setText(resultBuffer.toString());
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any code other than SUCCESS is only shown to the user; the dialog and recognizer
			// objects are still used afterwards.
			if (code != ErrorCode.SUCCESS) {
				ToastUtils.showCustomTextToast(context, "初始化失败,错误码:" + code);
			}
		}
	};

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recognizer is cancelled before it is destroyed, which stops any dictation still in
		// progress.
		if (mIat != null) {
			// 退出时释放连接
			mIat.cancel();
			mIat.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the cancel button: the first back press hides the top panel, the next cancels
		// the screen, and both are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rl_top.getVisibility() == View.VISIBLE)
				rl_top.setVisibility(View.GONE);
			else {
				setResult(RESULT_CANCELED);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Recomputed on every focus change. removeAllViews prevents letter cells from piling up
		// when getIndexView adds them again.
		indexItemHeight = indexLayout.getHeight() / indexLetters.length;
		indexLayout.removeAllViews();
		getIndexView();
	}

	/**
	 * 参数设置
	 *
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// 设置语音前端点
		mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
		// 设置语音后端点
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		// 设置标点符号
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");

		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Dictated audio is also saved as a WAV file at msc/iat.wav on external storage.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav");
	}

	/**
	 * Fills the name maps and schoolNames, collects one upper-cased first pinyin letter per name
	 * in a sorted, duplicate-free set, and sorts those letters together with the names into
	 * displayItems.
	 */
	public void sortIndex() {
		Set<String> indexs = new TreeSet<String>();
		int count = selectMode == 0 ? schools.size() : academies.size();
		schoolNames=new String[count];
		headerWordsMap=new HashMap<String, String>();
		for (int p = 0; p < count; p++) {
			// In academy mode only academyMap and the names are filled; schoolMap stays empty.
			if (selectMode == 1) {
				academyMap.put(academies.get(p).getName(), academies.get(p));
				schoolNames[p] = academies.get(p).getName();
				continue;
			}
			School school = schools.get(p);
			schoolMap.put(school.getSchoolName(), school);
			schoolNames[p]=school.getSchoolName();
		}
		for(String schoolname:schoolNames){
			// The index letter is the first character of the name's pinyin from PinyinUtil,
			// upper-cased.
			String index = PinyinUtil.hanzitoPinyinNew(schoolname,pinyinMap).substring(0, 1)
					.toUpperCase();
			indexs.add(index);
			headerWordsMap.put(schoolname, PinyinUtil.getHeaderWords(schoolname));
		}

		// Three names whose pinyin starts with B, B and Q produce the headers {B, Q}, giving 3 + 2
		// = 5 entries before sorting.
		sortedItems = new String[schoolNames.length+indexs.size()];
		int i = 0;
		for (String index:indexs){// 添加标题
			sortedItems[i] = index;
			i++;
		}
		// Names are copied in after the headers; final positions are set only by the sort below.
		System.arraycopy(schoolNames, 0, sortedItems, indexs.size(), schoolNames.length);
		displayItems= Arrays.asList(sortedItems);//数据源
		Collections.sort(displayItems, new PinyinUtil().new PinyinComparator(pinyinMap));//数据源排序
	}

	/**
	 * 返回选中的学校（"school"）或院系（"academy"）
	 */
	private void returnSelection(String name) {
		// A name that is absent from the map puts a null extra under the key.
		Intent intent = new Intent();
		if (selectMode == 0) {
			intent.putExtra("school", schoolMap.get(name));
		} else {
			intent.putExtra("academy", academyMap.get(name));
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows displayItems and treats any one-character entry as a letter header, and any longer
	 * entry as a tappable name row. Its constructor records the header positions used by the side
	 * index.
	 */
	private class SchoolListAdapter extends BaseAdapter {
		Context context;
		SchoolViewHolder holder;
		class SchoolViewHolder {
			TextView titleText;
			TextView subtitleText;
			LinearLayout indexLayout;
			LinearLayout dataLayout;
		}
		public SchoolListAdapter(Context context) {
			super();
			this.context = context;
			// A letter that matches more than one entry keeps the last matching position, because
			// later matches overwrite earlier ones.
			indexPositions = new HashMap<String, Integer>();
			for (int i = 0; i < indexLetters.length; i++) {
				for (int j = 0; j < displayItems.size(); j++) {
					if (displayItems.get(j).equals(indexLetters[i])) {
						indexPositions.put(indexLetters[i], j);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return displayItems.size();
		}

		@Override
		public Object getItem(int position) {
			return displayItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String name=displayItems.get(position);
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select, null);
				holder=new SchoolViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.textView1);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.textView2);
				holder.indexLayout=(LinearLayout) convertView.findViewById(R.id.ll_index);
				holder.dataLayout=(LinearLayout) convertView.findViewById(R.id.ll_data);
				convertView.setTag(holder);
			} else {
				holder = (SchoolViewHolder) convertView.getTag();
			}
			if(name.length()==1){
				holder.indexLayout.setVisibility(View.VISIBLE);
				holder.dataLayout.setVisibility(View.GONE);
				holder.titleText.setText(name);
			}else {
				holder.indexLayout.setVisibility(View.GONE);
				holder.dataLayout.setVisibility(View.VISIBLE);
				holder.subtitleText.setText(name);
				// The click listener is set again on each bind, because recycled rows would
				// otherwise return the name they showed before.
				holder.dataLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						returnSelection(name);
					}
				});
			}
			return convertView;
		}
		/**
		 * Headers report themselves as disabled, so the list does not treat them as selectable
		 * rows.
		 */
		@Override
		public boolean isEnabled(int position) {
			if(displayItems.get(position).length()==1){
				return false;
			}else {
				return super.isEnabled(position);
			}
		}
	}
	/**
	 * Shows searchResults using the same row layout, always in its name form; taps are handled by
	 * the ListView's item click listener, and getItem is not used.
	 */
	private class SearchResultAdapter extends BaseAdapter{
		class SearchViewHolder{
			TextView titleText;
			TextView subtitleText;
			LinearLayout indexLayout;
			LinearLayout dataLayout;
		}

		@Override
		public int getCount() {
			// The null guard lets the adapter report zero rows before searchResults is assigned.
			return searchResults==null?0:searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String name=searchResults.get(position);
			SearchViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select, null);
				holder = new SearchViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.textView1);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.textView2);
				holder.indexLayout=(LinearLayout) convertView.findViewById(R.id.ll_index);
				holder.dataLayout=(LinearLayout) convertView.findViewById(R.id.ll_data);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}
			holder.indexLayout.setVisibility(View.GONE);
			holder.dataLayout.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(name);
			return convertView;
		}
	}
}
