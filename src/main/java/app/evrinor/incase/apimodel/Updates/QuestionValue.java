/*
 * Holds the metadata shared by each kind of question answer together with the answer's raw JSON
 * text, which the subclasses parse in their own constructors after calling this one. Skip targets
 * and the rule flag are only stored and returned here, not acted on. readAt and version are left
 * null by the constructor and are filled in only through their setters.
 */
package app.evrinor.incase.apimodel.Updates;

import java.util.Date;
import java.util.List;

public class QuestionValue {
    /**
     * Package-private, so code outside this package reaches the raw text only through
     * getJsonValue.
     */
    String jsonValue;
    protected String id;
    protected String name;
    protected List<String> tags;
    protected String type;
    protected String question;
    protected boolean required;
    protected String information;
    protected boolean isRule;
    protected boolean isEnabled;
    protected String skipTo;
    protected String skipToYes;
    protected String skipToNo;
    protected Date readAt;
    protected Integer version;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getInformation() {
        return information;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isRule() {
        return this.isRule;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getSkipTo() {
        return skipTo;
    }

    public String getSkipToYes() {
        return skipToYes;
    }

    public String getSkipToNo() {
        return skipToNo;
    }

    public Date getReadAt() {
        return readAt;
    }

    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public QuestionValue(String jsonValue, String id, String name, List<String> tags, String type, String question, boolean required, String information, boolean isRule, boolean isEnabled, String skipTo, String skipToYes, String skipToNo) {
        this.jsonValue = jsonValue;
        this.id = id;
        this.name = name;
        // Stores the caller's list itself, so later changes to that list show through getTags.
        this.tags = tags;
        this.type = type;
        this.question = question;
        this.required = required;
        this.information = information;
        this.isRule = isRule;
        this.isEnabled = isEnabled;
        this.skipTo = skipTo;
        this.skipToYes = skipToYes;
        this.skipToNo = skipToNo;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    /**
     * Returns true for every instance unless a subclass overrides it.
     */
    public boolean isValue() {
        return true;
    }


}
