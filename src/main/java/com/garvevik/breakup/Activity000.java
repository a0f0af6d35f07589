/*
 * Lists launcher rows from a string array and maps a tapped row, by index, to a class in ENTRIES.
 * The gallery row starts its activity through ActivityNavigator. Any other row is run by
 * reflection: the class is created through its no-argument constructor, and its public
 * runIntent(Context) is called with this activity.
 */
package com.garvevik.breakup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher, "activity_000": lists the gallery and the store links.
 */
public class Activity000 extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The entries, in the order of R.array.activity_000_titles.
     */
    private static final Class<?>[] ENTRIES = {
        Gallery37453.class,
        Market165646.class, Market165647.class, Market165648.class, Market165649.class,
        Market165651.class, Market165652.class, Market165653.class, Market165654.class,
        Market165655.class, Market165656.class, Market165657.class, Market165658.class,
        Market165659.class, Market165660.class, Market165661.class,
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code and set as the whole content view, so the list has no id; LauncherTest
        // reaches it as the first child of android.R.id.content.
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
            getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes ENTRIES directly, so the title array must hold exactly as many rows
        // in the same order, 16 here.
        final Class<?> entry = ENTRIES[position];
        if (entry == Gallery37453.class) {
            ActivityNavigator.navigate(this, new Intent(this, entry));
            return;
        }
        try {
            // Each store link is a Market class of its own with a runIntent(Context).
            entry.getMethod("runIntent", Context.class).invoke(entry.getDeclaredConstructor().newInstance(), this);
        } catch (final ReflectiveOperationException e) {
            // InvocationTargetException is a ReflectiveOperationException too, so an exception
            // thrown inside runIntent also arrives here, wrapped.
            throw new IllegalStateException(e);
        }
    }
}
