/*
 * A RecyclerView that gives up its adapter each time it is detached from the window, so a detached
 * list keeps no adapter or bound views.
 */
package com.garvevik.breakup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(final Context context) {
	super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
	super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();

	// Swapping in a null adapter with true removes and recycles the views already shown; after
	// reattaching, the list stays empty until an adapter is set again.
	swapAdapter(null, true);
    }
}
