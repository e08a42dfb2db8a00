/*
 * Flattens the regulations of each CityRegulationBrowser into one list, with parallel index lists
 * for lookup by city or by browser.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

import com.ellaza.navi.CityRegulationBrowser;
import com.ellaza.navi.RegulationRestriction;

import java.util.ArrayList;

public class RegulationCollection {
    public ArrayList<CityRegulationBrowser> browsers =  new ArrayList<>();
    public ArrayList<RegulationRestriction> regulations =  new ArrayList<>();
    public ArrayList<String> cityNames =  new ArrayList<>();
    public ArrayList<Integer> cityStartIndexes =  new ArrayList<>();
    public ArrayList<Integer> regulationCityIndexes =  new ArrayList<>();

    public RegulationCollection(ArrayList<CityRegulationBrowser> browsers) {
        if (browsers != null) {
            for (int i = 0, size = browsers.size(); i < size; i++) {
                CityRegulationBrowser browser = browsers.get(i);
                if (!cityNames.contains(browser.getCityName())) {
                    cityNames.add(browser.getCityName());
                    // Records where a newly seen city's regulations start in regulations. For
                    // example, browsers A(2), B(1), A(1) give cityNames [A, B], cityStartIndexes
                    // [0, 2] and regulationCityIndexes [0, 0, 1, 2].
                    cityStartIndexes.add(regulations.size());
                }
                int regulationNum = browser.getRegulationNum();
                for (int j = 0; j < regulationNum; j++) {
                    regulations.add(browser.getRegulationRestrictionByIndex(j));
                    regulationCityIndexes.add(i);
                }
            }
        }
        // With null input the lists stay empty and browsers becomes null.
        this.browsers = browsers;
    }
}
