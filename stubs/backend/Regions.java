package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's region table: the regions of the app's own list
 * (src/main/assets/city_area.json) with a centre point
 * for each, for region names, region matching and distances.
 */
class Regions {

    static class Region {
        String id;
        String pid;
        String area;
        String level;
        String pinyin;
    }

    private static class RegionList {
        List<Region> RECORD;
    }

    /** Approximate centre (lat, lng) of each region in the list, by id. */
    private static final Map<String, double[]> CENTRES = new HashMap<>();

    static {
        c("330000", 30.27, 120.15); c("330100", 30.27, 120.16); c("330102", 30.24, 120.17);
        c("330106", 30.26, 120.13); c("330109", 30.16, 120.26); c("330200", 29.87, 121.55);
        c("330203", 29.86, 121.55); c("330206", 29.90, 121.84); c("330212", 29.82, 121.55);
        c("330300", 28.00, 120.70); c("330302", 28.01, 120.66); c("330304", 27.97, 120.61);
        c("320000", 32.06, 118.80); c("320100", 32.06, 118.80); c("320102", 32.05, 118.80);
        c("320106", 32.07, 118.77); c("320115", 31.95, 118.84); c("320200", 31.49, 120.31);
        c("320211", 31.53, 120.28); c("320213", 31.57, 120.30); c("320500", 31.30, 120.59);
        c("320506", 31.26, 120.63); c("320508", 31.31, 120.62); c("320583", 31.38, 120.98);
        c("310000", 31.23, 121.47); c("310100", 31.23, 121.47); c("310101", 31.23, 121.48);
        c("310112", 31.11, 121.38); c("310114", 31.38, 121.27); c("310115", 31.22, 121.54);
        c("440000", 23.13, 113.26); c("440100", 23.13, 113.26); c("440104", 23.13, 113.27);
        c("440106", 23.12, 113.36); c("440111", 23.16, 113.27); c("440300", 22.54, 114.06);
        c("440304", 22.52, 114.05); c("440305", 22.53, 113.93); c("440306", 22.55, 113.88);
        c("441900", 23.02, 113.75);
        c("110000", 39.90, 116.41); c("110100", 39.90, 116.41); c("110101", 39.93, 116.42);
        c("110105", 39.92, 116.44); c("110108", 39.96, 116.30);
    }

    private static void c(String id, double lat, double lng) {
        CENTRES.put(id, new double[]{lat, lng});
    }

    private final Map<String, Region> byId = new HashMap<>();

    Regions() {
        String path = "src/main/assets/city_area.json";
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            for (Region r : new Gson().fromJson(json, RegionList.class).RECORD) {
                byId.put(r.id, r);
            }
        } catch (IOException e) {
            throw new IllegalStateException("region list not found: " + path, e);
        }
    }

    /** The region's name for an id; a value that is no id (a name sent as is) comes back as given. */
    String name(String idOrName) {
        Region r = idOrName == null ? null : byId.get(idOrName);
        return r != null ? r.area : (idOrName == null ? "" : idOrName);
    }

    /** The region an id or a name stands for, or null. */
    Region find(String idOrName) {
        return find(idOrName, null);
    }

    /** As find, preferring a region of that level ("1", "2", "3") where a name fits several. */
    Region find(String idOrName, String level) {
        if (idOrName == null || idOrName.isEmpty()) return null;
        Region r = byId.get(idOrName);
        if (r != null) return r;
        String n = bare(idOrName);
        Region found = null;
        for (Region x : byId.values()) {
            if (bare(x.area).equals(n) && (found == null || x.level.equals(level))) found = x;
        }
        return found;
    }

    /** True when the wanted place (id or name; empty = any) is the stored one. */
    boolean matches(String wanted, String stored) {
        if (wanted == null || wanted.trim().isEmpty()) return true;
        if (wanted.equals(stored)) return true;
        return bare(name(wanted)).equals(bare(name(stored == null ? "" : stored)));
    }

    private static String bare(String name) {
        String n = name.trim();
        if (n.length() > 2 && (n.endsWith("省") || n.endsWith("市") || n.endsWith("区") || n.endsWith("县"))) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    /** Centre of the most precise of the given regions that has one (county, city, province). */
    double[] centre(String... fromFinestToCoarsest) {
        for (String s : fromFinestToCoarsest) {
            Region r = find(s);
            if (r != null && CENTRES.containsKey(r.id)) return CENTRES.get(r.id);
        }
        return null;
    }

    /** Great-circle distance in km, one decimal; 0 when a point is unknown. */
    static double km(double[] a, double[] b) {
        if (a == null || b == null) return 0;
        double r = 6371.0;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    /** "lat,lng" as the app sends it, or null. */
    static double[] point(String latLng) {
        if (latLng == null) return null;
        String[] p = latLng.split(",");
        if (p.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
