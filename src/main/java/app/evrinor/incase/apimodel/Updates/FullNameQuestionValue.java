/*
 * Reads a person's name answer from the raw JSON into title, first, middle and last name fields,
 * after the shared question data is stored. The JSON's own "type" must be "name", and its "value"
 * may be an object or an array whose first element is used.
 */
package app.evrinor.incase.apimodel.Updates;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FullNameQuestionValue extends QuestionValue {

    /**
     * All four fields stay null when the JSON's type is not "name" or it has no "value"; after a
     * parse they hold trimmed text, with "" for a missing key.
     */
    String firstname;
    String middlename;
    String surname;
    String title;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FullNameQuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        super(jsonValue, id, name, tags, type, question, required, information, isRule, isEnabled, skipTo, skipToYes, skipToNo);
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            // The check uses the "type" key inside jsonValue, not the type argument passed to the
            // constructor.
            if (StringUtils.equalsIgnoreCase(jsonObject.optString("type"), "name") && jsonObject.has("value")) {
                JSONObject objectValue = null;
                if (jsonObject.optJSONArray("value") != null) {
                    // Only the first element is read; an empty array throws here and the catch
                    // blanks every field.
                    objectValue = jsonObject.optJSONArray("value").getJSONObject(0);
                } else if (jsonObject.has("value")) {
                    objectValue = jsonObject.getJSONObject("value");
                }

                this.firstname = StringUtils.trimToEmpty(objectValue.optString("first_name"));
                this.middlename = StringUtils.trimToEmpty(objectValue.optString("middle_names"));
                this.surname = StringUtils.trimToEmpty(objectValue.optString("last_name"));
                this.title = StringUtils.trimToEmpty(objectValue.optString("title"));

            }

        } catch (JSONException e) {
            this.title = "";
            this.firstname = "";
            this.middlename = "";
            this.surname = "";
            Timber.e(e);
        }


    }
}
