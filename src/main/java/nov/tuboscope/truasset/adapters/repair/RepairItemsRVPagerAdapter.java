/*
 * Pages a repair order's item tabs in a ViewPager2. Each page builds a
 * RepairItemsActivityTabFragment from the shared repair order and that tab's status and items, and
 * the page count follows the given list.
 */
package nov.tuboscope.truasset.adapters.repair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivityTabModel;
import nov.tuboscope.truasset.fragments.repair.RepairItemsActivityTabFragment;
import nov.tuboscope.truasset.models.repair.RepairOrder;

public class RepairItemsRVPagerAdapter extends FragmentStateAdapter {

    RepairOrder repairOrder;
    ArrayList<RepairItemsActivityTabModel> pages;

    public RepairItemsRVPagerAdapter(@NonNull FragmentActivity fragmentActivity, RepairOrder repairOrder, ArrayList<RepairItemsActivityTabModel> pages ) {
        super(fragmentActivity);
        this.repairOrder = repairOrder;
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is built for each requested position, sharing one repair order but taking
        // that page's own status and item list.
        return new RepairItemsActivityTabFragment(repairOrder, pages.get(position).getStatus(),pages.get(position).getItems() );
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
