/*
 * Sends the user's choices on an order's members to the server: confirm, cancel, or a final
 * confirmation that needs only the selected rows. Each action joins the members' select ids into
 * one comma-separated string with joinSelectIds, shows a progress dialog, passes a
 * CommonSubscriber to a SelectorderMethods call and registers it with rxManager. On success the
 * dialog closes and a different view callback fires per action: onLoaded, onRefreshed or onEmpty;
 * on error the error message is toasted.
 */
package com.welrara.expressdelivery.account;

import com.common.retrofit.entity.result.OrderMemberBean;
import com.common.retrofit.methods.SelectorderMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.welrara.expressdelivery.mvp.contract.StatusContract;

import java.util.List;

public class OrderSelectPresenter extends StatusContract.Presenter {

    public void confirmMyOrder(List<OrderMemberBean> selectedMembers, List<OrderMemberBean> allMembers, String orderNo) {
        // Both lists must yield a non-empty id string; otherwise a toast is shown and nothing is
        // sent. The ids are joined again for the request itself, so each list is walked twice.
        if (ObjectUtils.isEmpty(joinSelectIds(selectedMembers)) || ObjectUtils.isEmpty(joinSelectIds(allMembers))){
            view.showToastMsg("请至少选择一条待选项");
        } else {
            view.showProgressingDialog();
            CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object datas) {
                    view.dismissProgressDialog();
                    view.onLoaded();
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            SelectorderMethods.getInstance().setConfirmMyOrder(subscriber, joinSelectIds(selectedMembers), joinSelectIds(allMembers), orderNo);
            rxManager.add(subscriber);
        }
    }

    public void cancelMyOrder(List<OrderMemberBean> selectedMembers, List<OrderMemberBean> allMembers, String orderNo) {
        // Same guard as confirmMyOrder; only the request and the success callback differ.
        if (ObjectUtils.isEmpty(joinSelectIds(selectedMembers)) || ObjectUtils.isEmpty(joinSelectIds(allMembers))){
            view.showToastMsg("请至少选择一条待选项");
        } else {
            view.showProgressingDialog();
            CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
                @Override
                public void onNext(Object datas) {
                    view.dismissProgressDialog();
                    view.onRefreshed();
                }

                @Override
                public void onError(String msg, int code) {
                    view.dismissProgressDialog();
                    view.showToastMsg(msg);
                }
            });
            SelectorderMethods.getInstance().setCancelMyOrder(subscriber, joinSelectIds(selectedMembers), joinSelectIds(allMembers), orderNo);
            rxManager.add(subscriber);
        }
    }

    /**
     * No emptiness check here: an empty or null selection is sent as an empty id string.
     */
    public void sureMyOrder(List<OrderMemberBean> selectedMembers, String orderNo) {
        view.showProgressingDialog();
        CommonSubscriber<List<String>> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                view.dismissProgressDialog();
                view.onEmpty();
            }

            @Override
            public void onError(String msg, int code) {
                view.dismissProgressDialog();
                view.showToastMsg(msg);
            }
        });
        SelectorderMethods.getInstance().setSureMyOrder(subscriber, joinSelectIds(selectedMembers), orderNo);
        rxManager.add(subscriber);
    }

    /**
     * Returns an empty string for an empty collection. For select ids 12, 15 and 20, indexes 0 and
     * 1 append a trailing comma and index 2 does not, giving 12,15,20.
     */
    private String joinSelectIds(List<OrderMemberBean> datas) {
        String ids = "";
        if (ObjectUtils.isEmptyCollection(datas))
            return ids;
        for (int i = 0; i < datas.size(); i++) {
            // Only the last element skips the comma.
            if (i < datas.size() - 1) {
                ids += datas.get(i).getSelect_id() + ",";
            } else {
                ids += datas.get(i).getSelect_id();
            }
        }
        return ids;
    }
}
