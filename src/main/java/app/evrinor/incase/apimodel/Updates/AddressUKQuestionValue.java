/*
 * Turns the raw JSON of a UK address answer into four trimmed text fields, on top of the shared
 * question data that the QuestionValue constructor stores first. The constructor reads the nested
 * "value" object and copies its street, locality, town and postcode entries into the fields.
 */
package app.evrinor.incase.apimodel.Updates;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddressUKQuestionValue extends QuestionValue {


    /**
     * Stays null when the JSON has no "value" key, since nothing assigns it then; otherwise it
     * holds trimmed text, with "" for a missing key.
     */
    private String houseNumberAndStreet;
    private String locality;
    private String town;
    private String postCode;

    public String getHouseNumberAndStreet() {
        return houseNumberAndStreet;
    }

    public void setHouseNumberAndStreet(String houseNumberAndStreet) {
        this.houseNumberAndStreet = houseNumberAndStreet;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public AddressUKQuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        super(jsonValue, id, name, tags, type, question, required, information, isRule, isEnabled, skipTo, skipToYes, skipToNo);

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            if (jsonObject.has("value")) {
                // getJSONObject throws when "value" is not an object, which lands in the catch and
                // blanks all four fields.
                JSONObject objectValue = jsonObject.getJSONObject("value");

                this.houseNumberAndStreet = StringUtils.trimToEmpty(objectValue.optString("house_number_street_name"));
                this.locality = StringUtils.trimToEmpty(objectValue.optString("locality"));
                this.town = StringUtils.trimToEmpty(objectValue.optString("town"));
                this.postCode = StringUtils.trimToEmpty(objectValue.optString("postcode"));

            }

        } catch (JSONException e) {
            this.houseNumberAndStreet = "";
            this.locality = "";
            this.town = "";
            this.postCode = "";
            Timber.e(e);
        }


    }
}
