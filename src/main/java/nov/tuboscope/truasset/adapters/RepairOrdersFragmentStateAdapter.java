/*
 * Supplies one page per tab model to a ViewPager2 and creates a repair-orders tab fragment from
 * the page index and that tab's type code. The page count is the list's size, so the list passed
 * in fixes both the number and the order of tabs.
 */
package nov.tuboscope.truasset.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivityTabModel;
import nov.tuboscope.truasset.fragments.repair.RepairOrdersActivityTabFragment;

public class RepairOrdersFragmentStateAdapter extends FragmentStateAdapter {
    ArrayList<RepairOrdersActivityTabModel> typeCodes;

    public RepairOrdersFragmentStateAdapter(FragmentActivity activity, ArrayList<RepairOrdersActivityTabModel> typeCodes) {
        super(activity);
        this.typeCodes = typeCodes;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return new RepairOrdersActivityTabFragment(position, typeCodes.get(position).getTypeCode());
    }

    @Override
    public int getItemCount() {
        return typeCodes.size();
    }
}
