/*
 * Loads the province, city and county tree from the province.json asset into static lists shared
 * across the app, parsing it on a worker thread. startNewThreadToParseData stores the context and
 * posts a load message. The handler starts the worker thread once, and the worker reads and parses
 * the file, flattens it into three index-aligned lists and posts a success message. That message
 * sets isLoaded on the handler's thread, and AddressSelect checks isLoaded before it uses the
 * lists.
 */
package com.welrara.expressdelivery.Address;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddressUtil {
    public static ArrayList<JsonBean> options1Items = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public static boolean isLoaded = false;

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Non-null after the first load message, so later requests start no second parse.
     */
    private static Thread thread;
    private static Context mContext;


    public static void startNewThreadToParseData(Context context) {
        mContext = context;
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes this class, and handleMessage runs there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData(mContext);
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:

                    break;
            }
        }
    };


    /**
     * options1Items is replaced by the new list while cities and counties are appended, so
     * province i lines up with entry i of the other two lists when those start empty.
     */
    public static void initJsonData(Context context) {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(context, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市

                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<String>();//该城市的所有地区列表

                //无地区数据时添加空字符串，保持三级选项长度一致
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // Example: a city whose area list is null or empty gets the list [""], so
                    // options3Items.get(p).get(c) still has one entry for the picker's third
                    // column.
                    city_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // Sent from the worker thread. isLoaded turns true only when the handler processes it,
        // after all three lists are filled.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Each array element is converted separately with Gson. If the text is not a JSON array or an
     * element fails to convert, the exception is printed and the entities converted so far are
     * returned, so the result may be empty or partial.
     */
    public static ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
