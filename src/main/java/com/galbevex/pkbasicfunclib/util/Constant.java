/*
 * Gathers the fixed values the rest of the program shares, grouped into nested static classes by
 * concern: web service connection, stored-preference keys, broadcast actions, cloud response and
 * command codes, account, device, profile and protocol values, workflow names, message fields and
 * treatment status codes. Every member is a static final literal or a concatenation of literals,
 * so each is a compile-time constant that Java copies into the classes that read it, and a changed
 * value only takes effect in callers that are recompiled. None of the nested classes keeps state
 * or needs an instance; callers read values as Constant.Group.NAME.
 */
package com.galbevex.pkbasicfunclib.util;

/**
 * The outer class has no members of its own beyond the nested groups, so it acts purely as a
 * namespace.
 */
public class Constant {

	public static class WebService{
		/**
		 * Holds host and port with no scheme; per the comment on SSL, the scheme is chosen from
		 * that flag rather than stored in this string.
		 */
		public static final String HOST_ADDRESS = "192.168.15.34:8000";
		public static final boolean SSL = false; //true: url with HTTPS, false: url with HTTP
	}

	public static class Application{
		public static final String ID = "com.example.galbevex.individualver";
	}
			
	/**
	 * Key names under which values are stored in Android SharedPreferences. Each string must stay
	 * distinct, because two constants sharing one string would read and write the same stored
	 * entry, and renaming a key leaves values saved under the old name unreachable.
	 */
	public static class SharedPreferencesKeys{
		public static final String SPK_DEVICE_TYPE = "spk.device.type";
		public static final String SPK_DEVICE_ID = "spk.device.id";
		public static final String SPK_DEVICE_INDEX = "spk.device.index"; //for android service only
		public static final String SPK_POSITION_LIST = "spk.position.list";
		public static final String SPK_PROFILE_ID = "spk.profile.id";
		public static final String SPK_HARDWARE_VERSION = "spk.hardware.version";
		public static final String SPK_FIRMWARE_VERSION = "spk.firmware.version";
		public static final String SPK_CONTACT_EMAIL = "spk.contact.email";
		public static final String SPK_CONTACT_NAME = "spk.contact.name";
		public static final String SPK_UNSYNC_CONTACT_EMAIL = "spk.unsync.contact.email"; //newly registered or modified contact details
		public static final String SPK_UNSYNC_CONTACT_PWD = "spk.unsync.contact.pwd"; //newly registered or modified contact details
		public static final String SPK_UNSYNC_CONTACT_NAME = "spk.unsync.contact.name"; //newly registered or modified contact details
		public static final String SPK_UNSYNC_DEVICE_ID = "spk.unsync.device.id"; //unsync device id when app is closed
		public static final String SPK_FIRST_RUN = "spk.first.run"; //this is updated only when designated device does treatment, because it means that paired device is valid device
		public static final String SPK_USER_ID = "spk.user.id"; //user id returned from cloud after contact registration
		public static final String SPK_CURRENT_DEVICE_ID = "spk.current.device.id"; //used to check if need update position/protocol list
		public static final String SPK_POSITION_SYMPTOM_REQUEST_TIMESTAMP = "spk.position.symptom.request.timestamp";
		public static final String SPK_PROTOCOL_REQUEST_TIMESTAMP = "spk.protocol.request.timestamp";
		/**
		 * The stored key is "spk.current.protocol", without the ".id" ending the constant's name
		 * suggests, so code that reads by the raw string must use that exact text.
		 */
		public static final String SPK_CURRENT_PROTOCOL_ID = "spk.current.protocol";
		public static final String SPK_ENCRYPT_KEY = "spk.encrypt.key"; //android service will use the encrypt key to send packet to cloud
		public static final String SPK_ENCRYPT_SALT = "spk.encrypt.salt"; //android service will use the encrypt salt to send packet to cloud
		public static final String SPK_PRODUCT_ID = "spk.product.id";
	}
	
	public static class BroadcastAction{
		/**
		 * Only a middle segment of the actions below, not an action by itself.
		 */
		public static final String BC_ACTION = "bc.action";
		/**
		 * Each action is Application.ID, a dot, BC_ACTION, then a suffix, so this one is
		 * "com.example.galbevex.individualver.bc.action.web.service.response". Senders and
		 * receivers match only on the full string, so changing Application.ID or BC_ACTION renames
		 * every action below at once.
		 */
		public static final String BC_ACTION_WEB_SERVICE_RESPONSE = Application.ID + "." + BC_ACTION + ".web.service.response";
		public static final String BC_ACTION_BLE_SYNC = Application.ID + "." + BC_ACTION + ".ble.sync"; //broadcast action for timer sync with treatment device
		public static final String BC_ACTION_BLE_RESPONSE = Application.ID + "." + BC_ACTION + ".ble.response";
		/**
		 * Built the same way as the other actions, so it becomes Application.ID followed by
		 * ".bc.action.local.data.sync".
		 */
		public static final String BC_ACTION_LOCAL_DATA_SYNC = Application.ID + "." + BC_ACTION + ".local.data.sync";
	}
	
