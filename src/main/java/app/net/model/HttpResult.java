/*
 * Holds a parsed server reply: the HTTP or head code, a message, a status that stays -1 until a
 * response head supplies one, and the raw data payload.
 */
package app.net.model;

public final class HttpResult {

    public int code;
    public String msg;
    public int status = -1;
    public Object data;

    /**
     * Code 0 and a null message until parseResponse or the caller fills them in.
     */
    public HttpResult() {
        this(0, null);
    }

    public HttpResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * True only for code 200 with status 0. A non-200 reply keeps status -1 and so always fails
     * this check.
     */
    public boolean isSuccess() {
        return code == 200 && status == 0;
    }
}
