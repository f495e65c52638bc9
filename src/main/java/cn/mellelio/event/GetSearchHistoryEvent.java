/*
 * Wraps the list of SearchItem passed in and returns that same reference from getResults.
 */
package cn.mellelio.event;

import cn.bralaro.core.provider.SearchItem;

import java.util.List;

/**
 * 获取搜索历史
 */
public class GetSearchHistoryEvent {

    private List<SearchItem> results;

    public GetSearchHistoryEvent(List<SearchItem> results) {
        this.results = results;
    }

    public List<SearchItem> getResults() {
        return results;
    }
}
