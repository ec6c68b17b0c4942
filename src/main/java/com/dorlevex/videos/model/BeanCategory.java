package com.dorlevex.videos.model;

/**
 * One category entry: the '+'-joined search term, the shown name and a drawable id (0 for none).
 */
public class BeanCategory {
    private final String query, name;
    private final int image;

    public BeanCategory(String query, String name, int image) {
        this.query = query;
        this.name = name;
        this.image = image;
    }

    public String getQuery() {
        return query;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
