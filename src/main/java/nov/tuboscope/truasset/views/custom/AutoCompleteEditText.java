package nov.tuboscope.truasset.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/**
 * Text field that suggests the items given to setItems while typing. After every change of the
 * text the listener hears itemFound with the text when it equals one of the items (typed in full
 * or picked from the suggestions), and nothingFound otherwise.
 */
public class AutoCompleteEditText extends AutoCompleteTextView {

    private ArrayList<String> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void itemFound(String key);

        void nothingFound();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Suggestions start from the first typed character.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onItemSelectedListener == null) return;
                String text = s.toString();
                if (items.contains(text)) {
                    onItemSelectedListener.itemFound(text);
                } else {
                    onItemSelectedListener.nothingFound();
                }
            }
        });
    }

    /**
     * Replaces the suggestions. The current text is not checked again until it changes.
     */
    public void setItems(ArrayList<String> items) {
        this.items = new ArrayList<>(items);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(items)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
