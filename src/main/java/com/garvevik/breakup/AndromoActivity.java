/*
 * Gives screens a shared onCreate that sets the subclass layout, then installs the toolbar and up
 * arrow according to the subclass's answers. The up arrow's target is resolved only when it is
 * tapped. The parent class names are tried in order with Class.forName, and the first that loads
 * is started with FLAG_ACTIVITY_CLEAR_TOP. When none loads, the tap goes to the default handling.
 */
package com.garvevik.breakup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. The subclass supplies its layout through setContentView(), and says
 * whether it has a toolbar and whether the up arrow can reach one of its parent classes.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether one of the activity's parent classes is part of this build, so that the up
     * arrow has somewhere to go.
     */
    public static class ParentChecker {
        public boolean check(final AndromoActivity activity, final String style) {
            // The answer depends only on whether findParentClass() loads one of the names.
            return activity.findParentClass() != null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the subclass's layout. Called by onCreate before the subclass looks up its views.
     */
    protected abstract void setContentView();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the toolbar lookup: when isToolbarEnabled() is true, the subclass
        // layout has to contain a view with id R.id.toolbar.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The arrow is shown from isParentReachable() alone; whether a parent class actually
            // loads is checked only when the arrow is tapped.
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Called when a delayed ad may be loaded. Subclasses with an ad slot load it here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parent = findParentClass();
            if (parent != null) {
                final Intent upIntent = new Intent(this, parent);
                // CLEAR_TOP brings back an existing instance of the parent in the task and
                // finishes the screens above it, instead of stacking a new copy.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityNavigator.navigate(this, upIntent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(final int titleId) {
        setTitle(titleId);
    }

    /**
     * The first of getParentClassNamesArray() that this build holds, or null.
     */
    private Class<?> findParentClass() {
        for (final String className : getParentClassNamesArray()) {
            try {
                // The first name that loads wins and later names are never tried; an empty array
                // gives null.
                return Class.forName(className);
            } catch (final ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
