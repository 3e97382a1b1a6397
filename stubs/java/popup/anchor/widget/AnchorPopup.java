package popup.anchor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the anchored popup library the app calls popup.anchor (a renamed copy no registry
 * serves). It hands on to android.widget.PopupWindow and places the popup beside an anchor view.
 * Gravities of showAtAnchorView: vertical 0 centre, 1 above, 2 below, 3 top edges aligned,
 * 4 bottom edges aligned; horizontal 0 centre, 1 left of, 2 right of, 3 left edges aligned,
 * 4 right edges aligned.
 */
public class AnchorPopup {

	private final Context context;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private View contentView;
	private boolean focusAndOutside;
	private PopupWindow popupWindow;

	public AnchorPopup(Context context) {
		this.context = context;
	}

	public AnchorPopup setHeight(int height) {
		this.height = height;
		return this;
	}

	public AnchorPopup setContentView(int layoutId) {
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		return this;
	}

	/** Focusable, and dismissed by a touch outside it. */
	public AnchorPopup setFocusAndOutsideEnable(boolean enable) {
		focusAndOutside = enable;
		return this;
	}

	public AnchorPopup createPopup() {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height, focusAndOutside);
		popupWindow.setOutsideTouchable(focusAndOutside);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public View getView(int id) {
		return contentView.findViewById(id);
	}

	public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y) {
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = contentView.getMeasuredWidth();
		int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		switch (horizontalGravity) {
		case 1:
			left -= width;
			break;
		case 2:
			left += anchor.getWidth();
			break;
		case 4:
			left += anchor.getWidth() - width;
			break;
		case 0:
			left += (anchor.getWidth() - width) / 2;
			break;
		}
		switch (verticalGravity) {
		case 1:
			top -= popupHeight;
			break;
		case 2:
			top += anchor.getHeight();
			break;
		case 4:
			top += anchor.getHeight() - popupHeight;
			break;
		case 0:
			top += (anchor.getHeight() - popupHeight) / 2;
			break;
		}
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left + x, top + y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
