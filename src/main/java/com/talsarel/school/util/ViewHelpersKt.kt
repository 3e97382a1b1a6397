/*
 * Extension functions that set up paging and list widgets in one call each. ViewPager2Init puts a
 * fixed fragment list behind a pager. MagicIndicatorInit builds a tab strip of titles for that
 * pager and forwards the pager's scroll and selection callbacks to it so both stay in step. The
 * SwipeRecyclerView helpers attach a layout manager, adapter and load-more footer, and the
 * SwipeRefreshLayout helper attaches a refresh callback and spinner color.
 */
package com.talsarel.school.util

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talsarel.school.R
import com.talsarel.school.SchoolApplication
import com.talsarel.school.modules.base.swiperecyclerview.DefineLoadMoreView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

fun ViewPager2.ViewPager2Init(fragment: Fragment, fragments: ArrayList<Fragment>, boolean: Boolean = true): ViewPager2 {
    this.isUserInputEnabled = boolean
    // Keeps every page created once it is shown, so with 5 fragments none is dropped as the user
    // swipes.
    offscreenPageLimit = fragments.size
    adapter = object : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            // Hands back the instance already held in the list at that position rather than
            // building a new one.
            return fragments[position]
        }
        override fun getItemCount(): Int {
            return fragments.size
        }
    }
    setCurrentItem(0)
    return this
}

fun MagicIndicator.MagicIndicatorInit(mViewPager: ViewPager2, mContext: Context, dayList: List<String>, color: Int) {
    this.setBackgroundColor(color)
    val commonNavigator = CommonNavigator(mContext)
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return dayList.size
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // With MODE_EXACTLY the line is drawn at the fixed lineWidth below, not stretched to
            // the title's width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 50.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 6.0).toFloat()
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(mContext.resources.getColor(R.color.green_15A260))
            return indicator
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ColorTransitionPagerTitleView(context)
            titleView.text = dayList[index]
            // Splits the screen width evenly among the titles, e.g. 1080 px with 7 titles gives
            // 154 px each after integer division. This is only called for an index below getCount,
            // so dayList is not empty here.
            titleView.minimumWidth = context.getResources().getDisplayMetrics().widthPixels / dayList.size
            titleView.normalColor = mContext.resources.getColor(R.color.black)
            titleView.selectedColor = mContext.resources.getColor(R.color.green_15A260)
            titleView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Moving the pager fires its onPageSelected callback registered below, which
                    // is what updates the indicator.
                    mViewPager.setCurrentItem(index)
                }
            })
            return titleView
        }
    }
    this.setNavigator(commonNavigator)
    // Highlights the title of the pager's current page, which is left
    // on page 0 by ViewPager2Init.
    this.onPageSelected(mViewPager.currentItem)
    // All three events are passed on so the indicator line slides along while the user drags, not
    // just after a page settles.
    mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@MagicIndicatorInit.onPageScrollStateChanged(state)
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@MagicIndicatorInit.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@MagicIndicatorInit.onPageSelected(position)
        }
    })
}

fun SwipeRecyclerView.init(layoutManger: RecyclerView.LayoutManager
                           , bindAdapter: RecyclerView.Adapter<*>
                           , nestedScrollingEnabled: Boolean = true): SwipeRecyclerView {
    layoutManager = layoutManger
    // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
    // re-measuring itself.
    setHasFixedSize(true)
    adapter = bindAdapter
    isNestedScrollingEnabled =  nestedScrollingEnabled
    return this
}

fun SwipeRecyclerView.initFooter(mContext: Context
                                 , loadmoreListener: SwipeRecyclerView.LoadMoreListener): DefineLoadMoreView {
    val loadMoreView = DefineLoadMoreView(mContext)
    // The footer keeps a wrapper that shows its loading state before calling the caller's
    // listener.
    loadMoreView.setmLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
        override fun onLoadMore() {
            //手动调用开始加载
            loadMoreView.onLoading()
            loadmoreListener.onLoadMore()
        }
    })
    // The footer is both added to the list and registered as its load-more view, so it is shown
    // and also receives the list's load-more state updates.
    addFooterView(loadMoreView)
    setLoadMoreView(loadMoreView)
    // The list itself gets the caller's listener directly, without the wrapper's onLoading call.
    setLoadMoreListener(loadmoreListener)
    return loadMoreView
}

fun SwipeRefreshLayout.init(onRefreshListener: () -> Unit){
    setOnRefreshListener {
        onRefreshListener.invoke()
    }
    // Wraps the single color in an array and spreads it into the vararg, so the spinner uses this
    // one color.
    setColorSchemeColors(*arrayOf(SchoolApplication.getInstance().mContext.resources.getColor(R.color.green_15A160)).toIntArray())
}
