/*
 * Groups BusinessCircleEntity entries under one id and name; because it is Serializable, it can be
 * stored together with its sub list.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.List;

/**
 * A business circle (or the local distance group) with its sub areas; cached.
 */
public class BusinessCircleInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Null until setData is called; each entry must also be Serializable for the whole object to
     * be written, and BusinessCircleEntity is.
     */
    private List<BusinessCircleEntity> sub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BusinessCircleEntity> getSub() {
        return sub;
    }

    public void setSub(List<BusinessCircleEntity> sub) {
        this.sub = sub;
    }
}
