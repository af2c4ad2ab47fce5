/*
 * Reads the result of an identity check answer from the raw JSON, a numeric id, an applicant id
 * and a completion time, after the shared question data is stored.
 */
package app.evrinor.incase.apimodel.Updates;

import app.evrinor.incase.utilities.DateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCheckQuestionValue extends QuestionValue {

    /**
     * Set to -1 when "value" has no "id" or the JSON fails to parse, but left at 0 when there is
     * no "value" key at all, so callers can see either 0 or -1 when no id was read.
     */
    private long userId;
    private String applicantId;
    private Date completedAt;

    public long getUserId() {
        return userId;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public IdCheckQuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        super(jsonValue, id, name, tags, type, question, required, information, isRule, isEnabled, skipTo, skipToYes, skipToNo);

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            if (jsonObject.has("value")) {
                JSONObject objectValue = jsonObject.getJSONObject("value");
                if (objectValue.has("id")) {
                    this.userId = objectValue.getLong("id");
                } else {
                    this.userId = -1;
                }
                if (objectValue.has("applicant_id")) {
                    this.applicantId = objectValue.getString("applicant_id");
                } else {
                    this.applicantId = null;
                }
                // The isNull check keeps a JSON null completion time away from the date parser and
                // leaves the field null.
                if (objectValue.has("completed_at") && !objectValue.isNull("completed_at")) {
                    this.completedAt = DateUtils.fromISO8601UTC(objectValue.getString("completed_at"));
                } else {
                    this.completedAt = null;
                }
            }
        } catch (JSONException e) {
            this.userId = -1;
            this.applicantId = null;
            this.completedAt = null;
        }
    }
}
