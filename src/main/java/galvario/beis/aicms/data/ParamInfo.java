/*
 * Holds eight string attributes of one parameter, which Gson maps from JSON through the serialized
 * names: a label, a name, a data type, a control type, a default value, a destination column and
 * table, and a data source. All of them are plain text, so this class neither checks nor converts
 * any value. The object can move between Android components as a Parcelable, written and read
 * field by field in a fixed order, or through Java serialization.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParamInfo implements Serializable, Parcelable {
    /**
     * Changing this number makes ParamInfo objects serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private final static long serialVersionUID = 2963053302564927317L;
    /**
     * The JSON key must match the SerializedName value exactly; the Java field can be renamed
     * freely, but changing the annotation value stops that key from being read.
     */
    @SerializedName("param_label_name")
    @Expose
    private String paramLabelName;
    @SerializedName("param_name")
    @Expose
    private String paramName;
    /**
     * Like every field here it is a String, so a key missing from the JSON leaves it null rather
     * than raising an error.
     */
    @SerializedName("param_data_type")
    @Expose
    private String paramDataType;
    @SerializedName("param_control_type")
    @Expose
    private String paramControlType;
    @SerializedName("param_default_value")
    @Expose
    private String paramDefaultValue;
    @SerializedName("destination_column_name")
    @Expose
    private String destinationColumnName;
    @SerializedName("destination_table_object")
    @Expose
    private String destinationTableObject;
    @SerializedName("param_data_source")
    @Expose
    private String paramDataSource;

    public String getParamLabelName() {
        return paramLabelName;
    }

    public void setParamLabelName(String paramLabelName) {
        this.paramLabelName = paramLabelName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamDataType() {
        return paramDataType;
    }

    public void setParamDataType(String paramDataType) {
        this.paramDataType = paramDataType;
    }

    public String getParamControlType() {
        return paramControlType;
    }

    public void setParamControlType(String paramControlType) {
        this.paramControlType = paramControlType;
    }

    public String getParamDefaultValue() {
        return paramDefaultValue;
    }

    public void setParamDefaultValue(String paramDefaultValue) {
        this.paramDefaultValue = paramDefaultValue;
    }

    public String getDestinationColumnName() {
        return destinationColumnName;
    }

    public void setDestinationColumnName(String destinationColumnName) {
        this.destinationColumnName = destinationColumnName;
    }

    public String getDestinationTableObject() {
        return destinationTableObject;
    }

    public void setDestinationTableObject(String destinationTableObject) {
        this.destinationTableObject = destinationTableObject;
    }

    public String getParamDataSource() {
        return paramDataSource;
    }

    public void setParamDataSource(String paramDataSource) {
        this.paramDataSource = paramDataSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight writes, one per field; the reads in createFromParcel must follow this same order
        // because the Parcel stores values by position, not by name.
        dest.writeValue(paramLabelName);
        dest.writeValue(paramName);
        dest.writeValue(paramDataType);
        dest.writeValue(paramControlType);
        dest.writeValue(paramDefaultValue);
        dest.writeValue(destinationColumnName);
        dest.writeValue(destinationTableObject);
        dest.writeValue(paramDataSource);
    }

    public final static Parcelable.Creator<ParamInfo> CREATOR = new Creator<ParamInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ParamInfo createFromParcel(Parcel in) {
            ParamInfo instance = new ParamInfo();
            // Mirrors writeToParcel exactly; the String casts hold only while each position
            // carries a string or null.
            instance.paramLabelName = ((String) in.readValue((String.class.getClassLoader())));
            instance.paramName = ((String) in.readValue((String.class.getClassLoader())));
            instance.paramDataType = ((String) in.readValue((String.class.getClassLoader())));
            instance.paramControlType = ((String) in.readValue((String.class.getClassLoader())));
            instance.paramDefaultValue = ((String) in.readValue((String.class.getClassLoader())));
            instance.destinationColumnName = ((String) in.readValue((String.class.getClassLoader())));
            instance.destinationTableObject = ((String) in.readValue((String.class.getClassLoader())));
            instance.paramDataSource = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Lets the platform build a typed array when a list of ParamInfo objects is unparcelled.
        public ParamInfo[] newArray(int size) {
            return (new ParamInfo[size]);
        }

    };
}
