package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matching criteria for one view, read from JSON.
 */
public final class ViewMatchInfo {
    public final String className;
    public final int index;
    public final int id;
    public final String text;
    public final String tag;
    public final String description;
    public final String hint;
    public final int matchBitmask;

    public ViewMatchInfo(JSONObject jSONObject) throws JSONException {
        jSONObject.getClass();
        // class_name is required: getString throws JSONException when it is missing.
        String strClassName = jSONObject.getString("class_name");
        strClassName.getClass();
        this.className = strClassName;
        // A missing index defaults to -1, a missing id or match_bitmask to 0, and each missing
        // string to "".
        this.index = jSONObject.optInt("index", -1);
        this.id = jSONObject.optInt("id");
        String strOptString2 = jSONObject.optString("text");
        strOptString2.getClass();
        this.text = strOptString2;
        String strOptString3 = jSONObject.optString("tag");
        strOptString3.getClass();
        this.tag = strOptString3;
        String strOptString4 = jSONObject.optString("description");
        strOptString4.getClass();
        this.description = strOptString4;
        String strOptString5 = jSONObject.optString("hint");
        strOptString5.getClass();
        this.hint = strOptString5;
        this.matchBitmask = jSONObject.optInt("match_bitmask");
    }
}
