/*
 * Carries one record: an int id plus four strings, type, retjson, retmsg and status. Each string
 * is turned from null into empty text both when set and when read, so no getter returns null. The
 * id is not guarded and defaults to 0. Being Serializable, the record can be passed whole as one
 * object.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule.bean;

import java.io.Serializable;

public class ScheduleSignleDataBean implements Serializable{
    private int id;
    private String type;
    private String retjson;
    private String retmsg;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return (type == null ? "" : type);
    }

    public void setType(String type) {
        this.type = (type == null ? "" : type);
    }

    public String getRetjson() {
        return (retjson == null ? "" : retjson);
    }

    public void setRetjson(String retjson) {
        this.retjson = (retjson == null ? "" : retjson);
    }

    public String getRetmsg() {
        return (retmsg == null ? "" : retmsg);
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = (retmsg == null ? "" : retmsg);
    }

    public String getStatus() {
        return (status == null ? "" : status);
    }

    public void setStatus(String status) {
        this.status = (status == null ? "" : status);
    }
}
