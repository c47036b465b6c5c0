package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the result's status. msg is the text the app compares, "Success" on a match.
 */
public class Status {

    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * The service's numeric status code. A boxed Integer, so null means missing.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
