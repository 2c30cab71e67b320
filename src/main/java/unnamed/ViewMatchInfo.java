/*
 * Reads one view-matching rule from a JSON object into final fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewMatchInfo {
    public final String className;
    public final int index;
    public final int id;
    public final String text;
    public final String tag;
    public final String description;
    public final String hint;
    public final int matchBitmask;

    /**
     * class_name is required, and getString throws JSONException when it is missing. When absent,
     * index defaults to -1, id and match_bitmask to 0, and text, tag, description and hint to
     * empty strings.
     */
    public ViewMatchInfo(JSONObject json) throws JSONException {
        json.getClass();
        String className = json.getString("class_name");
        className.getClass();
        this.className = className;
        this.index = json.optInt("index", -1);
        this.id = json.optInt("id");
        String text = json.optString("text");
        text.getClass();
        this.text = text;
        String tag = json.optString("tag");
        tag.getClass();
        this.tag = tag;
        String description = json.optString("description");
        description.getClass();
        this.description = description;
        String hint = json.optString("hint");
        hint.getClass();
        this.hint = hint;
        this.matchBitmask = json.optInt("match_bitmask");
    }
}
