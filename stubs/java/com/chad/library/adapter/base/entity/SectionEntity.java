package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's section item (com.github.CymChad, on JitPack
 * only): an item that is a section header or not.
 */
public abstract class SectionEntity {

	public boolean isHeader;
}
