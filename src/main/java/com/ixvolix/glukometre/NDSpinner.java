/*
 * Spinner that also notifies its item-selected listener when the position that is already selected
 * is chosen again, a case the base spinner does not report.
 */
package com.ixvolix.glukometre;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class NDSpinner extends AppCompatSpinner {


    public NDSpinner(final Context context) {
        super(context);
    }

    public NDSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NDSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(final int position, final boolean animate) {
        // The comparison is made before the super call, because afterwards the position always
        // matches; a listener must already be set, since its result is called without a null
        // check.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(final int position) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }



    }
