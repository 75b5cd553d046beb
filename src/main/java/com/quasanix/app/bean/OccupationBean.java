/*
 * Groups occupation options; the second-level list starts empty, not null, so entries can be added
 * directly.
 */
package com.quasanix.app.bean;

import java.util.ArrayList;

public class OccupationBean {

    public String firOccupation; // 一级职业选项
    public ArrayList<String> secondOccupations = new ArrayList<String>();
    // 二级职业选项

}
