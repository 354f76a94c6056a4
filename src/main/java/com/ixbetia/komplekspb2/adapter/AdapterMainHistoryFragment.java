/*
 * Feeds the history tab's ViewPager2 its page fragments, building a new fragment whenever the
 * pager asks for a position. The caller sets the page count.
 */
package com.ixbetia.komplekspb2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixbetia.komplekspb2.fragment.MainHistoryFragmentEnd;
import com.ixbetia.komplekspb2.fragment.MainHistoryFragmentStart;

/**
 * Pages of the history tab: 0 the in-progress transactions, 1 the finished ones.
 */
public class AdapterMainHistoryFragment extends FragmentStateAdapter {

    int jumlahHalaman;

    public AdapterMainHistoryFragment(@NonNull FragmentActivity fragmentActivity, int jumlahHalaman) {
        super(fragmentActivity);
        // The pager only creates fragments for positions below this count.
        this.jumlahHalaman = jumlahHalaman;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gets the finished-transactions page, so a count above 2
        // repeats that page.
        if (position == 0) {
            return new MainHistoryFragmentStart();
        } else {
            return new MainHistoryFragmentEnd();
        }
    }

    @Override
    public int getItemCount() {
        return jumlahHalaman;
    }
}
