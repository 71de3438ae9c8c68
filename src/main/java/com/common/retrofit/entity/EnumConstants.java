package com.common.retrofit.entity;

import com.common.R;

/**
 * Display values looked up from the state codes the server sends.
 */
public class EnumConstants {

    /**
     * Title of a published source by its order_type, the same states as the reservation tabs:
     * "1" waiting to be handled, "2" waiting for confirmation, "4" completed.
     */
    public static class OrderStatus {

        public static String get(String orderType) {
            switch (orderType) {
                case "1":
                    return "待处理";
                case "2":
                    return "待确认";
                case "4":
                    return "已完成";
                default:
                    return "";
            }
        }
    }

    /**
     * Stamp image of an order by its select_mytype, the same states as the order tabs: "1"
     * reserved or taken, "2" cancelled, "3" confirmed, "4" completed. 0 (no image) otherwise.
     */
    public static class MyOrderState {

        public static int get(String selectMytype) {
            switch (selectMytype) {
                case "1":
                    return R.mipmap.pic_order_reserve;
                case "2":
                    return R.mipmap.pic_order_cancel;
                case "3":
                    return R.mipmap.pic_order_confirm;
                case "4":
                    return R.mipmap.pic_order_complete;
                default:
                    return 0;
            }
        }
    }
}
