/*
 * City entry that also serves as its own Comparator: compare ignores the receiver and orders two
 * cities by firstName, putting the hot group before every letter.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A city of the city index; cached. Sorts by firstName with the "热门" group first.
 */
public class CityBean implements Serializable, Comparator<CityBean> {
    private String cityId;
    private String cityName;
    private String pinyinname;
    private String firstName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyinname() {
        return pinyinname;
    }

    public void setPinyinname(String pinyinname) {
        this.pinyinname = pinyinname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public int compare(CityBean lhs, CityBean rhs) {
        // Both sides are checked so that the hot group wins whichever side it is on.
        boolean lhot = "热门".equals(lhs.getFirstName());
        boolean rhot = "热门".equals(rhs.getFirstName());
        if (lhot || rhot) {
            // Two hot entries tie at 0; otherwise the hot one sorts first, e.g. hot vs "A" gives
            // -1.
            return lhot == rhot ? 0 : (lhot ? -1 : 1);
        }
        // Plain String order, so "B" comes before "a"; firstName must be non-null here.
        return lhs.getFirstName().compareTo(rhs.getFirstName());
    }
}
