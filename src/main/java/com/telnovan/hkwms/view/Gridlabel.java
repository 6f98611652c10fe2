/*
 * One cell of a label grid for GridLabelAdapter, which shows only its name.
 */
package com.telnovan.hkwms.view;

public class Gridlabel {

    private String name;

    public Gridlabel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
