/*
 * Names the web service requests as string constants whose values equal their names, plus an app
 * type and app version string. getRequestList gathers the twelve request names into a list; a new
 * request constant appears in that list only if it is also added there.
 */
package com.galbevex.triouser.needed;

import java.util.ArrayList;
import java.util.List;

public class WebserviceNeeds {
    public static final String reqCheckUpdate = "reqCheckUpdate";
    public static final String reqRegisterLoginAccount = "reqRegisterLoginAccount";
    public static final String reqProfileList = "reqProfileList";
    public static final String reqProfileListAdd = "reqProfileListAdd";
    public static final String reqProfileListUpdate = "reqProfileListUpdate";

    public static final String reqPositionList = "reqPositionList";
    public static final String reqSymptomList = "reqSymptomList";
    public static final String reqPositionContainSymptom = "reqPositionContainSymptom";
    public static final String reqTreatmentProtocols = "reqTreatmentProtocols";

    public static final String reqTreatmentLog = "reqTreatmentLog";
    public static final String reqTreatmentLogUpdate = "reqTreatmentLogUpdate";
    public static final String reqUpdateTreatmentRating = "reqUpdateTreatmentRating";

    /**
     * App type and version are separate from the request names and are not part of getRequestList.
     */
    public static final String APP_TYPE = "1";
    public static final String APP_VERSION = "1.5.1";

    /**
     * Builds a new list on every call, so callers may change it freely; the order runs from the
     * update check and account, through profiles, positions, symptoms and protocols, to the
     * treatment log and rating requests.
     */
    public List<String> getRequestList(){
        List<String> request_list = new ArrayList<>();
        request_list.add(reqCheckUpdate);
        request_list.add(reqRegisterLoginAccount);
        request_list.add(reqProfileList);
        request_list.add(reqProfileListAdd);
        request_list.add(reqProfileListUpdate);
        request_list.add(reqPositionList);
        request_list.add(reqSymptomList);
        request_list.add(reqPositionContainSymptom);
        request_list.add(reqTreatmentProtocols);
        request_list.add(reqTreatmentLog);
        request_list.add(reqTreatmentLogUpdate);
        request_list.add(reqUpdateTreatmentRating);
        return request_list;
    }

}
