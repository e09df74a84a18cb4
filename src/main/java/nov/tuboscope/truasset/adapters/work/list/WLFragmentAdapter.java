/*
 * Pager adapter that holds work-list fragments and their tab titles in two parallel lists, so
 * every add and remove touches both lists at the same index. addNewFragment keeps the current last
 * page at the end: it removes that page, appends the new one and then re-appends the old last
 * page. Removal detaches and reattaches the adapter on the ViewPager, which makes it reload pages
 * from the updated lists.
 */
package nov.tuboscope.truasset.adapters.work.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.fragments.worklist.WLFragment;
import nov.tuboscope.truasset.models.worklist.BaseWL;

public class WLFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<WLFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public WLFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * At least one page must already be present. Example: pages A, B, Z become A, B, N, Z, and N's
     * title carries its count.
     */
    public void addNewFragment(ViewPager viewPager, WLFragment fragment, String title, int count) {
        int lastIndex = fragments.size() - 1;
        WLFragment lastFragment = fragments.get(lastIndex);
        String lastTitle = titles.get(lastIndex);

        removeFragment(viewPager, lastIndex);
        addFragment(fragment, title, count);
        addFragment(lastFragment, lastTitle);
    }

    public void addFragment(WLFragment fragment, String title, int fragmentCount) {
        fragments.add(fragment);
        // The title gets the count in parentheses, e.g. Items and 4 give Items (4).
        titles.add(title + " (" + fragmentCount + ")");
    }

    public void addFragment(WLFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setPageTitle(int position, String title) {
        titles.set(position, title);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // When the pager re-checks positions, each WLFragment's list is refreshed, and then the
        // default answer is kept, so pages stay where they are.
        if (object instanceof WLFragment)
            ((WLFragment) object).updateListItems();
        return super.getItemPosition(object);
    }

    public int removeFragment(ViewPager viewPager, WLFragment fragment) {
        // The fragment must already be in the adapter.
        return removeFragment(viewPager, fragments.indexOf(fragment));
    }

    public int removeFragment(ViewPager viewPager, int fragmentPosition) {
        // Detaching and reattaching makes the ViewPager rebuild its pages from the shortened
        // lists.
        viewPager.setAdapter(null);
        fragments.remove(fragmentPosition);
        titles.remove(fragmentPosition);
        viewPager.setAdapter(this);
        return fragmentPosition;
    }

    public void updateFragment(int position) {
        ((WLFragment) getItem(position)).updateListItems();
    }

    public int getFragmentPosition(BaseWL wl) {
        for (int i = 0; i < fragments.size(); i++) {
            WLFragment fragment = fragments.get(i);
            // A page matches only when both its work-list type and its raw id equal those of wl.
            // Pages without a work list are skipped.
            if (    fragment.getWorkList() != null &&
                    fragment.getWorkList().getWorkListType() == wl.getWorkListType() &&
                    fragment.getWorkList().getRawId() == wl.getRawId())
                return i;
        }
        // When nothing matches, the result is also 0, the first page.
        return 0;
    }

}
