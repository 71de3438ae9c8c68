/*
 * Lets the user pick a sender address and a receiver address, each as province, city and county,
 * in a three-column picker, then opens the search results screen with both. The region lists are
 * copied from AddressUtil's shared static lists when the view is created. The picker is offered
 * only if AddressUtil reported its load as finished at that moment. Each pick stores its three
 * names in that side's fields and writes a joined label into the matching text view, and the
 * search button checks both labels before sending all six names on.
 */
package com.welrara.expressdelivery.Address;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.utils.ObjectUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.LogUtils;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.SearchNameResultListActivity;

import java.util.ArrayList;

public class AddressSelect extends BaseMvpActivity {
    private static final String TAG = "AddressSelect";
    /**
     * 发货地址
     */
    private TextView tvStartAddress;
    /**
     * 目的地址
     */
    private TextView tvEndAddress;
    /**
     * 查询
     */
    private Button btnSearch;

    /**
     * Parallel lists: options2Items.get(p) holds the cities of province p, and
     * options3Items.get(p).get(c) holds the counties of city c in that province, so the three
     * picker indices address all three lists.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Read once in initJsonData. If the shared data was not loaded yet, it stays false for this
     * screen and taps on either address do nothing.
     */
    private boolean isLoaded = false;

    /**
     * 发货省
     */
    private String sprovince;
    /**
     * 发货市
     */
    private String scity;
    /**
     * 发货县
     */
    private String scounty;
    /**
     * 收货省
     */
    private String eprovince;
    /**
     * 收货市
     */
    private String ecity;
    /**
     * 收货县
     */
    private String ecounty;


    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("地址选择");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_select;
    }

    @Override
    protected void onViewCreated() {
        tvStartAddress = findViewById(R.id.tv_start_address);
        tvEndAddress = findViewById(R.id.tv_end_address);
        btnSearch = findViewById(R.id.btn_search_result);
        /**
         * 载入省市区数据
         */
        initJsonData();
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(tvStartAddress);
        attachClickListener(tvEndAddress);
        attachClickListener(btnSearch);
    }

    @Override
    protected void onViewClicked(View v) {
        // Views are matched by id, so each branch depends on the three views having distinct ids
        // in the layout.
        if (v.getId() == tvStartAddress.getId()) {
            //发货地
            if (isLoaded) {
                showPickerView(1);
            }
        } else if (v.getId() == tvEndAddress.getId()) {
            //目的地
            if (isLoaded) {
                showPickerView(2);
            }
        } else if (v.getId() == btnSearch.getId()) {
            //查询
            LogUtils.debug(TAG, "sprovince==" + sprovince);
            LogUtils.debug(TAG, "scity==" + scity);
            LogUtils.debug(TAG, "scounty==" + scounty);
            LogUtils.debug(TAG, "eprovince==" + eprovince);
            LogUtils.debug(TAG, "ecity==" + ecity);
            LogUtils.debug(TAG, "ecounty==" + ecounty);
            // The labels are set only by a picker selection, so a side with no label stops the
            // search before its null names could be sent.
            if (ObjectUtils.isEmpty(tvStartAddress.getText().toString())) {
                showToastMsg("发货地不可为空");
            } else if (ObjectUtils.isEmpty(tvEndAddress.getText().toString())) {
                showToastMsg("目的地不可为空");
            } else {
                // Sends the six names plus TYPE 1, and the receiving screen must read them under
                // these exact keys.
                Intent intent = new Intent(context, SearchNameResultListActivity.class);
                intent.putExtra("Sprovince", sprovince);
                intent.putExtra("Scity", scity);
                intent.putExtra("Scounty", scounty);
                intent.putExtra("Eprovince", eprovince);
                intent.putExtra("Ecity", ecity);
                intent.putExtra("Ecounty", ecounty);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }

        }
    }

    /**
     * Tag 1 fills the sender fields and label, and tag 2 fills the receiver ones; any other tag
     * shows the picker but stores nothing.
     */
    private void showPickerView(final int tag) {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Example: for selections 0, 1, 2 the label is the first province's name, a space, its
            // second city, a space, and that city's third county. A city without counties has an
            // empty county name, so its label ends with a space.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " "
                        + options2Items.get(options1).get(option2)
                        + " "
                        + options3Items.get(options1).get(option2).get(options3);
                if (tag == 1) {
                    //发货地点
                    sprovince = options1Items.get(options1).getPickerViewText();
                    scity = options2Items.get(options1).get(option2);
                    scounty = options3Items.get(options1).get(option2).get(options3);
                    tvStartAddress.setText(tx);
                } else if (tag == 2) {
                    //目的地点
                    eprovince = options1Items.get(options1).getPickerViewText();
                    ecity = options2Items.get(options1).get(option2);
                    ecounty = options3Items.get(options1).get(option2).get(options3);
                    tvEndAddress.setText(tx);
                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setOutSideCancelable(false)
                .build();
        // A new picker is built on every tap, always from the lists copied at creation.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }


    /**
     * addAll copies the references present now, so entries AddressUtil adds later don't appear
     * here, and the inner city and county lists stay shared with AddressUtil.
     */
    private void initJsonData() {
        options1Items.addAll(AddressUtil.options1Items);
        options2Items.addAll(AddressUtil.options2Items);
        options3Items.addAll(AddressUtil.options3Items);
        isLoaded = AddressUtil.isLoaded;
        System.out.println("isLoaded==" + isLoaded);
    }

}
