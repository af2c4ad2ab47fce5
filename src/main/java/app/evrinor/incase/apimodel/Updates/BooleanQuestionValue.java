/*
 * Reads a yes/no answer from the raw JSON into a nullable Boolean, after the shared question data
 * is stored.
 */
package app.evrinor.incase.apimodel.Updates;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BooleanQuestionValue extends QuestionValue {
    /**
     * Null means no answer: it stays null when "value" or "is_yes" is missing, when "value" is not
     * an object, or when parsing fails.
     */
    Boolean booleanValue;

    public Boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }


    public BooleanQuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        super(jsonValue, id, name, tags, type, question, required, information, isRule, isEnabled, skipTo, skipToYes, skipToNo);

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            if (jsonObject.has("value")) {
                JSONObject objectValue = jsonObject.optJSONObject("value");
                if (objectValue != null && objectValue.has("is_yes")) {
                    // Case-insensitive match against five tokens, so "Yes" or "TRUE" give true and
                    // any other text, such as "no", gives false.
                    this.booleanValue = StringUtils.equalsAnyIgnoreCase(objectValue.getString("is_yes"), "y", "t", "1", "true", "yes");
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
        }


    }
}
