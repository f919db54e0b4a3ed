/*
 * Defines an abstract Jackson-mapped holder that pairs a protocol id with a body of a type the
 * caller chooses. It declares Parcelable but writes nothing itself, so each concrete subclass must
 * supply writeToParcel, describeContents and its own CREATOR.
 */
package com.galbevex.pkbasicfunclib.data.treatment.base;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public abstract class BaseProtocols<BODY> implements Parcelable {

    protected String protocol_id;
    protected  BODY body;

    public BaseProtocols() {

        protocol_id = null;
        body = null;

    }

    public String getProtocol_id() {
        return protocol_id;
    }

    public void setProtocol_id(String protocol_id) {
        this.protocol_id = protocol_id;
    }

    public BODY getBody() {
        return body;
    }

    public void setBody(BODY body) {
        this.body = body;
    }

}