	public static class PendingIntentCode{
		/**
		 * Android treats two PendingIntents with the same request code and an equal Intent as the
		 * same one, so another alarm reusing code 0 with an equal Intent would match or replace
		 * this one.
		 */
		public static final int CODE_PERIOD_ALARM = 0;//pendingintent request code to start the interval alarm
	}
	
	/**
	 * Response codes are strings, compared with equals, not ==. The numbering skips values such as
	 * R0001, R0008, R0018 and R0020 to R0025, so a response carrying one of those has no named
	 * constant in this class.
	 */
	public static class WebServiceResponse{
		
		public static final String R_OK = "R0000"; //response data is output in messageBody. Status code 200
		public static final String R_SERVER_500_ERROR = "R0002"; //Cloud side return 500 error
		public static final String R_INVALID_DATA = "R0003"; //Doesn't meet the definition of data.json. Status code 400
		public static final String R_ACCESS_VALIDATION_FAILED = "R0004"; //SAS or access code validation failed
		public static final String R_INVALID_EMAIL_ADDRESS = "R0005"; //Wrong email address format
		public static final String R_INVALID_PASSWORD = "R0006"; //Wrong password format
		public static final String R_USED_EMAIL = "R0007"; //Request to register duplicate email address
		
		public static final String R_ACTIVE_CODE_NOT_EXIST = "R0009"; //Request to active account for invalid active code
		public static final String R_ACTIVE_CODE_EXPIRED = "R0010"; //Active code has expired
		public static final String R_ACCOUNT_ACTIVATED = "R0011"; //This account is already activated
		
		public static final String R_EMAIL_OR_PASSWORD_WRONG = "R0012"; //Incorrect email address or password

		public static final String R_ORIGINAL_PASSWORD_WRONG = "R0013"; //Original password doesn't match cloud
		public static final String R_INVALID_NEW_PASSWORD = "R0014"; //User input same password (both original and new password)
		
		public static final String R_ACCOUNT_NOT_EXIST = "R0015"; //Account doesn't exist
		public static final String R_ACCOUNT_NOT_ACTIVATED = "R0016"; //Account is not activated yet
		public static final String R_RESET_PASSWORD_CODE_NOT_EXIST = "R0017"; //Request to reset with invalid reset code
		
		public static final String R_ID_NOT_EXIST = "R0019"; //ID not exist in cloud DB
		
		public static final String R_REFUND_FAILED = "R0026"; //Provider should return this key when refund failed
		public static final String R_PROVIDER_PERMISSION_DENIED = "R0027";
		public static final String R_PROVIDER_NOT_AUTHENTICATED = "R0028";
	}	

	/**
	 * Each request command starting with "req" has a reply starting with "rep" that keeps the same
	 * remainder, for example reqProfileAdd and repProfileAdd; the two lists are not in the same
	 * order, so pair them by name, not position.
	 */
	public static class WebServiceAPI{
		
		//request
		public static final String CMD_REQ_REGISTER_ACCOUNT = "reqRegisterLoginAccount";//register and login
    	public static final String CMD_REQ_LOGIN_ACCOUNT = "reqLoginAccount";//login
    	public static final String CMD_REQ_PROFILE_LIST_REQUEST = "reqProfileList";        
        public static final String CMD_REQ_ADD_PROFILE_LIST_REQUEST = "reqProfileListAdd";
        public static final String CMD_REQ_UPDATE_PROFILE_LIST_REQUEST = "reqProfileListUpdate";
        /**
         * The value reads "reqProfileDelListRequest", with a word order different from the
         * constant's name; the server sees only the value.
         */
        public static final String CMD_REQ_DEL_PROFILE_LIST_REQUEST = "reqProfileDelListRequest";        
        
