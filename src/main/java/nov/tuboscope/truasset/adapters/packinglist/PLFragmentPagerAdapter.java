package nov.tuboscope.truasset.adapters.packinglist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityFragment;

/**
 * Pages of the packing list screen, one per tab in the order they were added. A tab's title is
 * its fragment's getTitle(), so it shows the fragment's current count after notifyDataSetChanged.
 */
public class PLFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<PackingListActivityFragment> fragments = new ArrayList<>();

    public PLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(PackingListActivityFragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
