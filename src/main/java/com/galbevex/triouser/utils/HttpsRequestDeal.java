/*
 * Builds account, profile, treatment log and rating requests from local database rows and passes
 * them to HttpsRequest as JSON. Each request carries a numeric command code. Every database read
 * uses record id 1, so the code assumes one user, one device and one profile. Failures are caught
 * and printed, and then either nothing is sent or empty defaults are sent. Callers supply the user
 * id and access key for every request except registration.
 */
package com.galbevex.triouser.utils;

import android.content.Context;
import android.os.Build;

import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.treatment.PadLog;
import com.galbevex.pkbasicfunclib.data.webservice.account.ReqRegisterLoginAccount;
import com.galbevex.pkbasicfunclib.data.webservice.base.Command;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqAddProfileListRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqUpdateProfileListRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.ReqUpdateTreatmentLog;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.ReqUpdateTreatmentRating;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentLog;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentRating;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.needed.ProfileNeeds;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * https请求处理
 * 
 *
 */
public class HttpsRequestDeal {
	
	/**
	 * Built once from the platform release and attached to every request this class sends.
	 */
	public static final String OPERATION_SYSTEM="Android " + Build.VERSION.RELEASE;
	
	Context context;
	DeviceDBAdapter deviceDBAdapter;
	UserDBAdapter userDBAdapter;
	HttpsRequest httpsRequest;
	ProfileDetailsDBAdapter profileAdapter;
	TreatmentLogDBAdapter logDBAdapter;
	
	/**
	 * Only stores the adapters and request sender; nothing is read until a send method is called.
	 */
	public HttpsRequestDeal(UserDBAdapter userDBAdapter,DeviceDBAdapter deviceDBAdapter,Context context,HttpsRequest httpsRequest,ProfileDetailsDBAdapter profileAdapter,TreatmentLogDBAdapter logDBAdapter){
		this.userDBAdapter = userDBAdapter;
		this.deviceDBAdapter = deviceDBAdapter;
		this.context = context;
		this.httpsRequest = httpsRequest;
		this.profileAdapter = profileAdapter;
		this.logDBAdapter = logDBAdapter;
	}


