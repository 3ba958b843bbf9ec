/*
 * Immutable value object for one country; every field is set once in the constructor and
 * afterwards only read.
 */
package com.talmevex.countryandcapital.Model;

/**
 * One line of the raw data file: a country with its capital, flag drawable name, population,
 * area and continent index (an index into continents_array).
 */
public class Country {
    /**
     * Population and superficie stay as text and are shown as given; the board adds " km²" to
     * superficie only when it displays it.
     */
    private String name, capital, flag, population, superficie;
    private int continent;

    public Country(String name, String capital, String flag, String population, String superficie, int continent) {
        this.name = name;
        this.capital = capital;
        this.flag = flag;
        this.population = population;
        this.superficie = superficie;
        this.continent = continent;
    }

    public String getName() {
        return name;
    }

    public String getCapital() {
        return capital;
    }

    public String getFlag() {
        return flag;
    }

    public String getPopulation() {
        return population;
    }

    public String getSuperficie() {
        return superficie;
    }

    public int getContinent() {
        return continent;
    }
}
