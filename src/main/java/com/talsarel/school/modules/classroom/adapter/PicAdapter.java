/*
 * Lays out a list of Pic entries as rows of up to three images. Each non-empty URL is loaded with
 * Glide, and a placeholder drawable is shown otherwise. getCount turns the picture count into a
 * row count. getView maps a row position to list indices position*3 through position*3+2 and picks
 * sizes and visibility from how many pictures remain from that index. One click listener set from
 * outside receives all taps, with the picture's list index stored as the view's tag. Sizes are
 * converted from dip through DensityUtils using the scale field of SchoolApplication.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

public class PicAdapter extends BaseAdapter {

    private Context context;

    /**
     * Shared by all three image slots; when it is null, taps do nothing.
     */
    private View.OnClickListener itemClickListener;

    private List<Pic> pics;

    /**
     * Images per row. The row count and the tag index arithmetic both depend on it, while the
     * inflated layout has exactly three ImageViews.
     */
    private static final int COLUMNS = 3;

    /**
     * Taken from the application context so its scale value is available for dip conversions.
     */
    private SchoolApplication app;

    public PicAdapter(Context context, List<Pic> pics) {
        super();
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        this.pics = pics;
    }

    public void setOnClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 pictures give 7/3=2 plus one partial row, so 3 rows, and 6 give 2 rows. Any
        // count up to 3, including 0, gives one row.
        if (pics.size() <= COLUMNS) {
            return 1;
        } else if (pics.size() % COLUMNS == 0) {
            return pics.size() / COLUMNS;
        } else {
            return pics.size() / COLUMNS + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position rather than a Pic, since one row covers several pictures.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_doings_ineresting_image, null);
        }

        final ImageView iv1 = (ImageView) v.findViewById(R.id.imageView1);
        final ImageView iv2 = (ImageView) v.findViewById(R.id.imageView2);
        final ImageView iv3 = (ImageView) v.findViewById(R.id.imageView3);

        int size = pics.size();
        // Counts the pictures left from this row's first index onward. For 7 pictures, row 2 has
        // 7-6=1 left, and row 0 has 7, which is treated as a full row.
        int restSize = size - position * COLUMNS;

        int index = position * COLUMNS;
        index += 0;
        // The same options serve every slot, so both an in-progress load and a failed load show
        // the placeholder drawable.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholderfigure);
        options.error(R.drawable.placeholderfigure);

        // Full rows use fixed 80dip squares for all three slots. They reset visibility and
        // backgrounds because a recycled row may come from a shorter one.
        if (restSize >= 3) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtils.dip2px(80f, app.scale),DensityUtils.dip2px(80f, app.scale));
            iv1.setLayoutParams(param);
            iv2.setLayoutParams(param);
            iv3.setLayoutParams(param);
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            ((LinearLayout) iv1.getParent()).setBackgroundResource(R.drawable.imageview_bound_shape);
            ((LinearLayout) iv2.getParent()).setBackgroundResource(R.drawable.imageview_bound_shape);
            ((LinearLayout) iv3.getParent()).setBackgroundResource(R.drawable.imageview_bound_shape);

            // Indices index through index+2 exist here because restSize is at least 3.
            Pic pic = pics.get(index);
            if (!TextUtils.isEmpty(pic.getUrl())) {
                Glide.with(context).load(pic.getUrl()).apply(options).into(iv1);
            } else {
                // Clearing cancels any Glide request still bound to this recycled view, so it
                // cannot later overwrite the placeholder.
                Glide.with(context).clear(iv1);
                iv1.setImageResource(R.drawable.placeholderfigure);
            }

            pic = pics.get(index + 1);
            if (!TextUtils.isEmpty(pic.getUrl())) {
                Glide.with(context).load(pic.getUrl()).apply(options).into(iv2);
            } else {
                Glide.with(context).clear(iv2);
                iv2.setImageResource(R.drawable.placeholderfigure);
            }

            pic = pics.get(index + 2);
            if (!TextUtils.isEmpty(pic.getUrl())) {
                Glide.with(context).load(pic.getUrl()).apply(options).into(iv3);
            } else {
                Glide.with(context).clear(iv3);
                iv3.setImageResource(R.drawable.placeholderfigure);
            }
        } else if (2 == restSize) {
            LinearLayout.LayoutParams param = null;
            // A list of exactly two pictures gets a wider 150x100dip pair. A two-picture tail
            // after full rows keeps 80dip squares to match the rows above it.
            if (pics.size() == 2) {
                param = new LinearLayout.LayoutParams(DensityUtils.dip2px(150f, app.scale),DensityUtils.dip2px(100f, app.scale));
            } else {
                param = new LinearLayout.LayoutParams(DensityUtils.dip2px(80f, app.scale),DensityUtils.dip2px(80f, app.scale));
            }
            iv1.setLayoutParams(param);
            iv2.setLayoutParams(param);
            iv3.setLayoutParams(param);
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.GONE);
            ((LinearLayout) iv1.getParent()).setBackgroundResource(R.drawable.imageview_bound_shape);
            ((LinearLayout) iv2.getParent()).setBackgroundResource(R.drawable.imageview_bound_shape);

            Pic pic = pics.get(index);
            if (!TextUtils.isEmpty(pic.getUrl())) {
                Glide.with(context).load(pic.getUrl()).apply(options).into(iv1);
            } else {
                Glide.with(context).clear(iv1);
                iv1.setImageResource(R.drawable.placeholderfigure);
            }
            pic = pics.get(index + 1);
            if (!TextUtils.isEmpty(pic.getUrl())) {
                Glide.with(context).load(pic.getUrl()).apply(options).into(iv2);
            } else {
                Glide.with(context).clear(iv2);
                iv2.setImageResource(R.drawable.placeholderfigure);
            }
        } else if (1 == restSize) {
            // getCount is 1 only when there are at most three pictures, so together with restSize
            // 1 this branch means the list holds a single picture, shown at 250x150dip.
            if (1 == getCount()) {
                LinearLayout.LayoutParams param = null;
                if (pics.size() == 1) {
                    param = new LinearLayout.LayoutParams(DensityUtils.dip2px(250f, app.scale),DensityUtils.dip2px(150f, app.scale));
                } else {
                    param = new LinearLayout.LayoutParams(DensityUtils.dip2px(80f, app.scale),DensityUtils.dip2px(80f, app.scale));
                }
                iv1.setLayoutParams(param);
                iv2.setLayoutParams(param);
                iv3.setLayoutParams(param);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                Pic pic = pics.get(index);
                if (!TextUtils.isEmpty(pic.getUrl())) {
                    Glide.with(context).load(pic.getUrl()).apply(options).into(iv1);
                } else {
                    Glide.with(context).clear(iv1);
                    iv1.setImageResource(R.drawable.placeholderfigure);
                }
            } else {
                // A lone picture after full rows, such as the seventh of seven, lands here and is
                // sized as an 80dip square.
                LinearLayout.LayoutParams param = null;
                if (pics.size() == 1) {
                    param = new LinearLayout.LayoutParams(DensityUtils.dip2px(250f, app.scale),DensityUtils.dip2px(100f, app.scale));
                } else {
                    param = new LinearLayout.LayoutParams(DensityUtils.dip2px(80f, app.scale),DensityUtils.dip2px(80f, app.scale));
                }
                iv1.setLayoutParams(param);
                iv2.setLayoutParams(param);
                iv3.setLayoutParams(param);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);

                Pic pic = pics.get(index);
                if (!TextUtils.isEmpty(pic.getUrl())) {
                    Glide.with(context).load(pic.getUrl()).apply(options).into(iv1);
                } else {
                    Glide.with(context).clear(iv1);
                    iv1.setImageResource(R.drawable.placeholderfigure);
                }
            }
        }

        // Tags carry the absolute list index, so row 2 slot 0 gives 6, and the listener can look
        // the picture up in the same list.
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    v.setTag(position * COLUMNS + 0);
                    itemClickListener.onClick(v);
                }
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    v.setTag(position * COLUMNS + 1);
                    itemClickListener.onClick(v);
                }
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    v.setTag(position * COLUMNS + 2);
                    itemClickListener.onClick(v);
                }
            }
        });

        return v;
    }

}
