/*
 * Generic base for Jackson-mapped, parcelable treatment settings: identifier and option strings
 * plus a list of feedback entries of type FEEDBACK. Subclasses choose the feedback type and
 * implement Parcelable. This class holds the fields, their accessors and a toString. Every field
 * starts null, so with NON_NULL serialization any field that was never set is left out of the
 * JSON.
 */
package com.obvora.galbevex.painkaremodule.model.data.generics;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public abstract class TreatmentMetadata<FEEDBACK> implements Parcelable {

    protected String auto_run = null;
    protected String protocol_id = null;
    protected String profile_id = null;
    /**
     * Unlike the list in the other generic bases, this list starts null rather than empty, so
     * callers and toString must allow for a missing feedback list.
     */
    protected List<FEEDBACK> feedback_list = null;
    protected String collect_feedback_period = null;
    protected String placement_id = null;
    protected String body_id = null;
    protected String provider_id = null;

    //Getter and setter
    public String getAuto_run() { return auto_run; }
    public void setAuto_run(String auto_run) { this.auto_run = auto_run; }
    public String getProtocol_id() {
        return protocol_id;
    }
    public void setProtocol_id(String protocol_id) { this.protocol_id = protocol_id; }
    public String getProfile_id() {
        return profile_id;
    }
    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    @Override
    public String toString() {
        // The scalar fields print on one line in declaration order, and each feedback entry then
        // gets its own CRLF-ended line; a null field prints as the text null.
        String str = "TreatmentMetadata{" +
                "auto_run='" + auto_run + '\'' +
                ", protocol_id='" + protocol_id + '\'' +
                ", profile_id='" + profile_id + '\'' +
                ", feedback_list=\r\n";
        // The guard keeps a missing feedback list from throwing; in that case nothing is printed
        // between the feedback_list label and the remaining fields.
        if (feedback_list != null) {
            for (FEEDBACK feedback : feedback_list) {
                str += feedback.toString() + "\r\n";
            }
        }
        // The remaining four fields come after the feedback block, which keeps the output order
        // the same as the field order declared above.
        str += ", collect_feedback_period='" + collect_feedback_period + '\'' +
                ", placement_id='" + placement_id + '\'' +
                ", body_id='" + body_id + '\'' +
                ", provider_id='" + provider_id + '\'' +
                '}' + "\r\n";
        return str;
    }

    public String getCollect_feedback_period() { return collect_feedback_period; }
    public void setCollect_feedback_period(String collectFeedbackPeriod) { this.collect_feedback_period = collectFeedbackPeriod; }
    public List<FEEDBACK> getFeedback_list() { return feedback_list; }
    public void setFeedback_list(List<FEEDBACK> feedbackList) { this.feedback_list = feedbackList; }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }
}
