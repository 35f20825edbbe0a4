/*
 * Base of the response wrappers, which add their own data field; being Serializable lets those
 * subclasses be written out as well.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

/**
 * Envelope of every server answer: code 1 is success, msg is shown otherwise.
 */
public class BaseBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
