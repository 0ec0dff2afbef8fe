package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.util.CharacterParser;

/**
 * A city of the city picker, indexed by the first letter of its pinyin.
 */
public class City {
    private String name;

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The first letter of the name's pinyin, uppercased; "#" when it is not a letter A-Z.
     */
    public String getSortLetters() {
        String pinyin = CharacterParser.getInstance().getSelling(name);
        String first = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
        return first.matches("[A-Z]") ? first : "#";
    }
}
