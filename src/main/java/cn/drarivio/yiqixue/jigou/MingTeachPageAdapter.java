/*
 * Supplies one MingTeachFragment page per teacher in a list it shares with MingTeachActivity. The
 * count is taken from that list at construction and again on every notifyDataSetChanged. getItem
 * builds each page from the teacher at its position.
 */
package cn.drarivio.yiqixue.jigou;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.drarivio.yiqixue.eitity.MingTeacListBean;

import java.util.ArrayList;
import java.util.List;

public class MingTeachPageAdapter extends FragmentPagerAdapter {

    private ArrayList<MingTeachFragment> mFragments = new ArrayList<MingTeachFragment>();
    /**
     * The constructor overwrites this starting value with the list size.
     */
    private int mFragmentCount = 13;
    private List<MingTeacListBean> dataList;
    public MingTeachPageAdapter(FragmentManager fm,List<MingTeacListBean> datalist) {
        super(fm);
        this.dataList = datalist;
        this.mFragmentCount = datalist.size();
        for (int i = 0; i < mFragmentCount; i++) {
            mFragments.add(new MingTeachFragment());
        }
    }

    public ArrayList<MingTeachFragment> getFragmentList() {
        return mFragments;
    }

    @Override
    public void notifyDataSetChanged() {
        mFragmentCount = dataList.size();
        // Grows mFragments to at least the new count, so the set call in getItem has a slot for
        // every position.
        for (int i = mFragments.size() - 1; i < mFragmentCount; i++) {
            mFragments.add(new MingTeachFragment());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return "";
    }


    @Override
    public int getCount() {
        return mFragmentCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notify, so the new
        // count takes effect.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        MingTeacListBean bean = dataList.get(position);
        MingTeachFragment fragment = MingTeachFragment.newInstance(bean.id,bean.name,bean.description,bean.onteach,bean.avater);
        // The built fragment replaces the placeholder in its slot, so getFragmentList returns the
        // pages that were built.
        mFragments.set(position,fragment);
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
