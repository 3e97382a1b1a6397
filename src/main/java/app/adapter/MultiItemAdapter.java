package app.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 多个类型各自对应一个部局的adapter
 */
public abstract class MultiItemAdapter<T extends MultiItemEntity, K extends ItemViewHolder> extends BaseAdapter<T, K> {
	/**
	 * Use with {@link #addItemType(int, int)}
	 * 使用{@link #addItemType(int, int)}
	 */
	public static final int NOT_FOUND_TYPE = -404;
	private static final int DEFAULT_TYPE_KEY = -255;
	private SparseIntArray layoutIdMap;

	/**
	 * same as super
	 * @param data item list
	 */
	public MultiItemAdapter(List<T> data) {
		super(data);
	}

	/**
	 * get the item layout id by given itemType
	 * if not exist {@link #NOT_FOUND_TYPE} will be return
	 *
	 * @param itemType viewType
	 * @return item layout resource id
	 */
	private int getLayoutId(int itemType) {
		// addItemType or setDefaultItemLayout must run before any view is created, or layoutIdMap
		// is still null. An unregistered type yields NOT_FOUND_TYPE, which is used as the layout
		// id.
		return layoutIdMap.get(itemType, NOT_FOUND_TYPE);
	}

	/**
	 * same as super
	 *
	 * @param parent   ViewGroup
	 * @param viewType viewType
	 * @return base view holder
	 */
	@Override
	protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
		return createBaseViewHolder(parent, getLayoutId(viewType));
	}

	/**
	 * register a layout for an item type
	 * @param type     type is index of layout set
	 * @param layoutId a layout which set as a container.
	 */
	protected void addItemType(int type, @LayoutRes int layoutId) {
		if (layoutIdMap == null) {
			layoutIdMap = new SparseIntArray();
		}
		// Registering the same type again replaces the earlier layout.
		layoutIdMap.put(type, layoutId);
	}

	/**
	 * set a default layout if you has only one type of layout.
	 * 创建默认的layoutid
	 * @param layoutResId layout id.
	 */
	protected void setDefaultItemLayout(@LayoutRes int layoutResId) {
		addItemType(DEFAULT_TYPE_KEY, layoutResId);
	}


	@Override
	protected int getDefItemViewType(int position) {
		Object item = mData.get(position);
		if (item instanceof MultiItemEntity) {
			return ((MultiItemEntity) item).getItemType();
		}
		// Reached for null items. Falls back to the key that setDefaultItemLayout registers.
		return DEFAULT_TYPE_KEY;
	}
}
