/*
 * Generic base for a Jackson-mapped, parcelable record that holds a list of readings of type DATA.
 * Subclasses fix the element type and supply the Parcelable methods. This class supplies the list
 * accessors and a multi-line toString.
 */
package com.obvora.galbevex.painkaremodule.model.data.generics;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class TreatmentLogBioData<DATA> implements Parcelable {

    protected List<DATA> data_list = new ArrayList<>();

    //Getter and setter
    public List<DATA> getData_list() { return data_list; }
    public void setData_list(List<DATA> data_list) { this.data_list = data_list; }

    @Override
    public String toString() {
        String str = "TreatmentLogBioData{\r\n" +
                "data_list = \r\n";
        // Each element's toString goes on its own CRLF-ended line, so an empty list prints only
        // the header and closing brace; a null list passed to setData_list makes this loop throw.
        for (DATA data : data_list) {
            str += data.toString() + "\r\n";
        }
        str += "}\r\n";
        return str;
    }
}
