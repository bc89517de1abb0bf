/*
 * Response type extending ReturnBase whose data is an ArrayList of DicVersionList entries, each
 * pairing a dictionary code with a version.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.ArrayList;

public class DicVersionBeans extends ReturnBase {
    private ArrayList<DicVersionList> data;

    public ArrayList<DicVersionList> getData() {
        return data;
    }
}
