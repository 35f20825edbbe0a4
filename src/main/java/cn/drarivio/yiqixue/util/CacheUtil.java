/*
 * Stores and restores app-wide objects under fixed string keys in an ACache obtained from the
 * application instance: the logged-in user, the business circle list, the category list, two
 * search histories and the city list. Every method fetches the cache afresh with
 * ACache.get(YqxApplication.getInstance()), so the class keeps no state and needs no setup call.
 * Each save method has a matching getter that reads the same key and casts the stored object back
 * to the type the save method took. The cast is unchecked, so a value saved under a key must have
 * the type its getter casts to.
 */
package cn.drarivio.yiqixue.util;

import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.BusinessCircleInfo;
import cn.drarivio.yiqixue.eitity.CatsBean;
import cn.drarivio.yiqixue.eitity.CityBean;
import cn.drarivio.yiqixue.eitity.UserInfoBean;

import java.util.ArrayList;

/**
 * 缓存数据
 */
public class CacheUtil {


    // 缓存用户信息
    public static final String USER_INFO_CACHE="user_info_cache";
    // 缓存商圈信息
    public static final String BUSINESS_CIRCLE_CACHE="business_circle_cache";
    // 缓存分类标签信息
    public static final String CAT_INFO_CACHE="cat_info_cache";
    // 首页分类搜索历史记录
    public static final String SEARCH_HISTORY_CACHE="search_history_cache";
    //活动分类搜索历史记录
    public static final  String HUODONG_SEARCH_HISTORY_CACHE="huodong_search_history_cache";
    //缓存城市列表信息
    public static final String CITY_INFO_LIST_CACHE="city_info_list_cache";

    /**
     * 缓存用户信息
     */
    public static void saveUserInfo(UserInfoBean.UserInfo userInfo){
        // A cache handle is fetched on each call rather than held in a field, so these methods can
        // be called from anywhere once the application object exists.
        ACache aCache=ACache.get(YqxApplication.getInstance());
        aCache.put(USER_INFO_CACHE,userInfo);
    }

    /**
     * 获取登录记住的用户信息
     * @return
     */
    public static UserInfoBean.UserInfo getUserInfo(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        // A null from the cache passes through the cast unchanged, so callers must treat null as
        // no remembered user.
        return (UserInfoBean.UserInfo) aCache.getAsObject(USER_INFO_CACHE);
    }

    /**
     * 删除缓存的用户信息
     */
    public static void removeUserInfo(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        // Only the user entry is removed; the lists and search histories under the other keys stay
        // cached.
        aCache.remove(USER_INFO_CACHE);
    }

    /**
     * 保存商圈信息
     * @param businessList
     */
    public static void saveBuinessCircleList(ArrayList<BusinessCircleInfo> businessList){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        // The whole list is stored as one object under a single key; there is no method here to
        // add or drop one element.
        aCache.put(BUSINESS_CIRCLE_CACHE,businessList);
    }

    /**
     * 获取商圈列表信息
     * @return
     */
    public static ArrayList<BusinessCircleInfo> getBuinessCircleList(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        return (ArrayList<BusinessCircleInfo>) aCache.getAsObject(BUSINESS_CIRCLE_CACHE);
    }

    /**
     * 保存分类集合
     * @param  catInfoList
     */
    public static void saveCatBeanList(ArrayList<CatsBean.CatInfo> catInfoList){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        aCache.put(CAT_INFO_CACHE,catInfoList);
    }

    /**
     * 获取分类集合
     * @return
     */
    public static ArrayList<CatsBean.CatInfo> getCatBeanList(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        return (ArrayList<CatsBean.CatInfo>) aCache.getAsObject(CAT_INFO_CACHE);
    }

    /**
     * 保存首页搜索关键历史记录
     * @param searchHistory
     */
    public static void saveHomeSearchHistory(ArrayList<String> searchHistory){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        // The history is stored as one list object under one key, so adding a keyword means
        // reading the list with getHomeSearchHistory, changing it and saving it back.
        aCache.put(SEARCH_HISTORY_CACHE,searchHistory);
    }

    /**
     * 获取首页搜索关键历史记录
     * @return
     */
    public static ArrayList<String> getHomeSearchHistory(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        return (ArrayList<String>) aCache.getAsObject(SEARCH_HISTORY_CACHE);
    }

    /**
     * 保存活动搜索关键历史记录
     * @param searchHistory
     */
    public static void saveHuoDongSearchHistory(ArrayList<String> searchHistory){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        // Activity search history uses its own key, so it is kept apart from the home-page
        // history.
        aCache.put(HUODONG_SEARCH_HISTORY_CACHE,searchHistory);
    }

    /**
     * 获取活动搜索关键历史记录
     * @return
     */
    public static ArrayList<String> getHuoDongSearchHistory(){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        return (ArrayList<String>) aCache.getAsObject(HUODONG_SEARCH_HISTORY_CACHE);
    }


    /**
     * 保存城市分类列表信息
     * @param cityLists
     */
    public static void saveLocationCityList(ArrayList<CityBean> cityLists){
        ACache aCache=ACache.get(YqxApplication.getInstance());
        aCache.put(CITY_INFO_LIST_CACHE,cityLists);
    }

    /**
     * 获取城市分类信息列表
     */
    public static ArrayList<CityBean> getLocationCityList(){
        // Starts as null, so the method returns null when the cache gives nothing for the city
        // list key.
        ArrayList<CityBean> cityLists=null;
        ACache aCache=ACache.get(YqxApplication.getInstance());
        Object object=aCache.getAsObject(CITY_INFO_LIST_CACHE);
        if(object!=null){
            // The cast runs only for a non-null object; the element type matches the list built by
            // JsonParse.parseJsonToCityList.
            cityLists=(ArrayList<CityBean>)object;
        }
        return cityLists;
    }

}
