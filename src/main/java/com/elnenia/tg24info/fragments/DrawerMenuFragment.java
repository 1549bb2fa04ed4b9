/*
 * Builds the side menu from two parallel resource arrays, pairing label i with icon i in a
 * MyMenuItem and showing the list through MenuAdapter. Clicks are not handled here. They are
 * passed unchanged to the hosting activity, so the position a host receives matches the index in
 * the label array.
 */
package com.elnenia.tg24info.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenia.tg24info.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment per generare il menu laterale.
 */
public class DrawerMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mList;

    // Interfaccia di callback
    public interface DrawerMenuCallback {
        void onDrawerItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    private DrawerMenuCallback mDrawermenuCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        // The host activity must implement DrawerMenuCallback or this cast throws
        // ClassCastException. The callback is only set here, so clicks reach the host only after
        // the view has been created.
        mDrawermenuCallback = (DrawerMenuCallback) getActivity();
        mList = (ListView)v.findViewById(R.id.drawer_menu);

        List<MyMenuItem> menuItems = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.drawer_menu_labels);
        TypedArray icons = getResources().obtainTypedArray(R.array.drawer_menu_icons);

        // The loop runs over the labels, and the icon array is read at the same index. An icon
        // entry with no resource id yields -1.
        for (int i=0; i<labels.length; i++) {
            menuItems.add(new MyMenuItem(icons.getResourceId(i, -1), labels[i]));
        }

        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), R.layout.drawer_menu_item, menuItems);

        mList.setAdapter(menuAdapter);
        mList.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is forwarded with the same position. For example, position 2 is the third
        // entry of drawer_menu_labels.
        mDrawermenuCallback.onDrawerItemSelected(parent, view, position, id);
    }

    private class MenuAdapter extends ArrayAdapter<MyMenuItem> {

        public MenuAdapter(Context context, int resource, List<MyMenuItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one, and a new row is inflated only
            // when convertView is null. Both views are rebound in either case, because a recycled
            // row still shows another item's icon and label.
            View v = convertView;
            MyMenuItem p = getItem(position);

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.drawer_menu_item, null);
            }

            ((ImageView)v.findViewById(R.id.menu_icon)).setImageResource(p.getIcon());
            ((TextView)v.findViewById(R.id.menu_label)).setText(p.getText());

            return v;
        }
    }

    // Classe che rappresenta la singola voce del menù
    private class MyMenuItem {

        /**
         * Holds a drawable resource id taken from drawer_menu_icons, or -1 when that entry had
         * none.
         */
        private int mIcon;
        private String mText;

        public MyMenuItem(int icon, String text) {
            this.mIcon = icon;
            this.mText = text;
        }

        public int getIcon() {
            return mIcon;
        }

        public String getText() {
            return mText;
        }
    }
}
