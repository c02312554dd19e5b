/*
 * Supplies a two-page pager: position 0 builds a FormFragment, and position 1 builds an
 * ImageFragment given the images passed to setPreviewImages.
 */
package com.ixsavio.timedata.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.fragments.FormFragment;
import com.ixsavio.timedata.fragments.ImageFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page titles. Their count sets getCount, so adding a page means adding a title here and a
     * case in getItem.
     */
    private final String[] TITLES = {"Sorular", "Fotoğraflar"};
    List<FormImage> mImages;

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Must be called before page 1 is first created. FragmentPagerAdapter reuses the fragment it
     * already made for a position, so later calls do not reach that fragment.
     */
    public void setPreviewImages(List<FormImage> images) {
        mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            {
                return new FormFragment();
            }
            case 1:
            {
                ImageFragment imageFragment = new ImageFragment();
                imageFragment.setPreviewImages(mImages);
                return imageFragment;
            }
            default:
                throw new IllegalArgumentException("The item position should be less or equal to:" + position);
        }
    }
}
