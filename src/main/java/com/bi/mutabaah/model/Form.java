/*
 * Holds a date string and a list of FillIn entries, and renders both as JSON object text through
 * toString.
 */
package com.bi.mutabaah.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Form {
    private String date;
    private ArrayList<FillIn> fills;

    public Form(String date, ArrayList<FillIn> fills){
        this.date = date;
        this.fills = fills;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<FillIn> getFills() {
        return fills;
    }

    public void setFills(ArrayList<FillIn> fills) {
        this.fills = fills;
    }
    @Override
    public String toString(){
        JSONObject jo = new JSONObject();
        // Returned unchanged if any put or the array parse throws JSONException, because the empty
        // catch skips the assignment below.
        String ret = "[Form/toString] JSONException when trying to put into a JSONObject";
        try {
            jo.put("date",date);
            // ArrayList.toString joins each FillIn's toString inside brackets, so this parses only
            // if those strings are JSON values; fills must be non-null.
            jo.put("fills",new JSONArray(fills.toString()));
            ret = jo.toString();
        } catch (JSONException e) {}
        return ret;
    }
}
