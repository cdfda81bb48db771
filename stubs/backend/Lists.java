/*
 * Backend stand-in (tests only; not part of the app): the lists the server holds and no screen of
 * the app fills (lists.txt beside this file, read from the class path): load() puts them into the
 * parts after each reset, company() gives a new company its own. Tests add what else they need.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Lists {

    /** Each list of lists.txt by its path: its entries, each its fields. */
    private static final Map<String, List<String[]>> LISTS = read();

    private Lists() {
    }

    /** Puts the server's lists into the parts (called by Backend.reset, after the parts' reset). */
    static void load() {
        for (String[] entry : LISTS.get("common/dictionary-list")) {
            CommonRoutes.addEntry(entry[0], entry[1], entry[2]);
        }
        for (String[] province : LISTS.get("on-business/pro-list01")) {
            AttendanceRoutes.addProvince(province[0], province[1], province[2]);
            HouseRoutes.addProvince(province[0], province[2]);
        }
        for (String[] city : LISTS.get("on-business/city-list")) {
            AttendanceRoutes.addCity(AttendanceRoutes.provinces.get(city[0]), city[1], city[2]);
        }
        for (String[] area : LISTS.get("shop/shop-goods/area-list")) {
            CoinRoutes.addArea(area[0], area[1], area[2]);
            HouseRoutes.addZone(area[0], area[1], area[2]);
        }
        for (String[] type : LISTS.get("car/car-type")) {
            CarRoutes.addType(type[0], type[1]);
        }
        Map<String, Integer> industries = new HashMap<>();
        for (String[] industry : LISTS.get("common/parent-business")) {
            industries.put(industry[0], CustomerRoutes.addIndustry(industry[0], 0));
        }
        for (String[] industry : LISTS.get("common/son-business")) {
            CustomerRoutes.addIndustry(industry[1], industries.get(industry[0]));
        }
        for (String[] city : LISTS.get("room/build/city-list")) {
            ShellRoutes.addCity(city[0], city[1]);
        }
        for (String[] line : LISTS.get("room/build/metro-list")) {
            HouseRoutes.addMetro(line[0], line[1]);
        }
    }

    /** Gives a new company its own lists (called by Store.addCompany). */
    static void company(Store.Company company) {
        for (String[] type : LISTS.get("user-leave/leave-type")) {
            AttendanceRoutes.addLeaveType(company, type[0]);
        }
    }

    private static Map<String, List<String[]>> read() {
        Map<String, List<String[]>> lists = new LinkedHashMap<>();
        List<String[]> list = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Lists.class.getResourceAsStream("lists.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    list = lists.computeIfAbsent(line.substring(1, line.length() - 1), path -> new ArrayList<>());
                } else {
                    list.add(line.split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lists;
    }
}
