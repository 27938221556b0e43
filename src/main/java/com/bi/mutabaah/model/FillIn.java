/*
 * Holds one filled-in answer of the daily form: the id of the ibadah it answers and the number
 * entered. The tests read these back as 1.0 for a ticked checkbox, 0.0 for an unticked one, and
 * the typed number for a field.
 */
package com.bi.mutabaah.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FillIn {
    private int id;
    private double value;

    public FillIn(){
    }

    public FillIn(int id, double value){
        this.id = id;
        this.value = value;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }
    /**
     * The keys are the ones Util.parseForm reads, so a list's toString reads back as the same list.
     */
    @Override
    public String toString(){
        JSONObject jo = new JSONObject();
        // If either put throws, the exception is caught and this message is returned in place of
        // JSON.
        String ret = "[FillIn/toString] JSONException when trying to put into a JSONObject";
        try {
            jo.put("id",id);
            jo.put("value",value);
            ret = jo.toString();
        } catch (JSONException e) {}
        return ret;
    }
}