        public static final String CMD_REQ_ADD_PROFILE_REQUEST = "reqProfileAdd";
        public static final String CMD_REQ_UPDATE_PROFILE_REQUEST = "reqProfileUpdate";
        public static final String CMD_REQ_PROFILE_DETAILS_REQUEST = "reqProfileDetailsRequest";
        public static final String CMD_REQ_DEL_PROFILE_REQUEST = "reqProfileDelRequest";        
        public static final String CMD_REQ_TREATMENT_POSITION_REQUEST = "reqPositionContainSymptom";
        public static final String CMD_REQ_TREATMENT_PROTOCOL_REQUEST = "reqTreatmentProtocols";
        public static final String CMD_REQ_TREATMENT_LOG_REQUEST = "reqTreatmentLog";
        public static final String CMD_REQ_CHECK_UPDATE = "reqCheckUpdate";
        public static final String CMD_REQ_ACCOUNT_LOGIN_VALIDATION = "reqAccountLoginValidation";
        public static final String CMD_REQ_ACCOUNT_DETAILS_REQUEST = "reqAccountDetailsRequest";
        public static final String CMD_REQ_RESET_ACCOUNT_PASSWORD_REQUEST = "reqResetAccountPasswordRequest";
        public static final String CMD_REQ_ACCOUNT_ACTIVE_CODE_REQUEST = "reqRequestAccountActiveCode";
        public static final String CMD_REQ_UPDATE_TREATMENT_LOG = "reqTreatmentLogUpdate";
        public static final String CMD_REQ_UPDATE_TREATMENT_RATING = "reqUpdateTreatmentRating";
        public static final String CMD_REQ_UPDATE_ACCOUNT_PASSWORD = "reqUpdateAccountPassword";
        public static final String CMD_REQ_UPDATE_ACCOUNT_DETAILS = "reqUpdateAccountDetails";
        public static final String CMD_REQ_LOGOUT_ACCOUNT = "reqLogoutAccount";
 
        /**
         * Reply names follow the request names, so adding a request command means adding its
         * matching "rep" string here as well.
         */
        public static final String CMD_REP_REGISTER_ACCOUNT = "repRegisterLoginAccount"; //register and login
    	public static final String CMD_REP_LOGIN_ACCOUNT = "repLoginAccount"; //login
        public static final String CMD_REP_PROFILE_LIST_REQUEST = "repProfileList";
        public static final String CMD_REP_ADD_PROFILE_LIST_REQUEST = "repProfileListAdd"; 
        public static final String CMD_REP_UPDATE_PROFILE_LIST_REQUEST = "repProfileListUpdate";
        public static final String CMD_REP_DEL_PROFILE_LIST_REQUEST = "repProfileDelListRequest";        
        public static final String CMD_REP_ADD_PROFILE_REQUEST = "repProfileAdd";             
        public static final String CMD_REP_DEL_PROFILE_REQUEST = "repProfileDelRequest";        
        public static final String CMD_REP_TREATMENT_POSITION_REQUEST = "repPositionContainSymptom";
        public static final String CMD_REP_TREATMENT_PROTOCOL_REQUEST = "repTreatmentProtocols";
        public static final String CMD_REP_TREATMENT_LOG_REQUEST = "repTreatmentLog";
        public static final String CMD_REP_CHECK_UPDATE = "repCheckUpdate";
        public static final String CMD_REP_ACCOUNT_LOGIN_VALIDATION = "repAccountLoginValidation";
        public static final String CMD_REP_ACCOUNT_DETAILS_REQUEST = "repAccountDetailsRequest";
        public static final String CMD_REP_RESET_ACCOUNT_PASSWORD_REQUEST = "repResetAccountPasswordRequest";
        public static final String CMD_REP_ACCOUNT_ACTIVE_CODE_REQUEST = "repRequestAccountActiveCode";
        public static final String CMD_REP_UPDATE_TREATMENT_LOG = "repTreatmentLogUpdate";
        public static final String CMD_REP_UPDATE_TREATMENT_RATING = "repUpdateTreatmentRating";
        public static final String CMD_REP_PROFILE_DETAILS_REQUEST = "repProfileDetailsRequest";
        public static final String CMD_REP_UPDATE_PROFILE_REQUEST = "repProfileUpdate";	
        public static final String CMD_REP_UPDATE_ACCOUNT_PASSWORD = "repUpdateAccountPassword";
        public static final String CMD_REP_UPDATE_ACCOUNT_DETAILS = "repUpdateAccountDetails";
        public static final String CMD_REP_LOGOUT_ACCOUNT = "repLogoutAccount";
    }
	
	public static class Account{
		/**
		 * An int count, unlike most values in this class, which are strings.
		 */
		public final static int PWD_MIN_LENGTH = 8;

		/**
		 * Kept as the string "1", not a number, so comparisons need equals.
		 */
		public static final String USER_TYPE = "1";
	}
	
