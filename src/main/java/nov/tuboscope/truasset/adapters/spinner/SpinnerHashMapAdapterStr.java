/*
 * Adapts a string-to-string map to a spinner, showing the map's values as labels while keeping
 * each key at the same position. Callers can turn a selected position back into its key or find
 * the position of a key. prepareArrayList rebuilds both lists from the map whenever the map is set
 * or notifyDataSetChanged is called. Entries follow the map's iteration order, which a HashMap
 * does not fix.
 */
package nov.tuboscope.truasset.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerHashMapAdapterStr extends ArrayAdapter {


    private Context context;
    private int itemResourceId;
    private HashMap<String, String> spinnerMap;
    /**
     * Labels and keys are parallel lists: index i of spinnerList holds the value for the key at
     * index i of keysList.
     */
    private ArrayList<String> spinnerList = new ArrayList<>();
    private ArrayList<String> keysList = new ArrayList<>();

    /**
     * This constructor leaves spinnerMap null, so setHashMap must come before
     * notifyDataSetChanged, since prepareArrayList reads the map.
     */
    public SpinnerHashMapAdapterStr(Context context, int resource){
        super(context,resource);
        this.context = context;
        this.itemResourceId = resource;
    }

    public SpinnerHashMapAdapterStr(Context context, int resource, HashMap<String, String> map){
        super(context,resource);
        this.context = context;
        this.itemResourceId = resource;
        this.spinnerMap = map;
        prepareArrayList();
    }

    public void setHashMap(HashMap<String, String> map){
        this.spinnerMap = map;
        prepareArrayList();
    }

    private void prepareArrayList(){
        spinnerList.clear();
        keysList.clear();
        // Copying the key set fixes one order for both lists, and each value is then fetched by
        // its key so the lists line up; a map iterated as A->Alpha, B->Beta gives keys [A, B] and
        // labels [Alpha, Beta].
        keysList.addAll(new ArrayList<>(spinnerMap.keySet()));
        for (String key: keysList) {
            spinnerList.add(spinnerMap.get(key));
        }
    }

    @Override
    public int getCount() {
        if (spinnerList != null)
            return spinnerList.size();
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused; the item layout's
        // root must be a TextView or the cast fails.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(itemResourceId,parent,false);
        tv.setText(spinnerList.get(position));
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled drop-down rows are reused, and the platform layout's root is cast to
        // CheckedTextView below.
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item,parent,false);
        }else{
            view = convertView;
        }
        (( CheckedTextView ) view).setText(spinnerList.get(position));
        return view;
    }

    public String getKeyAtPosition(int position){
        return keysList.get(position);
    }

    /**
     * Returns -1 when the key is not in the map, which is not a valid spinner position.
     */
    public int getPositionAccordingKey(String key){
        return keysList.indexOf(key);
    }

    public String getValueAtPosition(int position){
        return spinnerList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The lists are rebuilt before the base notification, so views redrawn afterwards read the
        // map's current contents.
        prepareArrayList();
        super.notifyDataSetChanged();
    }
}
