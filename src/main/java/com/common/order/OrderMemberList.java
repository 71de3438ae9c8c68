/*
 * Wraps a list of OrderMemberBean entries in one object; the constructor stores the given list
 * itself, without copying it.
 */
package com.common.order;

import com.common.retrofit.entity.result.OrderMemberBean;

import java.util.List;

public class OrderMemberList {
    private List<OrderMemberBean> members;

    public List<OrderMemberBean> getMembers() {
        return members;
    }

    public OrderMemberList(List<OrderMemberBean> members) {
        this.members = members;
    }

}
