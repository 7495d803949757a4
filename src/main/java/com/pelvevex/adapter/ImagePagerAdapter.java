/*
 * Supplies one fragment per item to a ViewPager: image pages when the type is exactly "Pictures",
 * and text-file pages for any other type. Page titles are always empty.
 */
package com.pelvevex.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvevex.model.ItemModel;

import java.util.ArrayList;

@SuppressWarnings({"deprecation", "RedundantSuppression"})
public class ImagePagerAdapter extends FragmentPagerAdapter {
    private final String mType;
    private final ArrayList<ItemModel> mData;

    public ImagePagerAdapter(Activity activity, FragmentManager fm, ArrayList<ItemModel> data, String type) {
        super(fm);
        mType = type;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The comparison is case-sensitive, so "pictures" gives a DocPageFragment built from the
        // item's mDir.
        if (mType.equals("Pictures")) {
            return new ImagePageFragment(mData.get(position));
        } else {
            return new DocPageFragment(mData.get(position).mDir);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
