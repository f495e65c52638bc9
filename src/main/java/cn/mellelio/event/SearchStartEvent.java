/*
 * Describes one search request: the query text, two display flags, a search type and whether to
 * run the search. Every way of building it ends in the five-argument constructor. The
 * four-argument form always picks local search, and networkSearch is the shortcut for network
 * search. All fields are read-only after construction.
 */
package cn.mellelio.event;

public class SearchStartEvent {

    /**
     * Value 0, the type the four-argument constructor uses; network search is 1.
     */
    public static final int SEARCH_TYPE_LOACAL = 0;

    public static final int SEARCH_TYPE_NETWORK = 1;

    private boolean showFragment;

    private boolean showSearchView;

    private CharSequence queryText;

    /**
     * Every constructor path overwrites this initial value, as does the one for doSearch below.
     */
    private int searchType = SEARCH_TYPE_LOACAL;

    private boolean doSearch = false;

    /**
     * The type is stored as given, without being checked against the two constants.
     */
    public SearchStartEvent(CharSequence queryText, boolean showFragment, boolean showSearchView, int searchType, boolean doSearch) {
        this.queryText = queryText;
        this.showFragment = showFragment;
        this.showSearchView = showSearchView;
        this.searchType = searchType;
        this.doSearch = doSearch;
    }

    /**
     * Fixes the type to SEARCH_TYPE_LOACAL, so a network search needs networkSearch or the
     * five-argument form.
     */
    public SearchStartEvent(CharSequence queryText, boolean showFragment, boolean showSearchView, boolean doSearch) {
        this(queryText, showFragment, showSearchView, SEARCH_TYPE_LOACAL, doSearch);
    }

    /**
     * Same arguments as the four-argument constructor, but with the type set to
     * SEARCH_TYPE_NETWORK.
     */
    public static SearchStartEvent networkSearch(CharSequence queryText, boolean showFragment, boolean showSearchView, boolean doSearch) {
        return new SearchStartEvent(queryText, showFragment, showSearchView, SEARCH_TYPE_NETWORK, doSearch);
    }

    public CharSequence getQueryText() {
        return queryText;
    }

    public int getSearchType() {
        return searchType;
    }

    public boolean isDoSearch() {
        return doSearch;
    }

    public boolean isShowFragment() {
        return showFragment;
    }

    public boolean isShowSearchView() {
        return showSearchView;
    }
}
