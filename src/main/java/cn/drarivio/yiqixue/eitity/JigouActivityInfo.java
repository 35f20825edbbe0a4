/*
 * Flat row for an activity listed on an organisation page; it mirrors HuoDongInfo but names its
 * category fields category and subcategory, and it has no coordinates.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Activity row of an organisation's detail page.
 */
public class JigouActivityInfo {
    private String id;
    private String name;
    private String image;
    private String description;
    /**
     * Named without the _name suffix used by HuoDongInfo, so code moving data between the two must
     * map the fields by hand.
     */
    private String category;
    private String subcategory;
    /**
     * Distance as text; parse it before comparing, since string order puts "10" before "9".
     */
    private String min_distance;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getMin_distance() {
        return min_distance;
    }

    public void setMin_distance(String min_distance) {
        this.min_distance = min_distance;
    }
}
