/*
 * A preference whose row has a label text view filled from mLabel. onCreateView switches to the
 * label_pref layout just before the parent class builds the row. onBindView writes the label into
 * R.id.label before the parent binds the rest. setLabel triggers a rebind only when the text
 * actually changes.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivarex.bslightapp.R;

public class LabelPreference extends Preference {

    private String mLabel;

    public LabelPreference(Context context) {
        this(context, null);
    }

    public LabelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Set each time a row is created, so any layout given in XML is replaced by label_pref.
        setLayoutResource(R.layout.label_pref);
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        TextView label = view.findViewById(R.id.label);
        if (label != null) {
            label.setText(mLabel);
            // Removes any start, top, end and bottom drawables from the label on every bind.
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        super.onBindView(view);
    }

    public void setLabel(String label) {
        // TextUtils.equals treats two nulls as equal, so setting the same text or null twice
        // rebinds only once.
        if (!TextUtils.equals(mLabel, label)) {
            mLabel = label;
            notifyChanged();
        }
    }

    /**
     * Resolves the string through the given context, then applies the same change check.
     */
    public void setLabel(Context context, int resourceId) {
        setLabel(context.getString(resourceId));
    }

    public String getLabel() {
        return mLabel;
    }
}
