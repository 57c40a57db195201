/*
 * Serializable holder for an entry's name, action URL and image reference.
 */
package com.mc.newslib.model;

import java.io.Serializable;

public class EntryItemModel implements Serializable {
    public String name;
    public String actionUrl;
    public String image;
}
