/*
 * Holds one treatment protocol record as five strings and carries it through Jackson JSON and
 * Android Parcels. Jackson ignores unknown properties and leaves out null fields. writeToParcel
 * packs the fields into one string array, and the Parcel constructor reads them back by position.
 * The two orders must therefore match exactly. CREATOR lets the platform rebuild instances and
 * arrays from a Parcel.
 */
package com.galbevex.triouser.needed.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TreatmentProtocol implements Parcelable {
	private String protocol_id=null;
	private String profile_id=null;
	private String body_id=null;
	private String device_type=null;
	private String protocol=null;
	
	/**
	 * Required by the Parcelable contract; the platform calls it to rebuild objects from a Parcel.
	 */
	public static final Parcelable.Creator<TreatmentProtocol> CREATOR = new Parcelable.Creator<TreatmentProtocol>(){

		@Override
		public TreatmentProtocol createFromParcel(Parcel in) {
			return new TreatmentProtocol(in);
		}

		@Override
		public TreatmentProtocol[] newArray(int size) {
			return new TreatmentProtocol[size];
		}
    	
    };
    
    public TreatmentProtocol(Parcel in){
    	// The array length must equal the count written by writeToParcel, which is five;
    	// Parcel.readStringArray rejects an array of another length.
    	String data[]=new String[5];
    	
        in.readStringArray(data);
        
        int index=0;
        // Fields are taken in the same order writeToParcel wrote them, so reordering either side
        // swaps values between fields.
        protocol_id=data[index++];
        profile_id=data[index++];
        body_id=data[index++];
        device_type=data[index++];
        protocol=data[index++];
    }
	
	/**
	 * Leaves every field null, which lets Jackson create an instance and then fill it through the
	 * setters.
	 */
	public TreatmentProtocol(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// The order protocol_id, profile_id, body_id, device_type, protocol is the wire layout the
		// Parcel constructor depends on.
		final String[] data=new String[]{
    			protocol_id,profile_id,body_id,device_type,protocol
    		};
    	dest.writeStringArray(data);
    }

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol_id() {
		return protocol_id;
	}

	public void setProtocol_id(String protocol_id) {
		this.protocol_id = protocol_id;
	}

	public String getProfile_id() {
		return profile_id;
	}

	public void setProfile_id(String profile_id) {
		this.profile_id = profile_id;
	}

	public String getBody_id() {
		return body_id;
	}

	public void setBody_id(String body_id) {
		this.body_id = body_id;
	}
	
	
}
