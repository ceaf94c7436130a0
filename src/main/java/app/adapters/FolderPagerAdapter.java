/*
 * Feeds a ViewPager one gallery page per FolderItem: getCount sizes the pager from the list,
 * getItem builds a fresh ImageGalleryFragment for a position, and getPageTitle labels the tab from
 * the same list, so all three must see the same list.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import gallery.ImageGalleryFragment;
import models.FolderItem;

/**
 * One ImageGalleryFragment page per picture folder, titled with the folder's name.
 */
public class FolderPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<FolderItem> folders;

    public FolderPagerAdapter(FragmentManager fragmentManager, ArrayList<FolderItem> folders) {
        // Only the visible page is moved to RESUMED; off-screen pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.folders = folders;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageGalleryFragment.newInstance(folders.get(position));
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return folders.get(position).getFolderName();
    }
}
