/*
 * Supplies the pages and the bottom tab views for a fragment ViewPager, one per MainCategories
 * entry in list order. getItem builds a CategoryFragment from the id, short description and name
 * of each entry except the last, which becomes an OtherFragment built from its id alone.
 * instantiateItem and destroyItem keep a SparseArray of the fragments the pager currently holds,
 * keyed by position, so getRegisteredFragment can reach a live page. getTabView builds a custom
 * tab showing the entry's name and an icon loaded with Picasso.
 */
package com.norlatia.alislam.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norlatia.alislam.R;
import com.norlatia.alislam.activities.CategoryFragment;
import com.norlatia.alislam.activities.OtherFragment;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.MainCategories;

import java.util.List;

/*
    MyPagerAdapter handling all app fragment pages.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<MainCategories> mCategoryList;
    TextView title;
    ImageView icon;
    String shortDes,categoryName;
    int categoryId;
    /**
     * Holds a fragment only between instantiateItem and destroyItem for its position, so
     * getRegisteredFragment returns null for any position outside that window.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    public MyPagerAdapter(FragmentManager fm, Context context,List<MainCategories> categoryList) {
        super(fm);
        this.context=context;
        this.mCategoryList=categoryList;
    }

    /**
     * Each call inflates a new tab view and overwrites the title and icon fields, so those fields
     * always refer to the most recently built tab.
     */
    public View getTabView(int position) {
        // Custom tab view from res/layout/bottom_tab.xml with a title and an icon
        View v = LayoutInflater.from(context).inflate(R.layout.bottom_tab, null);
        title = (TextView) v.findViewById(R.id.title);
        title.setText(mCategoryList.get(position).getName());
        icon = (ImageView) v.findViewById(R.id.icon);
        String url = Global.pathcategoryimag + mCategoryList.get(position).getImage();
        Picasso.with(context).load(url).into(icon);
        return v;
    }
    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        // The last category gets the "other" page
        if(pos==mCategoryList.size()-1)
        {
            categoryId = mCategoryList.get(pos).getId();
            fragment = new OtherFragment(categoryId);
        }else
        {
            categoryName = mCategoryList.get(pos).getName();
            shortDes = mCategoryList.get(pos).getShortdes();
            categoryId = mCategoryList.get(pos).getId();
            fragment = new CategoryFragment(categoryId,shortDes,categoryName);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryList.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem can return a fragment the FragmentManager already holds without
        // calling getItem, so the map is filled here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
