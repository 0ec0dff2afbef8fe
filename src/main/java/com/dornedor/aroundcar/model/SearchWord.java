/*
 * A search history entry: the typed word and the time it was added. The time can be reset so that
 * a repeated word moves to a new time.
 */
package com.dornedor.aroundcar.model;

public class SearchWord {
    private String word;
    private long addTime;

    public SearchWord(String word, long addTime) {
        this.word = word;
        this.addTime = addTime;
    }

    public String getWord() {
        return word;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
