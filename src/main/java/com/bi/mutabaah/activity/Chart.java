/*
 * An empty screen that inherits all its behaviour from Parent.
 */
package com.bi.mutabaah.activity;

public class Chart extends Parent{

}
