/*
 * Turns a JSON array of [key, object] pairs into Tag objects, taking each tag's id from the key
 * and its nick and tag names from fields of the object.
 */
package com.GarvoLio.mappers;

import com.GarvoLio.Constants;
import com.models.Tag;
import com.util.LogUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for mapping Cloud results to our objects
 */

public class Mapper {
    private static String EdTag = "Mapper";  // tag for debugging

    /**
     * A malformed element ends the loop, and the tags mapped before it are still returned; for
     * input [["a",{...}], 5], only the tag for "a" comes back.
     */
    public static List<Tag> mapVehicleCollection(JSONArray from) {
        List<Tag> to = new ArrayList<Tag>();
        try {
            for (int i = 0; i < from.length(); ++i) {
                to.add(mapVehicle(from.getJSONArray(i).getString(0),from.getJSONArray(i).getJSONObject(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtilities.LLog.e(EdTag, "mapVehicleCollection() error=" + e);
        }
        return to;
    }

    private static Tag mapVehicle(String key, JSONObject from) throws JSONException {
        Tag to = new Tag();
        to.setid(key);
        // A missing field is logged; that name and any later one stay unset, while the id is
        // already kept.
        try {
            to.setNickName(from.getString(Constants.REST_VEHICLE_NICK));
            to.setTagName(from.getString(Constants.REST_VEHICLE_TAG));
        } catch (Exception e){
            e.printStackTrace();
            LogUtilities.LLog.e(EdTag, "mapVehicle() error=" + e);
        }
        return to;
    }


}
