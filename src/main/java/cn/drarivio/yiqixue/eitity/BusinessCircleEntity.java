/*
 * Id and name pair for sub areas; the no-argument constructor leaves both null and the
 * two-argument one sets them directly.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

/**
 * A sub area of a business circle (or a distance choice); cached.
 */
public class BusinessCircleEntity implements Serializable {
    private String id;
    private String name;

    public BusinessCircleEntity() {

    }

    /**
     * No check is made, so null or empty values are kept as given.
     */
    public BusinessCircleEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
