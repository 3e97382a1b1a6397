package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's multi-type item (com.github.CymChad, on
 * JitPack only).
 */
public interface MultiItemEntity {

	int getItemType();
}
