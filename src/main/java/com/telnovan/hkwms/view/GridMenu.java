/*
 * One cell of a menu grid for GridMenuAdapter: an id, the label, the icon drawable and the
 * drawable behind the label. An id of "gone" marks a filler cell that the adapter hides or blanks.
 */
package com.telnovan.hkwms.view;

public class GridMenu {

    private String id;
    private String name;
    private int imageid;
    private int tvBackResource;

    public GridMenu(String id, String name, int imageid, int tvBackResource) {
        this.id = id;
        this.name = name;
        this.imageid = imageid;
        this.tvBackResource = tvBackResource;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageid() {
        return imageid;
    }

    public int getTvBackResource() {
        return tvBackResource;
    }
}
