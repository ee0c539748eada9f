/*
 * Holds one sub menu entry, which Gson maps from JSON through the serialized names. It has six
 * strings (the related item's name and code, and its own name, code, icon URL and service URL)
 * plus an integer case count. The object can move between Android components as a Parcelable,
 * written and read field by field in a fixed order, or through Java serialization.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubMenuInfo implements Serializable, Parcelable {

    /**
     * Changing this number makes SubMenuInfo objects serialized under the old value fail to
     * deserialize.
     */
    private final static long serialVersionUID = 5252715075713253895L;
    @SerializedName("related_to_name")
    @Expose
    private String relatedToName;
    @SerializedName("related_to_code")
    @Expose
    private String relatedToCode;
    @SerializedName("sub_object_name")
    @Expose
    private String subObjectName;
    @SerializedName("sub_object_code")
    @Expose
    private String subObjectCode;
    @SerializedName("sub_object_icon_url")
    @Expose
    private String subObjectIconUrl;
    @SerializedName("sub_object_service_url")
    @Expose
    private String subObjectServiceUrl;
    /**
     * A primitive int, so a case_count key missing from the JSON leaves it at 0 rather than null.
     */
    @SerializedName("case_count")
    @Expose
    private int caseCount;

    public String getRelatedToName() {
        return relatedToName;
    }

    public void setRelatedToName(String relatedToName) {
        this.relatedToName = relatedToName;
    }

    public String getRelatedToCode() {
        return relatedToCode;
    }

    public void setRelatedToCode(String relatedToCode) {
        this.relatedToCode = relatedToCode;
    }

    public String getSubObjectName() {
        return subObjectName;
    }

    public void setSubObjectName(String subObjectName) {
        this.subObjectName = subObjectName;
    }

    public String getSubObjectCode() {
        return subObjectCode;
    }

    public void setSubObjectCode(String subObjectCode) {
        this.subObjectCode = subObjectCode;
    }

    public String getSubObjectIconUrl() {
        return subObjectIconUrl;
    }

    public void setSubObjectIconUrl(String subObjectIconUrl) {
        this.subObjectIconUrl = subObjectIconUrl;
    }

    public String getSubObjectServiceUrl() {
        return subObjectServiceUrl;
    }

    public void setSubObjectServiceUrl(String subObjectServiceUrl) {
        this.subObjectServiceUrl = subObjectServiceUrl;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(relatedToName);
        dest.writeValue(relatedToCode);
        dest.writeValue(subObjectName);
        dest.writeValue(subObjectCode);
        dest.writeValue(subObjectIconUrl);
        dest.writeValue(subObjectServiceUrl);
        // caseCount is boxed to an Integer here; the seven writes must keep the same order as the
        // reads in createFromParcel, since the Parcel stores values by position.
        dest.writeValue(caseCount);
    }

    public final static Parcelable.Creator<SubMenuInfo> CREATOR = new Creator<SubMenuInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public SubMenuInfo createFromParcel(Parcel in) {
            SubMenuInfo instance = new SubMenuInfo();
            instance.relatedToName = ((String) in.readValue((String.class.getClassLoader())));
            instance.relatedToCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.subObjectName = ((String) in.readValue((String.class.getClassLoader())));
            instance.subObjectCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.subObjectIconUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.subObjectServiceUrl = ((String) in.readValue((String.class.getClassLoader())));
            // readValue returns the Integer written above and the cast unboxes it; int.class has
            // no class loader, so null is passed, which is enough for a platform type like
            // Integer.
            instance.caseCount = ((int) in.readValue((int.class.getClassLoader())));
            return instance;
        }

        // Lets the platform build a typed array when a list of SubMenuInfo objects is unparcelled.
        public SubMenuInfo[] newArray(int size) {
            return (new SubMenuInfo[size]);
        }

    };
}