	/**
	 * 注册
	 *
	 */
	public void sendRegisterLogin() {
		try{
			// Registration is skipped when no user row exists; a missing device row throws
			// NullPointerException, which the outer catch prints.
			if(userDBAdapter.getAll().size() > 0){
				String device_id = deviceDBAdapter.getById(1L).getDevice_id();

				if (device_id != null) {
					ReqRegisterLoginAccount login = new ReqRegisterLoginAccount("1",
							userDBAdapter.getById(1L).getUser_email(),
							device_id, userDBAdapter.getById(1L).getUser_name(),
							OPERATION_SYSTEM);
					try {
						// 32 is the command code passed with the registration request.
						httpsRequest.sendHttpsRequest(getRequestJsonstr(login), 32);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}catch(NullPointerException| UnsupportedEncodingException|GeneralSecurityException e){
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 添加或修改profile信息
	 */
	public void sendProfileRequest(String tmp_access_key, String user_id,String profile_flag) {

		// Empty defaults mean that if the profile row is missing or a getter throws partway, the
		// values read so far are kept and the request is still sent.
		String height="";
		String weight="";
		String sex="";
		String age_group="";
		String race="";
		String contraindications="";

		String profile_id="";
		try{
			DBProfileDetails dbProfileDetails = profileAdapter.getById(1L);
			height = dbProfileDetails.getHeight();
			weight = dbProfileDetails.getWeight();
			sex = dbProfileDetails.getSex();
			age_group = ProfileNeeds.getRequestAge(dbProfileDetails.getAge_group());
			race = ProfileNeeds.getRequestRace(dbProfileDetails.getRace());
			contraindications=dbProfileDetails.getContraindications();
			profile_id = dbProfileDetails.getProfile_id();

		}catch(Exception e){
			e.printStackTrace();
		}

		List<WSProfileDetailsData> profile_data_list = new ArrayList<WSProfileDetailsData>();
		WSProfileDetailsData profileDetailsData = new WSProfileDetailsData();
		profileDetailsData.setAge_group(age_group);
		profileDetailsData.setHeight(height);
		profileDetailsData.setWeight(weight);
		profileDetailsData.setSex(sex);
		profileDetailsData.setRace(race);

		List<String> condition_list= new ArrayList<String>();
		// "yes" sends only C0001 (pacemaker); any other value sends C0000 (none).
		if("yes".equals(contraindications)){
			condition_list.add("C0001");
		}else{
			//默认值
			condition_list.add("C0000");
		}
		profileDetailsData.setContraindications(condition_list);
		// The list always holds exactly one profile element.
		profile_data_list.add(profileDetailsData);
		// "update" sends the list with the profile's id; "add" sends the list without an id; any
		// other flag sends nothing.
		if (profile_flag.equals("update")) {
			// The id is set after the element is added, which still works because the list holds
			// the same object. A null profile_flag throws NullPointerException from equals, and
			// this method does not catch it.
			profileDetailsData.setProfile_id(profile_id);
			ReqUpdateProfileListRequest updateProfileRequest = new ReqUpdateProfileListRequest(user_id,tmp_access_key);
			updateProfileRequest.setOperation_system(OPERATION_SYSTEM);
			updateProfileRequest.setElements(profile_data_list);
			try{
			// Update requests use command code 35, add requests use 34.
			httpsRequest.sendHttpsRequest(getRequestJsonstr(updateProfileRequest), 35);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (profile_flag.equals("add")) {
			ReqAddProfileListRequest addProfileRequest = new ReqAddProfileListRequest(user_id,tmp_access_key, OPERATION_SYSTEM,profile_data_list);
			try{
			httpsRequest.sendHttpsRequest(getRequestJsonstr(addProfileRequest), 34);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送log记录
	 * @param user_id
	 * @param tmp_access_key
	 */
	public void sendLogUpdate(String user_id, String tmp_access_key) {
		// Sends one request holding an element for every stored log, or nothing at all when the
		// profile id is null or reading fails.
		List<TreatmentLog> treatmentLogs = new ArrayList<TreatmentLog>();
		try {
			String profile_id = profileAdapter.getById(1L).getProfile_id();
			if (profile_id != null) {
				List<DBTreatmentLog> logs = logDBAdapter.getAll();
				for (DBTreatmentLog mdbTreatmentLog : logs) {
					TreatmentLog treatment_log = new TreatmentLog();
					String str_log = null;
					// A null status throws on unboxing below; the outer catch then ends the call
					// and nothing is sent.
					Long i_log_status = mdbTreatmentLog.getStatus();
					PadLog log = IndividualUtility.TreatmentLogHelper.convertDBtoPadLog(mdbTreatmentLog);
					// The profile id is read again and stamped into each log's metadata before it
					// is serialized.
					log.getLog().getLogMetadata().setProfile_id(profileAdapter.getById(1L).getProfile_id());
					try {
						str_log = JsonHelper.objToJsonString(log);
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
					// Logs already uploaded (status 2 or 3), or whose JSON failed, are still added but
					// with no device type or log text, so the request has one element per stored log.
					if (i_log_status.longValue() < 2L) {
						if (str_log != null) {
							treatment_log.setDevice_type(mdbTreatmentLog.getDevice_type());
							treatment_log.setLog(str_log);
						}
					}
					treatmentLogs.add(treatment_log);
				}
				ReqUpdateTreatmentLog updateTreatmentLog = new ReqUpdateTreatmentLog(user_id, tmp_access_key, OPERATION_SYSTEM);
				updateTreatmentLog.setElements(treatmentLogs);
				try{
					// Sent with command code 41, even when the log table is empty.
					httpsRequest.sendHttpsRequest(getRequestJsonstr(updateTreatmentLog), 41);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendLogRatingUpdate(String user_id, String tmp_access_key) {
		List<TreatmentRating> treatment_ratings = new ArrayList<TreatmentRating>();
		try {
			String profile_id = profileAdapter.getById(1L).getProfile_id();
			if (profile_id != null) {
				// 发送评分
				List<DBTreatmentLog> logs = logDBAdapter.getAll();
				for (DBTreatmentLog mdbTreatmentLog : logs) {
					String str_rating = mdbTreatmentLog.getRating();
					// Only uploaded logs (status 2: a log id, rating not yet sent) go. A rating of
					// "0" is skipped; a null rating throws, the outer catch ends the call, and
					// nothing is sent.
					if(mdbTreatmentLog.getStatus() == 2 && !str_rating.equals("0")){
						TreatmentRating treatment_rating = new TreatmentRating();
						treatment_rating.setRating(str_rating);
						treatment_rating.setLog_id(mdbTreatmentLog.getLog_id());
						treatment_ratings.add(treatment_rating);
					}
				}
				// A ratings request goes out only when at least one log qualifies, using command
				// code 42.
				if(treatment_ratings.size()>0){
					ReqUpdateTreatmentRating  updateTreatmentRating = new ReqUpdateTreatmentRating(user_id, tmp_access_key, OPERATION_SYSTEM);
					updateTreatmentRating.setElements(treatment_ratings);
					try{
						httpsRequest.sendHttpsRequest(getRequestJsonstr(updateTreatmentRating), 42);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when serialization fails, and callers pass that empty string on to
	 * sendHttpsRequest unchanged.
	 */
	private String getRequestJsonstr(Command command){
		String json_str = "";
		try {
			json_str = JsonHelper.objToJsonString(command);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json_str;
	}
}
