/*
 * Holds the logged-in user's profile as ten strings and four integers, which Gson maps from JSON
 * through the serialized names; they include an API key, role, contact details, account and team.
 * Session.getUser builds it by parsing the LoginInformation JSON saved at login, so these keys
 * must match that JSON. The object can also move between Android components as a Parcelable,
 * written and read in one fixed order, or through Java serialization.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable, Parcelable {

    /**
     * Changing this number makes UserInfo objects serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private final static long serialVersionUID = -4020602055049534779L;
    /**
     * The JSON keys mix naming styles (APIKEY, contact_role, reportingTo, AccountID). Gson matches
     * keys case-sensitively, so each must be kept exactly as written in its SerializedName value.
     */
    @SerializedName("APIKEY")
    @Expose
    private String aPIKEY;
    /**
     * A primitive int, so a missing key leaves it at 0, and a value Gson cannot read as a number
     * makes the whole parse throw.
     */
    @SerializedName("contact_role")
    @Expose
    private int contactRole;
    @SerializedName("reportingTo")
    @Expose
    private String reportingTo;
    @SerializedName("roleName")
    @Expose
    private String roleName;
    /**
     * Like contactRole, an absent key gives 0, which reads the same as a real id of 0.
     */
    @SerializedName("contact_id")
    @Expose
    private int contactId;
    @SerializedName("contact_login_id")
    @Expose
    private String contactLoginId;
    @SerializedName("contact_emailid")
    @Expose
    private String contactEmailid;
    @SerializedName("contact_phone")
    @Expose
    private String contactPhone;
    @SerializedName("contact_full_name")
    @Expose
    private String contactFullName;
    @SerializedName("AccountName")
    @Expose
    private String accountName;
    @SerializedName("AccountID")
    @Expose
    private int accountID;
    @SerializedName("TeamID")
    @Expose
    private int teamID;
    @SerializedName("contact_profile_img")
    @Expose
    private String contactProfileImg;

    /**
     * teamName is written and read last in the Parcel, so a field added after it must also go last
     * in both writeToParcel and createFromParcel.
     */
    @SerializedName("TeamName")
    @Expose
    private String teamName;


    public String getAPIKEY() {
        return aPIKEY;
    }

    public void setAPIKEY(String aPIKEY) {
        this.aPIKEY = aPIKEY;
    }

    public int getContactRole() {
        return contactRole;
    }

    public void setContactRole(int contactRole) {
        this.contactRole = contactRole;
    }

    public String getReportingTo() {
        return reportingTo;
    }

    public void setReportingTo(String reportingTo) {
        this.reportingTo = reportingTo;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactLoginId() {
        return contactLoginId;
    }

    public void setContactLoginId(String contactLoginId) {
        this.contactLoginId = contactLoginId;
    }

    public String getContactEmailid() {
        return contactEmailid;
    }

    public void setContactEmailid(String contactEmailid) {
        this.contactEmailid = contactEmailid;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactFullName() {
        return contactFullName;
    }

    public void setContactFullName(String contactFullName) {
        this.contactFullName = contactFullName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public String getContactProfileImg() {
        return contactProfileImg;
    }

    public void setContactProfileImg(String contactProfileImg) {
        this.contactProfileImg = contactProfileImg;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen writes in declaration order, with the four int fields boxed to Integer;
        // createFromParcel must read in exactly this order because the Parcel stores values by
        // position.
        dest.writeValue(aPIKEY);
        dest.writeValue(contactRole);
        dest.writeValue(reportingTo);
        dest.writeValue(roleName);
        dest.writeValue(contactId);
        dest.writeValue(contactLoginId);
        dest.writeValue(contactEmailid);
        dest.writeValue(contactPhone);
        dest.writeValue(contactFullName);
        dest.writeValue(accountName);
        dest.writeValue(accountID);
        dest.writeValue(teamID);
        dest.writeValue(contactProfileImg);
        dest.writeValue(teamName);
    }

    public final static Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public UserInfo createFromParcel(Parcel in) {
            UserInfo instance = new UserInfo();
            instance.aPIKEY = ((String) in.readValue((String.class.getClassLoader())));
            // Unboxes the Integer written by writeValue(contactRole); int.class has no class
            // loader, so null is passed, which is enough for a platform type such as Integer.
            instance.contactRole = ((int) in.readValue((int.class.getClassLoader())));
            instance.reportingTo = ((String) in.readValue((String.class.getClassLoader())));
            instance.roleName = ((String) in.readValue((String.class.getClassLoader())));
            instance.contactId = ((int) in.readValue((int.class.getClassLoader())));
            instance.contactLoginId = ((String) in.readValue((String.class.getClassLoader())));
            instance.contactEmailid = ((String) in.readValue((String.class.getClassLoader())));
            instance.contactPhone = ((String) in.readValue((String.class.getClassLoader())));
            instance.contactFullName = ((String) in.readValue((String.class.getClassLoader())));
            instance.accountName = ((String) in.readValue((String.class.getClassLoader())));
            // accountID and teamID are read back to back; swapping these two reads would still
            // compile and run but would exchange the values silently.
            instance.accountID = ((int) in.readValue((int.class.getClassLoader())));
            instance.teamID = ((int) in.readValue((int.class.getClassLoader())));
            instance.contactProfileImg = ((String) in.readValue((String.class.getClassLoader())));
            instance.teamName = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Lets the platform build a typed array when a list of UserInfo objects is unparcelled.
        public UserInfo[] newArray(int size) {
            return (new UserInfo[size]);
        }

    };
}
