/*
 * Requests the next page when a list is scrolled to its end. Each call to onScroll compares the
 * item count with the count recorded at the last request, so one page is requested per growth of
 * the list. Pages are numbered from 0, the first request asks for page 1, and requests stop once
 * the page reaches totalPages.
 */
package com.selsario.app.utils;

import android.widget.AbsListView;

import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import org.json.JSONObject;

public class PaginationAdapter implements AbsListView.OnScrollListener {
    private int lastTotalItemCount;
    private final int totalPages;
    private int page;
    private final FunctionalInterfaces.Consumer<Integer> fetchPageData;

    public PaginationAdapter(int totalPages, FunctionalInterfaces.Consumer<Integer> fetchPageData) {
        this.totalPages = totalPages;
        this.fetchPageData = fetchPageData;
    }

    public PaginationAdapter(JSONObject paginationData, FunctionalInterfaces.Consumer<Integer> fetchPageData) {
        // One is subtracted because the first page is assumed to be loaded already. For example,
        // total_pages of 3 gives a limit of 2, so pages 1 and 2 are fetched. The int constructor
        // takes its limit as given.
        this.totalPages = paginationData.optInt("total_pages", 1) - 1;
        this.fetchPageData = fetchPageData;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Until newly fetched items raise the total, further scroll events do nothing. An empty
        // list never triggers a fetch, since 0 is not greater than the initial 0.
        if(lastTotalItemCount >= totalItemCount) return;
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {

            if (totalPages <= page) return;
            page++;
            lastTotalItemCount = totalItemCount;
            fetchPageData.accept(page);
        }
    }
}
