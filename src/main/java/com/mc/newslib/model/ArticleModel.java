/*
 * Serializable holder for an article's title and description text.
 */
package com.mc.newslib.model;

import java.io.Serializable;

public class ArticleModel implements Serializable {
    public String title;
    public String desc;
}
