package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for NodeMediaClient's player view (not served by the registry). There is no decoder
 * behind it: it shows the stream address and state the NodePlayer gives it.
 */
public class NodePlayerView extends FrameLayout {

	public enum UIViewContentMode {
		ScaleAspectFit
	}

	private final TextView sourceView;

	public NodePlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		sourceView = new TextView(context);
		sourceView.setTextColor(Color.WHITE);
		sourceView.setGravity(Gravity.CENTER);
		addView(sourceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setUIViewContentMode(UIViewContentMode mode) {
	}

	void show(String text) {
		sourceView.setText(text);
	}
}
