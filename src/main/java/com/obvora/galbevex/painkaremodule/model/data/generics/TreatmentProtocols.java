/*
 * Generic base for a Jackson-mapped, parcelable list of protocol parameter sets of type PARAMS.
 * Subclasses fix the element type and implement Parcelable. This class provides the list accessors
 * and a multi-line toString.
 */
package com.obvora.galbevex.painkaremodule.model.data.generics;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public abstract class TreatmentProtocols<PARAMS> implements Parcelable {

    /**
     * The list starts empty, not null, so subclass parcel constructors can fill it in place.
     */
    protected ArrayList<PARAMS> parameters_list = new ArrayList<>();

    //Getter and setter
    public ArrayList<PARAMS> getParameters_list() { return parameters_list; }
    public void setParameters_list(ArrayList<PARAMS> parameters_list) { this.parameters_list = parameters_list; }

    @Override
    public String toString() {
        String str = "TreatmentProtocols{"+"\r\n"+
                "parameters_list = \r\n";
        // One element per CRLF-ended line; a null list set through the setter throws here.
        for (PARAMS params : parameters_list) {
            str += params.toString() + "\r\n";
        }
        str += "}"+"\r\n";
        return str;
    }
}
