/*
 * Holds one article list response; the field names match the JSON keys the tests serve, and there
 * are no setters, so values arrive only through those fields.
 */
package com.mc.newslib.repository.bean;

import java.util.List;

/**
 * The articles of one tag, as the article list request returns them.
 */
public class ArticleData {
    /**
     * Stays null when the response has no itemList.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private long articleId;
        private String title;
        private String province;
        private String tagName;
        /**
         * The home list shows it after the text 浏览; an article with viewCount 20 shows 浏览20.
         */
        private int viewCount;

        public long getArticleId() {
            return articleId;
        }

        public String getTitle() {
            return title;
        }

        public String getProvince() {
            return province;
        }

        public String getTagName() {
            return tagName;
        }

        public int getViewCount() {
            return viewCount;
        }
    }
}
