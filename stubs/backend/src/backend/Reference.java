/*
 * Part of the stand-in for the app's backend: the reference data other systems hold (contract
 * §2.11) — the data dictionaries (selectDataType), the administrative divisions the region picker
 * walks (selectAreaDistrictData, selectAreaDistrictCityDataByName) and SysArea/addressAnalysis,
 * which finds the province, city and county named in a typed address. Seeded from
 * data/dictionaries.json and data/areas.json.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers the dictionary and region routes from seed data that reset() copies in, so every route
 * needs reset() to have run first. selectDataType turns the entries under the sent dataTYpe key
 * into dataLabel/dataKeyValue rows; children searches the whole province tree depth-first for the
 * first division with the sent name (and code, if one is sent) and lists its children;
 * addressAnalysis takes the first province, then the first city within it, then the first county
 * whose full or suffix-trimmed name the address contains.
 */
final class Reference implements Server.Module {
    private final Server server;
    private JSONObject dictionaries;
    /** provinces, each {code, name, children: cities {code, name, children: counties}} */
    private JSONArray provinces;

    Reference(Server server) {
        this.server = server;
        server.route("V9/AppDriver/selectDataType", this::selectDataType);
        server.route("V9/AppDriver/selectAreaDistrictData", call -> Reply.ok(rows(provinces, null)));
        server.route("V9/AppDriver/selectAreaDistrictCityDataByName", this::children);
        server.plainRoute("SysArea/addressAnalysis", this::addressAnalysis);
    }

    @Override
    public void reset() {
        dictionaries = server.data("dictionaries");
        provinces = server.data("areas").getJSONArray("provinces");
    }

    private Reply selectDataType(Call call) {
        JSONArray entries = dictionaries.getJSONArray(call.body().getString("dataTYpe"));
        if (entries == null) {
            return Reply.fail(-1, "字典类型不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("dataLabel", entry.getString("label"));
            row.put("dataKeyValue", entry.getString("value"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The children of the division called name; pid, when sent, is that division's own code. */
    private Reply children(Call call) {
        String name = call.body().getString("name");
        String code = call.body().getString("pid");
        JSONObject division = find(provinces, name, code);
        if (division == null) {
            return Reply.fail(-1, "未找到该地区");
        }
        return Reply.ok(rows(division.getJSONArray("children"), division.getString("code")));
    }

    private static JSONObject find(JSONArray divisions, String name, String code) {
        if (divisions == null) {
            return null;
        }
        for (int i = 0; i < divisions.size(); i++) {
            JSONObject division = divisions.getJSONObject(i);
            if (division.getString("name").equals(name) && (code == null || code.isEmpty()
                    || division.getString("code").equals(code))) {
                return division;
            }
            JSONObject below = find(division.getJSONArray("children"), name, code);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    private static List<JSONObject> rows(JSONArray divisions, String parentCode) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; divisions != null && i < divisions.size(); i++) {
            JSONObject division = divisions.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", division.getString("code"));
            row.put("pid", parentCode == null ? "0" : parentCode);
            row.put("divisionCode", division.getString("code"));
            row.put("divisionName", division.getString("name"));
            rows.add(row);
        }
        return rows;
    }

    /** Province, city and county whose names (or names without their 省/市/区/县 suffix) the address holds. */
    private Reply addressAnalysis(Call call) {
        String address = call.body().getString("address");
        JSONObject result = new JSONObject(true);
        JSONObject province = named(provinces, address);
        if (province == null) {
            return Reply.fail(-1, "未能解析该地址");
        }
        result.put("provinceCode", province.getString("code"));
        result.put("province", province.getString("name"));
        JSONObject city = named(province.getJSONArray("children"), address);
        if (city != null) {
            result.put("cityCode", city.getString("code"));
            result.put("city", city.getString("name"));
            JSONObject county = named(city.getJSONArray("children"), address);
            if (county != null) {
                result.put("countyCode", county.getString("code"));
                result.put("county", county.getString("name"));
            }
        }
        return Reply.ok(result);
    }

    private static JSONObject named(JSONArray divisions, String address) {
        for (int i = 0; address != null && divisions != null && i < divisions.size(); i++) {
            String name = divisions.getJSONObject(i).getString("name");
            String shortName = name.length() > 2 ? name.replaceFirst("(省|市|区|县|自治区)$", "") : name;
            if (address.contains(name) || address.contains(shortName)) {
                return divisions.getJSONObject(i);
            }
        }
        return null;
    }
}
