package com.elnenia.tg24info.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import at.theengine.android.simple_rss2_android.RSSItem;
import at.theengine.android.simple_rss2_android.SimpleRss2Parser;
import at.theengine.android.simple_rss2_android.SimpleRss2ParserCallback;

import com.elnenia.tg24info.R;
import com.elnenia.tg24info.RSSListAdapter;
import com.elnenia.tg24info.activities.ArticleViewActivity;

import java.util.List;

/**
 * Shows one feed's articles. The adapter outlives the view, so a recreated view gets the
 * downloaded items back without a new network request.
 */
public class ArticleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // Costante da utilizzare con i parametri d'istanza
    private static final String ARG_FEED_URL = "com.elnenia.tg24.feed_url";

    private String mFeedUrl;
    private AbsListView mArticleList;
    private SwipeRefreshLayout mSwipeLayout;

    private RSSListAdapter mListAdapter; // Adapter da utilizzare per mostrare la lista di articoli del feed
    private SimpleRss2Parser mParser;
    /**
     * True only from reloadFeed until one of the parser callbacks runs. While true, mParser has
     * always been assigned.
     */
    private Boolean mIsLoading;

    /**
     * Usare questa factory method per creare una istanza di
     * questo fragment utilizzando i parametri forniti.
     *
     * @param feedUrl URL del feed
     * @return Un'istanza di ArticleListFragment
     */
    public static ArticleListFragment newInstance(String feedUrl) {
        // The URL goes in the arguments, which are kept when the system recreates the fragment.
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FEED_URL, feedUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public ArticleListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Recupera l'URL del feed che ci servirà per recuperare le info
            mFeedUrl = getArguments().getString(ARG_FEED_URL);
        }

        // onDetach unboxes this flag, so it must start as false rather than null.
        mIsLoading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_article_list, container, false);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.ColorPrimary, R.color.ColorPrimaryDark);

        mArticleList = (AbsListView)view.findViewById(R.id.article_list);
        mArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onArticleClick(parent, view, position, id);
            }
        });
        mArticleList.setSelector(R.color.transparent);

        // This must come after mArticleList and mSwipeLayout are assigned, because both paths use
        // them.
        populateList();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Interrompe pulisce la routine di caricamento dei feed.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Controllo se stavo caricando un feed
        if (mIsLoading) {
            // Fermo il caricamento ed interrompo il parser
            mParser.cancel();
            // Segnalo di non essere + in attesa
            mIsLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    // Se l'utente fa uno swipe down..
    @Override
    public void onRefresh() {
        reloadFeed(true); // Ricarico
    }

    /**
     * Popola la lista se l'Adapter non è ancora stato creato, altrimenti lo ritorna
     * alla lista. Se si vuole forzare un aggiornamento si utilizzi il metodo reloadFeed().
     */
    public void populateList() {
        // Se è il primo avvio non ho ancora i dati, li recupero da remoto..
        if (mListAdapter == null) {
            // First load: the adapter is created and attached by the parse callback.
            reloadFeed();
        } else { // Altrimenti li associo alla lista
            // The adapter already holds items from an earlier load, so no download happens here.
            mArticleList.setAdapter(mListAdapter);
        }
    }

    /**
     * Ricarica la lista.
     */
    public void reloadFeed() {
        reloadFeed(false);
    }

    /**
     * Ricarica la lista coi dati del feed.
     * @param fromSwipe Ricarica partendo da uno swipe.
     */
    public void reloadFeed(boolean fromSwipe) {

        // Captured for the callbacks, which build the adapter and the toast with it.
        final Context context = getActivity(); // Reference all'activity

        // Se l'utente ha richiesto un refresh manualmente (fuori dallo swipe)
        // devo mostrare io il caricamento
        if (!fromSwipe) {
            // Necessario farlo tramite post sulla view
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    // On the first load this runs from onCreateView, before the layout has been
                    // measured, so the indicator is set one step later. A swipe already shows its
                    // own indicator, so fromSwipe skips this.
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        // Non posso eseguire il parsing sul main thread, devo istanziare il parser
        // passando un callback già implementato
        mIsLoading = true; // Segnalo che sto aggiornando la lista
        // Each call makes a new parser. mParser keeps only the latest one, which is the one
        // onDetach cancels.
        mParser = new SimpleRss2Parser(mFeedUrl, new SimpleRss2ParserCallback() {
            @Override
            public void onFeedParsed(List<RSSItem> items) {
                // Una volta recuperato il feed:

                if (mListAdapter == null) {
                    // Se è il primo avvio, creo l'Adapter
                    mListAdapter = new RSSListAdapter(context,
                            R.layout.article_list_item, items);
                } else {
                    // Altrimenti svuoto l'Adapter e lo riempio con i nuovi dati
                    mListAdapter.clear();
                    // The same adapter instance is refilled in place, so the attached list keeps
                    // working without a new setAdapter.
                    mListAdapter.addAll(items);
                }

                // Se l'Adapter della lista è vuoto: ci associo l'Adapter appena creato
                if (mArticleList.getAdapter() == null) mArticleList.setAdapter(mListAdapter);

                // Nascondo l'indicatore di caricamento
                mSwipeLayout.setRefreshing(false);
                mIsLoading = false; // Ho finito di aggiornare
            }

            @Override
            public void onError(Exception ex) {
                // Se si verifica un errore avviso l'utente con un toast
                Toast.makeText(context, R.string.network_error,
                        Toast.LENGTH_SHORT).show();
                mSwipeLayout.setRefreshing(false);
                // On error the adapter is left untouched, so the list keeps the items it already
                // had.
                mIsLoading = false; // Ho finito di aggiornare
            }
        });
        // Returns at once. The list and the indicator change only in the callbacks.
        mParser.parseAsync();
    }

    public void onArticleClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ArticleViewActivity.class);
        // Clicks come from rows of the attached adapter, which is mListAdapter, so it is non-null
        // here.
        RSSItem article = mListAdapter.getItem(position);
        intent.putExtra(ArticleViewActivity.LINK, article.getLink().toString());
        intent.putExtra(ArticleViewActivity.IMAGE_URL, RSSListAdapter.getImageURL(article));
        intent.putExtra(ArticleViewActivity.TITLE, RSSListAdapter.cleanHtml(article.getTitle()));
        intent.putExtra(ArticleViewActivity.CONTENT, RSSListAdapter.cleanHtml(article.getContent()));

        startActivity(intent);
    }
}
