package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.widget.ExtendedViewPager;

import java.io.Serializable;
import java.util.List;

/**
 * Full-screen image viewer: pages through the "rptImages" list (ImageFile) starting at the
 * "select" index; the title shows the position.
 */
public class ScrollViewImg extends RXPActivity {
    ExtendedViewPager vpImages;
    List<ImageFile> images;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_scroll_view_img);

        images = (List<ImageFile>) getIntent().getSerializableExtra("rptImages");
        vpImages = (ExtendedViewPager) findViewById(R.id.vpImages);
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ScrollViewImg.this);
                MediaUtil.setRemoteImage(iv, images.get(position).getImageUrl());
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpImages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleText((position + 1) + "/" + images.size());
            }
        });
        vpImages.setCurrentItem(getIntent().getIntExtra("select", 0));
        setTitleText((vpImages.getCurrentItem() + 1) + "/" + images.size());
    }

    /** Fills the strip with a thumbnail per image; a tap opens this viewer on that image. */
    public static void showThumbs(final Activity activity, ViewGroup strip, final List<ImageFile> images) {
        strip.removeAllViews();
        for (int i = 0; images != null && i < images.size(); i++) {
            View cell = activity.getLayoutInflater().inflate(R.layout.v_fa_pat_detail_report_img_cell, strip, false);
            cell.findViewById(R.id.tvReport).setVisibility(View.GONE);
            MediaUtil.setRemoteImage((ImageView) cell.findViewById(R.id.ivReport), images.get(i).getImageUrl());
            final int select = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, ScrollViewImg.class)
                            .putExtra("rptImages", (Serializable) images).putExtra("select", select));
                }
            });
            strip.addView(cell);
        }
    }
}
