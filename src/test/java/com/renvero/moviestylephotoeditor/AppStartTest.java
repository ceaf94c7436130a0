/*
 * Checks that the application singleton exists, then builds HomeActivity through create, start and
 * resume under Robolectric, and requires all four home buttons to be visible.
 */
package com.renvero.moviestylephotoeditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvero.moviestylephotoeditor.Activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheHomeScreen() {
        assertNotNull(AppController.getInstance());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // findViewById returns null for an absent id, which fails this check with a
        // NullPointerException.
        for (int id : new int[]{R.id.btn_start, R.id.btn_creations, R.id.btn_more_apps, R.id.btn_share_app}) {
            assertTrue(home.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }
}
