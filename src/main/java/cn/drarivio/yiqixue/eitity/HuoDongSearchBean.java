/*
 * Plain record of public String fields with no methods; even lat and lng are held as text.
 */
package cn.drarivio.yiqixue.eitity;

public class HuoDongSearchBean {
        public String name;
        public String description;
        public String image;
        public String schooldistance;
        public String lat;
        public String lng;
        public String id;
        public String coursecat;
}
