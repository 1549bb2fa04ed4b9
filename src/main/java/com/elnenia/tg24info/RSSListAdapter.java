package com.elnenia.tg24info;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.theengine.android.simple_rss2_android.RSSItem;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Handle the image download from RSSItem and set it into
 * the list item
 */
public class RSSListAdapter extends ArrayAdapter<RSSItem> {
	
	public RSSListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public RSSListAdapter(Context context, int resource, List<RSSItem> items) {
		super(context, resource, items);		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled rows are reused as they are, and a new row is inflated only when there is none.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.article_list_item, null);
		}
		RSSItem p = getItem(position);
		if (p != null) {
			TextView titolo = (TextView) v.findViewById(R.id.titolo);
			TextView descrizione = (TextView) v.findViewById(R.id.descrizione);
			NetworkImageView img = (NetworkImageView) v.findViewById(R.id.thumb);			
			if (titolo != null) {
				titolo.setText(cleanHtml(p.getTitle()));
			}
			if (descrizione != null) {
				descrizione.setText(cleanHtml(p.getDescription()));
			}
			if (img != null) {
				String url = getImageURL(p);
				img.setImageUrl(url, VolleySingleton.getInstance(v.getContext()).getImageLoader());				
			}
		}
		return v;
	}
	
	/**
     * strip html tags and take only the text
     */
	public static String cleanHtml(String html) {
		// Image tags are removed first so Html.fromHtml has no images to turn into placeholder
		// characters in the plain text. A null html, an element the item lacks, reads as empty.
		if (html == null) return "";
		String cleanhtml = html.replaceAll("<img[^<>]*>", "");  
		Spanned sp = Html.fromHtml(cleanhtml);
		return sp.toString();
	}
	
	public static String getImageURL(RSSItem post){    	
    	// The greedy leading part makes this pick the src of the last <img> with a quoted,
    	// space-free src. For example, "<p><img src="a.jpg"/></p>" gives "a.jpg".
    	return post.getDescription().replaceFirst("[\\s\\S]*<img[^<>]*src=\"([^ ]*)\"[\\s\\S]*", "$1");
    }

}
