/*
 * Checks the intro slider of the login screen. After a second of startup the login layout is
 * visible, the pager holds three pages, and the Google sign-in button stays INVISIBLE until the
 * last page. On that page the third indicator takes the selector drawable and the first takes
 * unselected.
 */
package com.ixbetia.komplekspb2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoginActivityTest extends AppHost {

    @Test
    public void introSliderShowsLoginButtonOnLastPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The one-second idle lets delayed startup work finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(3, viewPager.getAdapter().getCount());
        View button = activity.findViewById(R.id.googleLogin);
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Index 2 is the third and last page, the only one that reveals the button.
        viewPager.setCurrentItem(2);

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.selector, shadowOf(((ImageView) activity.findViewById(R.id.ind3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.unselected, shadowOf(((ImageView) activity.findViewById(R.id.ind1)).getDrawable()).getCreatedFromResId());
    }
}
