package com.fenvifen.meeting.bean;

/**
 * The result of a web service call: retcode and retcontext of its message.
 */
public class WebServicesSimBean {
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
