package com.talsarel.school;

import android.widget.HorizontalScrollView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android runs a smooth scroll's animation on the frames it draws; Robolectric draws none, so the
 * scroll would never move. As Robolectric's own ShadowScrollView does for a ScrollView, a
 * HorizontalScrollView's smooth scroll lands at once where Android's animation ends (scrollTo keeps
 * it within the content, as the animation does).
 */
@Implements(HorizontalScrollView.class)
public class HorizontalScrollShadow extends ShadowViewGroup {

    @RealObject private HorizontalScrollView view;

    @Implementation
    protected void smoothScrollBy(int dx, int dy) {
        view.scrollBy(dx, dy);
    }
}