	public static class Device{
		//type
		public static final String TYPE_PANEL = "panel";
		public static final String TYPE_PAD = "pad";
		
		//status
		public final static String STATUS_IDLE = "0"; //connect with paired panel, if has, but the script is not activated yet. 
		public final static String STATUS_RUN = "1"; //treatment running
		public final static String STATUS_STOP = "2"; //manually stop by user		
		
		/**
		 * Thresholds rise in order 10, 30, 50, 100, so a reading of 25 lies above
		 * BATTERY_STATUS_EMPTY but below BATTERY_STATUS_LOW, and 60 lies between MIDDLE and FULL.
		 */
		public final static int BATTERY_STATUS_EMPTY = 10;//battery is under 10%, can't do setup any more
		public final static int BATTERY_STATUS_LOW = 30;
		public final static int BATTERY_STATUS_MIDDLE = 50;
		public final static int BATTERY_STATUS_FULL = 100;
		
		/**
		 * A long with no unit stated in this class.
		 */
		public static final long DEVICE_TREATMENT_INTERVAL_TIME = 5;
	}

	public static class Profile{
		
		/**
		 * Codes run contiguously from 0 to 3.
		 */
		public static class AgeGroup
		{
			public static final int AGE_0_14 = 0;
			public static final int AGE_14_39 = 1;
			public static final int AGE_39_55 = 2;
			public static final int AGE_55 = 3;
		}
		
		/**
		 * Integer codes; 0 and 1 are the only values defined.
		 */
		public static class Sex
		{
			public static final int FEMALE = 0;
			public static final int MALE = 1;
		}		
		
		/**
		 * Codes run contiguously from 0 to 4, with OTHERS last.
		 */
		public static class Race
		{
			public static final int WHITE = 0;
			public static final int HISPANIC = 1;
			public static final int ASIAN = 2;
			public static final int BLACK = 3;
			public static final int OTHERS = 4;
		}
		

		public static class Contraindications
		{
			/**
			 * Contraindication codes are "C"-prefixed strings, unlike the integer codes of the
			 * other Profile groups.
			 */
			public static final String NONE = "C0000";
			public static final String PACEMAKER = "C0001";
		}		
	}

	public static class Protocol{
		
		//treatment positions
		public static final String POS_NECK = "2001";
		public static final String POS_SHOULDER = "2002";
		public static final String POS_ELBOW = "2003";
		public static final String POS_HAND = "2004";
		public static final String POS_FINGER = "2005";
		public static final String POS_WRIST = "2006";
		public static final String POS_MIDBACK = "2007";
		public static final String POS_LOWBACK = "2008";
		public static final String POS_LEG = "2009";
		public static final String POS_KNEE = "2010";
		public static final String POS_ANKLE = "2011";
		public static final String POS_FOOT = "2012";
		public static final String POS_ARM = "2013";
		
		public static final String POS_OTHER = "2999";
		
		//symptoms
		public static final String SYM_BONE_FRACTURE_BONE_CRACK = "1008";
		public static final String SYM_OSTEOARTHRITIS = "1003";
		public static final String SYM_MUSCLE_STIFFNESS_MUSCLE_SPASM = "1011";
		public static final String SYM_SPRAIN_STRAIN = "1001";
		public static final String SYM_SWELLING_CRAMP = "1004";
		public static final String SYM_UNKNOWN_PAIN = "1012";
		public static final String SYM_OTHER = "1000";
		

		/**
		 * AUTO_RUN is the string "1", not a boolean.
		 */
		public static final String AUTO_RUN = "1";
	}
	
	/**
	 * Codes carry a source prefix, "WS_" for server responses and "BLE_" for device errors; the
	 * BLE numbering here starts at E0002.
	 */
	public static class WorkFlowError{
		//server response
		public static final String ERROR_SERVER_RESPONSE_NONE = "WS_E0000";
		public static final String ERROR_SERVER_RESPONSE_CMD_MISMATCHED = "WS_E0001";
		public static final String ERROR_SERVER_RESPONSE_DATA_FORMAT_ERROR = "WS_E0002";
		public static final String ERROR_SERVER_ERROR = "WS_E0003";
		
		//BLE
		public static final String ERROR_SETUP_TREATMENT_FAILED = "BLE_E0002";
		public static final String ERROR_LAUNCH_TREATMENT_FAILED = "BLE_E0003";
		public static final String ERROR_GET_TREATMENT_LOG_INDEX_FAILED = "BLE_E0004";
		public static final String ERROR_GET_TREATMENT_LOG_FAILED = "BLE_E0005";
	}
	

	/**
	 * Workflow names are lowercase dotted strings; this class is separate from WorkFlowError
	 * above, whose name is capitalized differently.
	 */
	public static class Workflow{

