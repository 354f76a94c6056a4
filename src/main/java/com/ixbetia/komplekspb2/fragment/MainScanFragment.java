/*
 * Inflates the scan tab's layout and nothing more; the fragment holds no state and no listeners.
 */
package com.ixbetia.komplekspb2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixbetia.komplekspb2.R;

/**
 * Scan tab, opened by the scan button.
 */
public class MainScanFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragmen_activity_main_scan, container, false);
    }
}
