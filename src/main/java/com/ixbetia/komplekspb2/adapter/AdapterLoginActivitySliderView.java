/*
 * Gives the login screen's intro ViewPager one TextView page for each entry of the slider_texts
 * string array, which is read once in the constructor. A page is inflated when the pager asks for
 * its position, and it is removed from the container when the pager drops it.
 */
package com.ixbetia.komplekspb2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixbetia.komplekspb2.R;

/**
 * The three intro pages of the login screen, one per indicator dot.
 */
public class AdapterLoginActivitySliderView extends PagerAdapter {

    Context context;
    String[] textSlider;

    public AdapterLoginActivitySliderView(Context context) {
        this.context = context;
        textSlider = context.getResources().getStringArray(R.array.slider_texts);
    }

    @Override
    public int getCount() {
        // The page count follows the array length, so adding a string to the array adds a page.
        return textSlider.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page's TextView is itself the key object returned by instantiateItem, so identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_slider, container, false);
        view.setText(textSlider[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
