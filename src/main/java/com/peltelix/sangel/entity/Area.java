/*
 * A read-only province record holding its id, name and list of cities. There are no setters and no
 * constructor arguments, so the fields can only be filled from outside by reflection; the city
 * list is null until then.
 */
package com.peltelix.sangel.entity;

import java.util.List;

/**
 * 省份及其城市（res/raw/area.json）
 */
public class Area {

    private String id;
    private String name;
    private List<City> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }

    @Override
    public String toString() {
        // Returns only the name, so widgets that show objects through toString list the province
        // name.
        return name;
    }

    public static class City {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Same rule for cities: toString gives the bare name for list display.
            return name;
        }
    }
}
