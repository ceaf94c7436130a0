/*
 * Robolectric tests of the home screen and its side screens. App data is expected in the "Apps"
 * preferences before any activity starts, and it fills both the more-apps list and the exit
 * dialog's list, which open store pages or warn when offline. Share offers a text chooser carrying
 * the store link. Creations lists saved JPEGs in the gallery folder, opens one in the share screen
 * and deletes one after confirmation.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.Activity.CreationsActivity;
import com.renvero.moviestylephotoeditor.Activity.HomeActivity;
import com.renvero.moviestylephotoeditor.Activity.ShareActivity;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @BeforeClass
    public static void server() {
        TestSupport.useStubServer();
    }

    private static RecyclerView shownList(int listId) {
        // Runs pending main-looper work so the dialog and its list exist before the latest dialog
        // is read.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(listId);
    }

    @Test
    public void appsFetchedAtStartFillMoreAppsAndExitDialogs() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits on the preferences before HomeActivity is built, so the data must come from the
        // application's own start-up.
        TestSupport.waitFor(() -> app.getSharedPreferences("Apps", 0).contains(AppUtils.dataKey));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.btn_more_apps).performClick();
        RecyclerView all = shownList(R.id.recycle_data);
        // The more-apps list shows all ten fetched apps, and a tap opens the first one's store
        // page.
        assertEquals(10, all.getAdapter().getItemCount());
        all.getChildAt(0).findViewById(R.id.main_card_cut).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/details?id=com.example.app1", open.getDataString());

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        RecyclerView rest = shownList(R.id.recyclerView);
        // Back opens the exit dialog, whose list holds only two of the apps, the first being app9.
        assertEquals(2, rest.getAdapter().getItemCount());
        rest.getChildAt(0).findViewById(R.id.main_card_cut).performClick();
        assertEquals("https://apps.example/details?id=com.example.app9",
                shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rest.getChildAt(1).findViewById(R.id.main_card_cut).performClick();
        // Without a network the tap shows a toast and starts nothing.
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        exit.findViewById(R.id.txt_rate_cut).performClick();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        // Rate opens the market page for this package and dismisses the exit dialog.
        assertFalse(exit.isShowing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel_cut).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel closes the dialog and keeps the home screen running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok_cut).performClick();
        // OK in a fresh exit dialog finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text carries the store link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + home.getPackageName()));
    }

    @Test
    public void creationsOpenShareAndDelete() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String base = "Pictures/" + home.getString(R.string.app_name) + "/Gallery";
        // Two saved pictures are placed in the gallery folder, IMG_1 first and IMG_2 second.
        File older = TestSupport.picture(base + "/IMG_1.jpg", 40, 60, 0xffff0000);
        File newer = TestSupport.picture(base + "/IMG_2.jpg", 40, 60, 0xff0000ff);

        home.findViewById(R.id.btn_creations).performClick();
        Intent toCreations = shadowOf(home).getNextStartedActivity();
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class, toCreations).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = creations.findViewById(R.id.recycler_creations);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        Intent toShare = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The first tile opens IMG_2, so the later file is listed first.
        assertEquals(newer.getAbsolutePath(), toShare.getStringExtra("imagePath"));

        grid.getChildAt(1).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // The file goes from disk and its tile from the grid, while IMG_2 stays.
        assertEquals(1, grid.getAdapter().getItemCount());

        // The share screen is built from the same intent the creations grid started.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.img_share)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The picture is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("com.renvero.moviestylephotoeditor.provider", stream.getAuthority());
    }
}
