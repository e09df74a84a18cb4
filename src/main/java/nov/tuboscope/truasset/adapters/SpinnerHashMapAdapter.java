/*
 * Adapts a SparseArray of integer keys and string labels to a spinner by copying it into two
 * parallel lists, so that one position maps to both a key and a label. prepareArrayList rebuilds
 * both lists from the current SparseArray when an array is passed to the constructor or
 * setSparseArray, and on every notifyDataSetChanged. getCount, both view methods and the lookup
 * helpers then read only those lists. Lookups by key or by label fall back to position 0 when
 * nothing matches.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerHashMapAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private int itemResourceId;
    /**
     * Raw type, so prepareArrayList casts each value to String.
     */
    private SparseArray sparseArray;
    /**
     * Parallel to pkeysList: index i in both lists comes from entry i of the SparseArray, in its
     * ascending key order.
     */
    private ArrayList<String> spinnerList = new ArrayList<>();
    private ArrayList<Integer> pkeysList = new ArrayList<>();

    public SpinnerHashMapAdapter(Context context, int resource) {
        super(context, resource);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.itemResourceId = resource;
    }

    public SpinnerHashMapAdapter(Context context, int resource, SparseArray<String> sparseArray) {
        super(context, resource);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.itemResourceId = resource;
        this.sparseArray = sparseArray;
        prepareArrayList();
    }

    public void setSparseArray(SparseArray<String> sparseArray) {
        this.sparseArray = sparseArray;
        prepareArrayList();
    }

    /**
     * Clearing first makes a rebuild replace the lists rather than append duplicate entries.
     */
    private void prepareArrayList() {
        pkeysList.clear();
        spinnerList.clear();

        for (int i = 0; i < sparseArray.size(); i++) {
            pkeysList.add(sparseArray.keyAt(i));

            spinnerList.add((String) sparseArray.valueAt(i));

        }
    }

    @Override
    public int getCount() {
        if (spinnerList != null) {
            return spinnerList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(layoutInflater, position, convertView, parent,
                itemResourceId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown always uses the platform spinner dropdown layout, while the closed spinner
        // uses itemResourceId.
        return createViewFromResource(layoutInflater, position, convertView, parent,
                android.R.layout.simple_spinner_dropdown_item);
    }

    protected View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                          ViewGroup parent, int resource) {

        final View view;
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        bindView(position, view);
        return view;
    }

    private void bindView(int position, View view) {
        // The cast needs the root of the inflated layout to be a TextView.
        TextView tv = (TextView) view;
        tv.setText(spinnerList.get(position));
    }

    public Integer getKeyAtPosition(int position) {
        return pkeysList.get(position);
    }

    public int getPositionAccordingKey(int key) {
        int index = pkeysList.indexOf(key);
        // Example: with keys [3, 7], key 9 gives -1 and so position 0, which selects the first
        // entry rather than nothing.
        if (index < 0)
            index = 0;
        return index;
    }

    public int getPositionAccordingValue(String value) {
        int index = spinnerList.indexOf(value);
        if (index < 0)
            index = 0;
        return index;
    }

    public String getValueAtPosition(int position) {
        return spinnerList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before the super call lets edits made in place to the same SparseArray show
        // up in the count and the labels.
        prepareArrayList();
        super.notifyDataSetChanged();
    }

}
