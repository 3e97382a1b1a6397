package app.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Simple implementation of {@link BaseAdapter},
 * 区别，header和模型的区别
 * head的部局和一般部局的区别
 *
 * @param <T> section data
 * @param <K> ViewHolder
 */
public abstract class SectionAdapter<T extends SectionEntity, K extends ItemViewHolder> extends BaseAdapter<T, K> {

    protected int headerLayoutId;

    /**
     * head类型的标识
     */
    protected static final int HEADER_TYPE = 0x444;


    /**
     * @param layoutResId      The layout resource id of each item.
     * @param sectionHeadResId The section head layout id for each item
     * @param data             item list
     */
    public SectionAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.headerLayoutId = sectionHeadResId;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Headers skip the superclass creation path and inflate headerLayoutId.
        return viewType == HEADER_TYPE ? createBaseViewHolder(getItemView(headerLayoutId, parent)) : super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? HEADER_TYPE : 0;
    }

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type) || type == HEADER_TYPE;
    }

    /**
     * 若项是header将header投射到全宽
     *
     * @param position adapter中的位置
     */
    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type != HEADER_TYPE) {
            // Only header rows are bound here. All other rows are bound by the superclass.
            super.onBindViewHolder(holder, position);
            return;
        }
        // The adapter position also counts header views, so subtract them to index mData. For
        // example, with 1 header view, position 3 reads item 2.
        int viewHolderAdapterPosition = position - getHeaderLayoutCount();
        setFullSpan(holder);
        convertHeader(holder, getItem(viewHolderAdapterPosition));
    }

    /**
     * 绑定header的数据到holder
     */
    protected abstract void convertHeader(K helper, T item);
}
