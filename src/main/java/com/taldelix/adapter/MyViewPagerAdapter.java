/*
 * Feeds a ViewPager from a caller-built list of fragments: the page count is the list size, and
 * getItem returns the stored fragment rather than creating one.
 */
package com.taldelix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的适配器: 每页一个fragment
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mDatas;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> mDatas) {
		super(fm);
		this.mDatas = mDatas;
	}

	@Override
	public Fragment getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
}
