/*
 * Shows the extra screen, whose developer field becomes a tappable link built from two string
 * resources: the link target and the visible name.
 */
package com.elnenia.tg24info.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenia.tg24info.R;

/**
 * Schermata "extra".
 */
public class ExtraFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_extra, container, false);

        TextView t = (TextView) v.findViewById(R.id.developerField);
        // Html.fromHtml turns the anchor into a link span. Without the LinkMovementMethod set
        // below, the text would look like a link but taps would do nothing.
        t.setText(Html.fromHtml("<a href=\"" + getString(R.string.Developer_link) + "\">"
               + getString(R.string.Developer_name) + "</a>"));
        t.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }
}
