package com.zenlelor.library.entity;

import java.io.Serializable;

/**
 * One colour of the edge lighting, with its name and its place in the list. A new entity has id 0
 * until EdgeManager stores it.
 */
public class EdgeEntity implements Serializable {
    private long id;
    private String name;
    private int color;
    private int order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
