/*
 * Reads a date answer from the raw JSON into a Date, after the shared question data is stored,
 * using DateUtils to parse the ISO 8601 text.
 */
package app.evrinor.incase.apimodel.Updates;

import app.evrinor.incase.utilities.DateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DateQuestionValue extends QuestionValue {
    /**
     * Null when "value" or "date" is missing, when "date" is JSON null, or when the JSON cannot be
     * parsed.
     */
    Date date;

    public Date getDate() {
        return date;
    }

    public DateQuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        super(jsonValue, id, name, tags, type, question, required, information, isRule, isEnabled, skipTo, skipToYes, skipToNo);

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            if (jsonObject.has("value")) {
                JSONObject objectValue = jsonObject.getJSONObject("value");
                if (objectValue.has("date") && !objectValue.isNull("date")) {
                    this.date = DateUtils.fromISO8601UTC(objectValue.getString("date"));
                }
            }

        } catch (JSONException e) {
            Timber.e(e);
        }


    }
}
