/*
 * Mutable record for one grid card. ItemAdapter reads the public fields directly, and there
 * imageRes and stars are drawable resource ids. type is stored but not read there.
 */
package com.evvivan.smarty.adapter;

public class Item {

    public String title;
    public String time;
    public String points;
    public int imageRes;
    public int stars;
    public int type;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
    public void setStars(int stars) {
        this.stars = stars;
    }
    public void setPoints(String points) {
        this.points = points;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type){
        this.type=type;
    }
}
