/*
 * The home tab's view, with one button. The button starts Card01NewActivity for a result, passing
 * the current day, month and year as two- or four-digit strings and the time as HH:mm:ss. It then
 * plays a slide-up transition.
 */
package com.ixbetia.komplekspb2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixbetia.komplekspb2.Card01NewActivity;
import com.ixbetia.komplekspb2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home tab. Its button opens Card01NewActivity with today's date and time, for a result.
 */
public class MainHomeFragment extends Fragment {

    /**
     * This request code tags the launch of the new-card screen, so the result can be matched to
     * that launch.
     */
    private static final int REQUEST_NEW_CARD = 200;

    Button buttonNewCard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_activity_main_home, container, false);

        buttonNewCard = v.findViewById(R.id.buttonNewCard);
        buttonNewCard.setOnClickListener(view -> {
            // One Date is formatted four times, so all the parts describe the same instant even
            // across midnight. Locale.US keeps the digits Western.
            Date now = new Date();
            Intent intent = new Intent(getActivity(), Card01NewActivity.class);
            intent.putExtra("day", new SimpleDateFormat("dd", Locale.US).format(now));
            intent.putExtra("month", new SimpleDateFormat("MM", Locale.US).format(now));
            intent.putExtra("year", new SimpleDateFormat("yyyy", Locale.US).format(now));
            intent.putExtra("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
            // The launch is started from the fragment rather than the activity, so Android routes
            // the result to this fragment.
            startActivityForResult(intent, REQUEST_NEW_CARD);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        return v;
    }
}
