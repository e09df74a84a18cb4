/*
 * Backs a ViewPager with a list of fragments and a parallel list of page titles that share
 * indexes. Fragments are added together with a title. They can be removed by title, by instance or
 * by index, and each removal also removes the fragment through the FragmentManager and notifies
 * the pager.
 */
package nov.tuboscope.truasset.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles must stay the same length with matching indexes; every add and remove
     * changes both lists.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;
    /**
     * Kept so the remove methods can commit removal transactions.
     */
    private FragmentManager manager;

    public FragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
        manager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void removeFragment(String title) {
        if (titles.contains(title)){
            // With duplicate titles, only the first match is removed.
            int index = titles.indexOf(title);
            manager.beginTransaction().remove(fragments.get(index)).commit();
            titles.remove(index);
            fragments.remove(index);
            notifyDataSetChanged();
        }
    }

    public int removeFragment(Fragment fragment){
        // Returns the removed index, or -1 if the fragment was not in the list.
        int index = -1;
        if (fragments.contains(fragment)){
            index = fragments.indexOf(fragment);
            manager.beginTransaction().remove(fragments.get(index)).commit();
            titles.remove(index);
            fragments.remove(index);
            notifyDataSetChanged();
        }
        return index;
    }

    public void removeFragment(int index) {
        // The index must lie in 0..getCount()-1; fragments.get throws for any other value.
        manager.beginTransaction().remove(fragments.get(index)).commit();
        titles.remove(index);
        fragments.remove(index);
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public List<Fragment> getItems(){
        // Returns the internal list itself, so callers see later adds and removes.
        return  fragments;
    }
}
