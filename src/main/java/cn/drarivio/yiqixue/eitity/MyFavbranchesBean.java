/*
 * Serializable wrapper extending BaseBean whose data holds a list of MyFavbranches records, the
 * inner class declared below. Each record is a set of String and int fields with getters, setters
 * and a toString that prints them all.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.List;

public class MyFavbranchesBean extends BaseBean implements Serializable{

    private List<MyFavbranches> data;

    public List<MyFavbranches> getData() {
        return data;
    }

    public void setData(List<MyFavbranches> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * MyFavbranchesBean. One can only be created through an outer instance, and serializing it
     * also writes that outer bean, which works because the outer class is Serializable too.
     */
    public class MyFavbranches implements Serializable{
        private String id;
        private String image;
        private String name;
        private String address;
        /**
         * Score and distance are kept as Strings, so any numeric use must parse them first.
         */
        private String score_all;
        private String distance;
        private String combusiness;
        /**
         * These four are ints and read as 0 when never set.
         */
        private int havevip;
        private int haveactive;
        private int havetuan;
        private int havesales;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getImage() {
            return image;
        }
        public void setImage(String image) {
            this.image = image;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getAddress() {
            return address;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public String getScore_all() {
            return score_all;
        }
        public void setScore_all(String score_all) {
            this.score_all = score_all;
        }
        public String getDistance() {
            return distance;
        }
        public void setDistance(String distance) {
            this.distance = distance;
        }
        public String getCombusiness() {
            return combusiness;
        }
        public void setCombusiness(String combusiness) {
            this.combusiness = combusiness;
        }
        public int getHavevip() {
            return havevip;
        }
        public void setHavevip(int havevip) {
            this.havevip = havevip;
        }
        public int getHaveactive() {
            return haveactive;
        }
        public void setHaveactive(int haveactive) {
            this.haveactive = haveactive;
        }
        public int getHavetuan() {
            return havetuan;
        }
        public void setHavetuan(int havetuan) {
            this.havetuan = havetuan;
        }
        public int getHavesales() {
            return havesales;
        }
        public void setHavesales(int havesales) {
            this.havesales = havesales;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and ints are printed bare, so an unset name
            // shows as name='null' and an unset havevip as havevip=0.
            return "MyFavbranches{" +
                    "id='" + id + '\'' +
                    ", image='" + image + '\'' +
                    ", name='" + name + '\'' +
                    ", address='" + address + '\'' +
                    ", score_all='" + score_all + '\'' +
                    ", distance='" + distance + '\'' +
                    ", combusiness='" + combusiness + '\'' +
                    ", havevip=" + havevip +
                    ", haveactive=" + haveactive +
                    ", havetuan=" + havetuan +
                    ", havesales=" + havesales +
                    '}';
        }
    }

}
