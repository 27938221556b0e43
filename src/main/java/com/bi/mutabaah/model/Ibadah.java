/*
 * Describes one ibadah of the form: its id, display name, type, unit name, maximum value and
 * target, and writes them as one JSON object. The tests show the type as "yesno" or "fillnumber",
 * with an empty unit name for a yes/no entry.
 */
package com.bi.mutabaah.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Ibadah {
    private int id;
    private String name;
    private String type;
    private String unitName;
    private double maxValue;
    /**
     * The target is held as a month's amount. A new yes/no entry with a daily target of 2 is read
     * back as 60.0, which is 2 × 30, and the statistics take 120 / 30 = 4 as one day's share.
     */
    private double target;

    public Ibadah(){
    }

    public Ibadah(int id, String name, String type, String unitName, double maxValue, double target){
        this.id = id;
        this.name = name;
        this.type = type;
        this.unitName = unitName;
        this.maxValue = maxValue;
        this.target = target;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getUnitName() {
        return unitName;
    }
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getTarget() {
        return target;
    }
    public void setTarget(double target) {
        this.target = target;
    }
    /**
     * The keys are the ones Util.parseIbadahList reads, so a list's toString reads back as the same list.
     */
    @Override
    public String toString(){
        JSONObject jo = new JSONObject();
        // This text is returned as is when a put throws, so callers get it instead of JSON.
        String ret = "[Ibadah/toString] JSONException when trying to put into a JSONObject";
        try {
            jo.put("id",id);
            jo.put("name",name);
            jo.put("type",type);
            jo.put("unitName",unitName);
            jo.put("maxValue",maxValue);
            jo.put("target",target);
            ret = jo.toString();
        } catch (JSONException e) {}
        return ret;
    }
}