		public static final String REGISTER_ACCOUNT = "register.account";
		public static final String LOGIN_ACCOUNT = "login.account";
		public static final String LOGOUT_ACCOUNT = "logout.account";
		public static final String REQUEST_PROFILE_LIST = "request.profile.list";
		public static final String REQUEST_PROFILE_DETAILS_LIST = "request.profile.details.list";
		public static final String REQUEST_PROFILE_DETAILS = "request.profile.details";
		public static final String ADD_PROFILE_LIST = "add.profile.list";
		public static final String ADD_PROFILE = "add.profile";
		public static final String DELETE_PROFILE_LIST = "delete.profile.list";
		public static final String UPDATE_PROFILE_LIST = "update.profile.list";
		public static final String DELETE_PROFILE = "delete.profile";
		public static final String UPDATE_PROFILE = "update.profile";
		public static final String REQUEST_TREATMENT_POSITION = "request.treatment.position";
		public static final String REQUEST_TREATMENT_PROTOCOL = "request.treatment.protocol";
		public static final String REQUEST_CHECK_UPDATE = "request.check.update";
		
		/**
		 * Device-side workflow names use the "get." and "set." forms, while cloud workflow names
		 * use "request.", "add.", "update." and "delete.".
		 */
		public static final String GET_DEVICE_INFORMATION = "get.device.information";
		public static final String GET_DEVICE_STATUS = "get.device.status";
		public static final String GET_TREATMENT_STATUS = "get.treatment.status";
		public static final String SET_PAD_TREATMENT_PROTOCOL = "set.pad.treatment.protocol";
		public static final String GET_TREATMENT_INFORMATION = "get.treatment.information";
		public static final String LAUNCH_TREATMENT = "launch.treatment";
		public static final String GET_TREATMENT_LOG_INDEX = "get.treatment.log.index";
		public static final String GET_PAD_TREATMENT_LOG = "get.pad.treatment.log";

		public static final String REQUEST_TREATMENT_LOG = "request.treatment.log";
		public static final String UPDATE_TREATMENT_LOG = "update.treatment.log";
		public static final String UPDATE_TREATMENT_RATING = "update.treatment.rating";
		
		public static final String VALIDATE_ACCOUNT_LOGIN_STATUS = "validate.account.login.status";
		public static final String REQUEST_ACCOUNT_DETAILS = "request.account.details";
		public static final String REQUEST_ACCOUNT_ACTIVE_CODE = "request.account.active.code";
		public static final String RESET_ACCOUNT_PASSWORD = "reset.account.password";
		public static final String UPDATE_ACCOUNT_PASSWORD = "update.account.password";
		public static final String UPDATE_ACCOUNT_DETAILS = "update.account.details";
		
		/**
		 * Stands apart from the other workflow groups above.
		 */
		public static final String FACTORY_RESET = "factory.reset";
	}
	
	/**
	 * The string of MSG_TYPE is a prefix of every MSG_TYPE_* string, so a startsWith test on
	 * "msg.type" matches all six of those as well as MSG_TYPE itself.
	 */
	public static class MessageType{

		public static final String MSG_FROM = "msg.from";
		public static final String MSG_PARAM = "msg.param";
		public static final String MSG_TYPE = "msg.type";
		public static final String MSG_TYPE_RESPONSE_DATA = "msg.type.response.data";
		public static final String MSG_TYPE_START = "msg.type.start";
		public static final String MSG_TYPE_ERROR = "msg.type.error";
		public static final String MSG_TYPE_PROGRESS = "msg.type.progress";
		public static final String MSG_TYPE_STOP = "msg.type.stop";
		public static final String MSG_TYPE_NOTIFICATION = "msg.type.notification";

	}
	
	/**
	 * Statuses are the strings "0" to "6". The digits "0" to "2" also appear in Device's status
	 * constants with different meanings, so a value is only meaningful next to the class it came
	 * from.
	 */
	public static class TreatmentStatus{
		
		public static final String STATUS_OK = "0";
		public static final String STATUS_ELECTRODES_NOT_FIRMLY_ATTACHED_SKIN = "1";
		public static final String STATUS_OVER_TEMPERATURE = "2";
		public static final String STATUS_LED_FAULT = "3";
		public static final String STATUS_LED_CHARGING = "4";
		public static final String STATUS_BATTERY_LOW = "5";
		/**
		 * The highest status defined is "6"; any other string has no named constant here.
		 */
		public static final String STATUS_UNABLE_PERFORM_STIMULATION = "6";
	}	
}
