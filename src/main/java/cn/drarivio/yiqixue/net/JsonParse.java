/*
 * Flattens a city-list JSON object into one ArrayList of CityBean. The entries of the "hotcity"
 * array come first, then every entry of the letter-grouped "city" array. Each bean copies its id,
 * name and pinyin from the entry's "id", "name" and "pinyinname" strings, and its first-name field
 * records the group the entry came from.
 */
package cn.drarivio.yiqixue.net;

import cn.drarivio.yiqixue.eitity.CityBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 解析网络返回的原始json数据
 */
public class JsonParse {


    /**
     * 解析城市信息的json数据
     * @return
     */
    public static  ArrayList<CityBean> parseJsonToCityList(JSONObject jsonObject){
        ArrayList<CityBean> cityInfoList =new ArrayList<CityBean>();
        // 根据json文件的结构开始写代码
        // 先拿到热门城市数据集合
        JSONArray hotArray = jsonObject.getJSONArray("hotcity");
        int hotArrayCount = hotArray.size();
        // 遍历处理每一个热门城市节点
        for (int i = 0; i < hotArrayCount; i++) {
            // 拿到每一个城市信息
            JSONObject hotObj = hotArray.getJSONObject(i);
            CityBean cityInfo = new CityBean();
            cityInfo.setCityId(hotObj.getString("id"));
            cityInfo.setCityName(hotObj.getString("name"));
            cityInfo.setPinyinname(hotObj.getString("pinyinname"));
            // Hot cities get the fixed label 热门 instead of a letter, so they form their own group,
            // and they sit ahead of the lettered groups because they are added first.
            cityInfo.setFirstName("热门");
            cityInfoList.add(cityInfo);
        }
        // 按首字母分组的城市，键为首字母
        JSONArray cityArray = jsonObject.getJSONArray("city");
        int cityArrayCount = cityArray.size();
        for (int i = 0; i < cityArrayCount; i++) {
            // Each element of "city" is an object whose keys are group labels; one element may
            // hold several keys, and the array under every key is read.
            Iterator<Map.Entry<String, Object>> groups = cityArray.getJSONObject(i).entrySet().iterator();
            while (groups.hasNext()) {
                Map.Entry<String, Object> group = groups.next();
                // The map value is only a plain Object, so it is turned back into text and parsed
                // again to read it as a JSONArray.
                JSONArray array=JSONArray.parseArray(group.getValue().toString());
                int count=array.size();
                for (int k = 0; k <count ; k++) {
                    JSONObject cityObj = array.getJSONObject(k);
                    CityBean cityInfo = new CityBean();
                    cityInfo.setCityId(cityObj.getString("id"));
                    cityInfo.setCityName(cityObj.getString("name"));
                    cityInfo.setPinyinname(cityObj.getString("pinyinname"));
                    // The map key becomes the label; for example
                    // {"city":[{"B":[{"id":"5","name":"…","pinyinname":"…"}]}]} adds one bean
                    // labelled B after all hot cities.
                    cityInfo.setFirstName(group.getKey());
                    cityInfoList.add(cityInfo);
                }
            }
        }
        return cityInfoList;
    }




}
